package rs.dornevia.for_family.model;

import android.net.Uri;

/**
 * Backend API paths and image folders. NEWS and PRODUCT name both an API path and an image
 * folder. BASE_URL ends with a slash; the system property "for_family.base_url" points it at
 * another backend.
 */
public class Url {

    public static final String BASE_URL = System.getProperty("for_family.base_url", "https://portal.example/api/");

    public static final String HEADER_SITE = "Site-Id";

    public static final String CATEGORY = "category";
    public static final String CITIES = "city";
    public static final String NEWS = "news";
    public static final String COMPANY = "company";
    public static final String OBJECT = "object";
    public static final String PRODUCT = "product";
    public static final String GALERY = "gallery";
    public static final String EMAIL_ORDER = "order";
    public static final String CODE = "code/";
    public static final String CHECK = "/check";

    public static final String CATEGORIES = "categories";
    public static final String OBJECTS = "objects";
    public static final String COMPANIES = "companies";
    public static final String PHOTOS = "photos";

    /**
     * For example getImageURL("12", "a.jpg", OBJECTS) gives BASE_URL + "images/objects/12/a.jpg".
     */
    public static String getImageURL(String id, String name, String folder) {
        return BASE_URL + "images/" + folder + "/" + id + "/" + Uri.encode(name);
    }

    public static boolean isYoutubeUrl(String url) {
        String host = Uri.parse(url).getHost();
        return host != null && (host.equals("youtu.be") || host.equals("youtube.com") || host.endsWith(".youtube.com"));
    }

    /**
     * The embed address of a watch, short or embed link, or null when the link holds no video id.
     */
    public static String getEmbedYouyubeUrl(String url) {
        String id = youtubeId(url);
        return id == null ? null : "https://www.youtube.com/embed/" + id;
    }

    /**
     * The video id of a YouTube link: the "v" parameter of a watch link, or the path segment
     * after youtu.be/ or /embed/. Null when there is none.
     */
    public static String youtubeId(String url) {
        if (url == null || !isYoutubeUrl(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String id = null;
        if ("youtu.be".equals(uri.getHost())) {
            id = uri.getLastPathSegment();
        } else if (uri.getPathSegments().size() == 2 && "embed".equals(uri.getPathSegments().get(0))) {
            id = uri.getPathSegments().get(1);
        } else if (uri.isHierarchical()) {
            id = uri.getQueryParameter("v");
        }
        return id == null || id.isEmpty() ? null : id;
    }

    public static String getHtmlData(String bodyHTML) {
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<style>img, iframe {max-width: 100%;}</style></head><body>" + bodyHTML + "</body></html>";
    }
}
