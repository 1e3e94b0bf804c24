package rs.dornevia.for_family.model;

/**
 * A gallery photo: the gallery's id and the file name, which Url.getImageURL joins under PHOTOS.
 */
public class Image {

    private String id;
    private String url;

    public Image(String id, String url, String title) {
        this.id = id;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
