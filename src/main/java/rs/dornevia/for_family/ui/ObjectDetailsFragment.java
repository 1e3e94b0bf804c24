/*
 * Shows the details screen for one catalogue entry and lets the user swipe to its neighbours.
 * onCreateView builds everything from the CategoryObject: the title, the HTML content, an italic
 * introduction for news, an embedded video, contact rows (email, phone, links, map), an image
 * pager with an indicator, and a products button. onResume starts a timer that advances the pager
 * every three seconds, and onPause cancels it. Touches on the scroll view and the content WebView
 * go to a GestureDetector. Its fling handler replaces this fragment with a new one for the
 * previous or next entry of allObjects. currentPage, NUM_PAGES and mPager are static, so every
 * instance shares them.
 */
package rs.dornevia.for_family.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.util.Linkify;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import rs.dornevia.for_family.MainActivity;
import rs.dornevia.for_family.R;
import rs.dornevia.for_family.activity.MapsActivity;
import rs.dornevia.for_family.adapters.SlidingImage_Adapter;
import rs.dornevia.for_family.model.CategoryObject;
import rs.dornevia.for_family.model.Company;
import rs.dornevia.for_family.model.Image;
import rs.dornevia.for_family.model.MainModel;
import rs.dornevia.for_family.model.Product;
import rs.dornevia.for_family.model.Url;
import rs.dornevia.for_family.utils.LanguageUtils;

public class ObjectDetailsFragment extends Fragment {

    /**
     * The entry on screen. Views are built from it in onCreateView, and the click handlers read
     * its fields again when they run.
     */
    private CategoryObject object;
    public static final String MULTIPLE_LOCATIONS = "multiple";
    /**
     * Extra keys for the MapsActivity intent: LOCATION carries the address or an empty string, and
     * LATITUDE and LONGITUDE carry doubles.
     */
    public static final String LOCATION = "location";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    /**
     * Index of the page the timer shows next. Both the page listener and the timer runnable write
     * it.
     */
    private static int currentPage = 0;
    /**
     * Set in onCreateView to the number of image URLs given to the pager; the timer wraps
     * currentPage back to 0 when it reaches this value.
     */
    private static int NUM_PAGES = 0;
    /**
     * Holds the pager of the most recently created view; the timer runnable moves it.
     */
    private static ViewPager mPager;
    /**
     * Non-null only between onResume and onPause.
     */
    Timer swipeTimer;
    private Target imageCacheTarget;
    /**
     * Built in the constructors; the copy constructor shares the original's detector rather than
     * making its own.
     */
    private final GestureDetector gestureDetector;
    /**
     * Entries reachable by swiping, with position as this entry's index among them; the default
     * empty list makes both swipe handlers do nothing.
     */
    private ArrayList<CategoryObject> allObjects = new ArrayList<>();
    private int position;



    /**
     * The framework recreates a fragment through this constructor. The fragment is retained across
     * configuration changes, so that happens only when the process itself was restarted; the
     * catalogue went with it, and the screen shows an empty entry.
     */
    public ObjectDetailsFragment() {
        this(new CategoryObject(null, null, null, null, null, null, null, null, null, null, null, null, null, null, null));
    }

    /**
     * Leaves allObjects empty and position at 0, so flings never navigate away from this entry.
     */
    public ObjectDetailsFragment(CategoryObject object) {
        this.object = object;
        gestureDetector = new GestureDetector(getContext(), new SwipeGestureListener());
    }

    /**
     * position must be the index of object inside allObjects, because the swipe handlers read the
     * entries at position - 1 and position + 1.
     */
    public ObjectDetailsFragment(CategoryObject object, ArrayList<CategoryObject> allObjects, int position) {
        this.object = object;
        gestureDetector = new GestureDetector(getContext(), new SwipeGestureListener());
        this.allObjects = allObjects;
        this.position = position;
    }

    /**
     * Rebinds to the entry with the same id in MainModel's objectMap when there is one, so the
     * copy shows current data. Otherwise it keeps the original entry, and in both cases it keeps
     * the original's list, position and gesture detector.
     */
    public ObjectDetailsFragment(ObjectDetailsFragment original){
        MainModel main = MainModel.getInstance();
        if(main.objectMap.containsKey(original.object.id)){
            this.object = main.objectMap.get(original.object.id);
        } else{
            this.object = original.object;
        }
        this.gestureDetector = original.gestureDetector;
        this.allObjects = original.allObjects;
        this.position = original.position;
    }

    public CategoryObject getObject() {
        return object;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept across configuration changes, with what it shows.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Never set to true, so the phone and map rows are added without Linkify.
        boolean hasLink = false;

        View view =  inflater.inflate(R.layout.fragment_object_details, container, false);
        CollapsingToolbarLayout collapsingToolbarLayout = view.findViewById(R.id.object_title);
        collapsingToolbarLayout.setTitle(this.object.title);

        WebView webView = view.findViewById(R.id.objectContent);
        webView.getSettings().setDefaultTextEncodingName("utf-8");


        NestedScrollView scrollView = view.findViewById(R.id.nestedScroll);
        // Returns false so the scroll view still scrolls; the gesture detector only watches the
        // events to spot a fling.
        scrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });
        // Loaded as it is, so a '#' or '%' in the HTML is not read as URL encoding.
        webView.loadDataWithBaseURL(null, this.object.content, "text/html", "utf-8", null);

        webView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });

        LinearLayout contactContainer = view.findViewById(R.id.objectDetailListView);

        // The introduction view is filled only for news entries that have an introduction, wrapped
        // in <i> so it shows in italics.
        if (object.isNewsObject && object.introduction != null) {
            WebView introductionWV = view.findViewById(R.id.objectIntroduction);
            introductionWV.loadDataWithBaseURL(null, "<i>" + object.introduction + "</i>",
                    "text/html",
                    "utf-8", null);
        }

        // A video row is added only for YouTube URLs whose embed URL can be built; any other
        // videoUrl adds nothing.
        if (object.videoUrl != null) {
            if (Url.isYoutubeUrl(object.videoUrl)) {
                String embeddedUrl = Url.getEmbedYouyubeUrl(object.videoUrl);
                if(embeddedUrl != null){
                    String data = Url.getHtmlData("<iframe class=\"youtube-player\" width=\"100%\" type=\"text/html\" src=\"" + embeddedUrl + "\" frameborder=\"0\">");

                    WebView webVideo = new WebView(getContext());
                    ViewGroup.LayoutParams wrapWebViewParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(wrapWebViewParam);
                    // setMargins takes pixels, so this is 20 px above and below whatever the
                    // screen density.
                    marginParams.setMargins(0, 20, 0, 20);
                    webVideo.setLayoutParams(marginParams);

                    webVideo.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                    webVideo.getSettings().setJavaScriptEnabled(true);
                    webVideo.getSettings().setPluginState(WebSettings.PluginState.ON);
                    webVideo.getSettings().setDefaultFontSize(18);

                    // The tap-to-open listener is installed only when the YouTube API service
                    // reports SUCCESS; otherwise touches reach the WebView and the iframe plays
                    // inline.
                    if(YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(getContext()).equals(YouTubeInitializationResult.SUCCESS)){

                        // A tap on the embedded video opens it in the standalone YouTube player
                        webVideo.setOnTouchListener( new View.OnTouchListener() {

                            // Pixel limit on movement between down and up for the touch to count
                            // as a tap. Down at (100,100) and up at (250,150) moves 150 and 50, a
                            // tap; up at (350,100) moves 250 on x, not a tap.
                            private int CLICK_ACTION_THRESHOLD = 200;
                            private float startX;
                            private float startY;

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN:
                                        startX = event.getX();
                                        startY = event.getY();
                                        break;
                                    case MotionEvent.ACTION_UP:
                                        float endX = event.getX();
                                        float endY = event.getY();
                                        if (isAClick(startX, endX, startY, endY)) {
                                            // The id comes from the embed URL. When none is found
                                            // the event is returned unconsumed and no player
                                            // opens.
                                            String youtubeId = Url.youtubeId(embeddedUrl);
                                            if(youtubeId == null) {
                                                return false;
                                            }else{
                                                Intent intent = YouTubeStandalonePlayer.createVideoIntent(getActivity(), getString(R.string.youtube_key), youtubeId);
                                                startActivity(intent);
                                            }

                                        }
                                        break;
                                }

                                // Consuming every event keeps the WebView from handling touches
                                // itself while this listener is set.
                                return true;
                            }

                            private boolean isAClick(float startX, float endX, float startY, float endY) {
                                float differenceX = Math.abs(startX - endX);
                                float differenceY = Math.abs(startY - endY);
                                if (differenceX > CLICK_ACTION_THRESHOLD || differenceY > CLICK_ACTION_THRESHOLD) {
                                    return false;
                                }
                                return true;
                            }
                        });

                    }

                    webVideo.loadData(data, "text/html; charset=utf-8", null);
                    contactContainer.addView(webVideo);

                }

            }
        }

        // Both branches build the same email row and intent and differ only in the icon: the
        // vector drawable on Lollipop and later, a PNG below.
        if (this.object.email != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                View created = addView(contactContainer, object.email, R.drawable.ic_email_black_48dp, true);
                created.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The ACTION_SENDTO mailto selector limits the apps offered to email
                        // clients, while the ACTION_SEND intent carries the address and an empty
                        // subject.
                        Intent intent = new Intent(Intent.ACTION_SENDTO);
                        intent.setData(Uri.parse("mailto:"));
                        Intent email = new Intent(Intent.ACTION_SEND);
                        email.putExtra(Intent.EXTRA_EMAIL, new String[]{object.email});
                        email.putExtra(Intent.EXTRA_SUBJECT, "");
                        email.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        email.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        email.setSelector(intent);

                        startActivity(email);
                    }
                });
            } else {
                View created = addView(contactContainer, object.email, R.drawable.ic_email_black_48dp_png, true);
                created.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Intent.ACTION_SENDTO);
                        intent.setData(Uri.parse("mailto:"));
                        Intent email = new Intent(Intent.ACTION_SEND);
                        email.putExtra(Intent.EXTRA_EMAIL, new String[]{object.email});
                        email.putExtra(Intent.EXTRA_SUBJECT, "");
                        email.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        email.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        email.setSelector(intent);

                        startActivity(email);
                    }
                });
            }
        }
        // Only the icon depends on the API level here; the click handler is shared.
        if (this.object.phone != null) {
            View created;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                created = addView(contactContainer, object.phone, R.drawable.ic_local_phone_black_48dp, hasLink);
            } else {
                created = addView(contactContainer, object.phone, R.drawable.ic_local_phone_black_48dp_png, hasLink);
            }
            created.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // Turns the shown number into dial digits: "+387 61/123-456" becomes "00387
                    // 61/123-456", then drops '/', '-' and spaces to give "0038761123456".
                    // ACTION_DIAL only opens the dialer with it filled in.
                    String p = object.phone
                            .replace("+", "00")
                            .replace("/", "")
                            .replace("-", "")
                            .replace(" ", "");
                    intent.setData(Uri.parse("tel:" + p));
                    startActivity(intent);
                }
            });
        }

        // Uses the same icon on every API level, unlike the other rows.
        if (this.object.facebook != null) {
            addView(contactContainer, object.facebook, R.drawable.ic_facebook, true).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = object.facebook;
                    if (!url.startsWith("http://") && !url.startsWith("https://"))
                        url = "http://" + url;
                    Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(openUrlIntent);
                }
            });
        }

        // Same scheme handling as the facebook row; the API level only picks the icon.
        if (this.object.instagram != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                addView(contactContainer, object.instagram, R.drawable.ic_instagram_logo, true).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String url = object.instagram;
                        if (!url.startsWith("http://") && !url.startsWith("https://"))
                            url = "http://" + url;
                        Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(openUrlIntent);
                    }
                });
            } else {
                addView(contactContainer, object.instagram, R.drawable.ic_instagram_logo_png, true).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String url = object.instagram;
                        if (!url.startsWith("http://") && !url.startsWith("https://"))
                            url = "http://" + url;
                        Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(openUrlIntent);
                    }
                });
            }
        }

        // Same link handling as the rows above; the API level only picks the icon.
        if (this.object.web != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                addView(contactContainer, object.web, R.drawable.ic_web_black_48dp, true).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String url = object.web;
                        if (!url.startsWith("http://") && !url.startsWith("https://"))
                            url = "http://" + url;
                        Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(openUrlIntent);
                    }
                });
            } else {
                addView(contactContainer, object.web, R.drawable.ic_web_black_48dp_png, true).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String url = object.web;
                        if (!url.startsWith("http://") && !url.startsWith("https://"))
                            url = "http://" + url;
                        Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(openUrlIntent);
                    }
                });
            }
        }

        // The webshop row reuses the web icon on both API levels.
        if (this.object.webshop != null) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                addView(contactContainer, object.webshop, R.drawable.ic_web_black_48dp, true).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String url = object.webshop;
                        if (!url.startsWith("http://") && !url.startsWith("https://"))
                            url = "http://" + url;
                        Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(openUrlIntent);
                    }
                });
            } else {
                addView(contactContainer, object.webshop, R.drawable.ic_web_black_48dp_png, true).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String url = object.webshop;
                        if (!url.startsWith("http://") && !url.startsWith("https://"))
                            url = "http://" + url;
                        Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(openUrlIntent);

                    }
                });
            }
        }

        // A map row needs both coordinates. Its label is the address when there is one, otherwise
        // the localized look_at_map text.
        if (this.object.longitude != null && this.object.latitude != null) {
            String text = LanguageUtils.getValue(LanguageUtils.look_at_map);
            if (this.object.address != null) {
                text = this.object.address;
            }
            View created;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                created = addView(contactContainer, text, R.drawable.ic_map_black_48dp, hasLink);
            } else {
                created = addView(contactContainer, text, R.drawable.ic_map_black_48dp_png, hasLink);
            }
            created.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The address, or an empty string when there is none, is what MapsActivity
                    // receives as LOCATION.
                    String stringUri = object.address != null ? object.address : "";
                    try {
                        // Coordinates are strings and go into the geo URI unchanged, with zoom 17
                        // and the same pair as the query: "44.8" and "20.4" give
                        // "geo:44.8,20.4?z=17&q=44.8,20.4".
                        String uri = String.format(Locale.ENGLISH, "geo:%s,%s?z=17&q=%s,%s", object.latitude, object.longitude, object.latitude, object.longitude);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                        String packageName = "com.google.android.apps.maps";
                        intent.setPackage(packageName);
                        // The intent is pinned to one maps package. If no activity resolves for
                        // it, the in-app MapsActivity is opened instead.
                        if(intent.resolveActivity(MainActivity.instance.getPackageManager()) != null){
                            startActivity(intent);
                        }else{
                            Intent googleMapsIntent = new Intent(getActivity(), MapsActivity.class);
                            // Commas and spaces are stripped before parsing, so " 44.81" becomes
                            // 44.81.
                            String latString = object.latitude.replace(",", "").replace(" ", "");
                            double lat = Double.valueOf(latString);
                            String lngString = object.longitude.replace(",", "").replace(" ", "");
                            double lng = Double.valueOf(lngString);
                            googleMapsIntent.putExtra(LOCATION, stringUri);
                            googleMapsIntent.putExtra(LATITUDE, lat);
                            googleMapsIntent.putExtra(LONGITUDE, lng);
                            startActivity(googleMapsIntent);
                        }
                    } catch (Exception ex) {
                        Toast.makeText(getContext(), LanguageUtils.getValue(LanguageUtils.map_error), Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } else if (this.object.address != null) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                addView(contactContainer, object.address, R.drawable.ic_map_black_48dp, hasLink);
            } else {
                addView(contactContainer, object.address, R.drawable.ic_map_black_48dp_png, hasLink);
            }


        }

        mPager = view.findViewById(R.id.pager);
        ArrayList<String> IMAGES = new ArrayList<>();

        if (object.imageUrl != null) {
            // Picks the image path segment: OBJECTS by default, NEWS for news entries, and
            // COMPANIES for any Company. The Company check comes last, so it wins over news.
            String part = Url.OBJECTS;
            if (object.isNewsObject) {
                part = Url.NEWS;
            }
            if (object instanceof Company) {
                part = Url.COMPANIES;
            }
            String mainImageUrl = Url.getImageURL(object.id,
                    this.object.imageUrl,
                    part);

            // The main image is always page 0 of the pager when it exists.
            IMAGES.add(mainImageUrl);

            // Shows nothing itself. The loaded bitmap is only cached as JPEG at quality 90 under
            // files/images, named by imageUrl. Picasso holds a Target weakly, so the field keeps
            // it until the image arrives.
            imageCacheTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    try{
                        File folder = new File(getContext().getFilesDir(), "images");
                        if (!folder.exists())
                            folder.mkdir();

                        // The file is named by imageUrl inside the images folder.
                        File file = new File(folder, object.imageUrl);

                        String folderPath = folder.getCanonicalPath() + File.separator;
                        // Writes only when the resolved path stays inside the images folder; a
                        // name such as "../x" resolves above it and is skipped.
                        if (!file.getCanonicalPath().startsWith(folderPath)) {
                            return;
                        }

                        // An existing cached file is never overwritten, so the first copy saved
                        // stays.
                        if (file.exists()) {
                            return;
                        }

                        try (FileOutputStream out = new FileOutputStream(file)) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);

                            out.flush();
                        }

                    }catch (Exception e){
                    }
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
            // This load only feeds the cache target; the pager adapter gets the URL separately in
            // IMAGES.
            Picasso.get().load(mainImageUrl).into(imageCacheTarget);

        }

        // Gallery images follow the main image, each built from its own id under the PHOTOS
        // segment; galery must not be null.
        for(Image image : this.object.galery){
            IMAGES.add(Url.getImageURL(image.getId(),
                    image.getUrl(),
                    Url.PHOTOS));
        }

        mPager.setAdapter(new SlidingImage_Adapter(getContext(), IMAGES, this.object));

        CirclePageIndicator indicator = view.findViewById(R.id.indicator);
        indicator.setViewPager(mPager);
        final float density = getResources().getDisplayMetrics().density;
        // Five density-independent pixels turned into pixels: at density 2.0 the radius is 10 px.
        indicator.setRadius(5 * density);
        // Counts every page: the main image and the gallery images.
        NUM_PAGES = IMAGES.size();
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int pos) {
                // Any page change, by hand or by the timer, moves currentPage there, so
                // auto-advance continues from the page on screen.
                currentPage = pos;

            }

            @Override
            public void onPageScrollStateChanged(int pos) {

            }
        });


        Button b = view.findViewById(R.id.viewProductsButton);
        b.setText(LanguageUtils.getValue(LanguageUtils.button_view_products));

        // products must not be null. With no products the button is hidden and gets no listener.
        if(this.object.products.size() == 0){
            b.setVisibility(View.GONE);
        } else{
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current activity title is read and passed along before setTitle replaces
                    // it with this entry's title.
                    MainActivity.changeFragment(ProductListFragment.newInstance(object, true), MainActivity.instance.getTitle().toString());
                    MainActivity.instance.setTitle(object.title);
                }
            });
        }

        return view;
    }

    @Override
    public void onResume() {

        super.onResume();
        // Auto start of viewpager
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                // When currentPage has reached NUM_PAGES it restarts at 0; otherwise the
                // post-increment shows the current index and readies the next one.
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                mPager.setCurrentItem(currentPage++, true);
            }
        };
        swipeTimer = new Timer();
        // First tick after 3000 ms, then every 3000 ms, until onPause cancels the timer.
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 3000, 3000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A cancelled Timer cannot be scheduled again, so the field is cleared and onResume builds
        // a new one.
        if (swipeTimer != null) {
            swipeTimer.cancel();
            swipeTimer = null;
        }
    }

    /**
     * Inflates one contact row, sets its text and icon, appends it to the container and returns it
     * for the caller's click handler. With clickable set, Linkify turns web URLs in the text into
     * tappable links.
     */
    private View addView(LinearLayout contactContainer, String text, int resource, boolean clickable) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.contact_item, contactContainer, false);
        TextView textView = view.findViewById(R.id.contactContent);
        textView.setText(text);
        if (clickable) {
            Linkify.addLinks(textView, Linkify.WEB_URLS);
        }
        ((ImageView) view.findViewById(R.id.contactIcon)).setImageDrawable(view.getResources().getDrawable(resource));
        contactContainer.addView(view);
        return view;
    }

    /**
     * Builds one product row with the title, the introduction and the price with " KM" appended,
     * and appends it to the container.
     */
    private View addProductView(LinearLayout contactContainer, Product product) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.product_item, contactContainer, false);
        TextView titleView = view.findViewById(R.id.product_title);
        TextView descriptionView = view.findViewById(R.id.product_description);
        TextView priceView = view.findViewById(R.id.product_price);
        TextView discountView = view.findViewById(R.id.product_price_discount);


        titleView.setText(product.title);
        descriptionView.setText(product.introduction);
        priceView.setText(product.price + " " + "KM");

        // A discount of null or "0" keeps the plain price. "15" shows "15 KM" in the discount view
        // and strikes through the original price in red.
        if (product.discount != null && !"0".equals(product.discount)) {
            discountView.setText(product.discount + " " + "KM");
            discountView.setVisibility(View.VISIBLE);

            priceView.setPaintFlags(priceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            priceView.setTextColor(Color.RED);
        }
        contactContainer.addView(view);

        return view;
    }

    /**
     * A rightward fling shows the previous entry as a new fragment that shares the same list. At
     * index 0 nothing happens.
     */
    public void onSwipeRight() {
        if (this.position > 0) {
            CategoryObject newObject = this.allObjects.get(this.position - 1);
            ObjectDetailsFragment detailsFragment = new ObjectDetailsFragment(newObject, this.allObjects, this.position - 1);
            MainActivity.changeFragmentToRight(detailsFragment, null);
        }
    }

    /**
     * A leftward fling shows the next entry. Nothing happens on the last entry, and nothing with
     * an empty list, where size() - 1 is -1.
     */
    public void onSwipeLeft() {
        if (this.position < this.allObjects.size() - 1) {
            CategoryObject newObject = this.allObjects.get(this.position + 1);
            ObjectDetailsFragment detailsFragment = new ObjectDetailsFragment(newObject, this.allObjects, this.position + 1);
            MainActivity.changeFragmentToLeft(detailsFragment, null);
        }
    }

    /**
     * Only flings act; every other callback does nothing or reports the event as unhandled.
     */
    public class SwipeGestureListener implements GestureDetector.OnGestureListener {
        /**
         * Distances are in pixels and the velocity in pixels per second.
         */
        private static final int SWIPE_MIN_DISTANCE = 150;
        private static final int SWIPE_MAX_OFF_PATH = 100;
        private static final int SWIPE_THRESHOLD_VELOCITY = 100;

        protected MotionEvent mLastOnDownEvent = null;

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            mLastOnDownEvent = e;
            System.err.println("ondown");
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            System.err.println("onFling");
            System.out.println(e1 + " " + e2);

            if (e1 == null) {
                e1 = mLastOnDownEvent;
            }
            // Without both a start and an end event there is no distance to measure, so the fling
            // is ignored.
            if (e1 == null || e2 == null) {
                return false;
            }
            float dX = e2.getX() - e1.getX();
            float dY = e2.getY() - e1.getY();

            // A swipe needs vertical drift under 100 px, horizontal speed of at least 100 px/s and
            // horizontal travel of at least 150 px. dX = -200, dY = 40 and velocityX = -800 is a
            // left swipe to the next entry; the same with dY = 120 is ignored.
            if (Math.abs(dY) < SWIPE_MAX_OFF_PATH &&
                    Math.abs(velocityX) >= SWIPE_THRESHOLD_VELOCITY &&
                    Math.abs(dX) >= SWIPE_MIN_DISTANCE) {

                if (dX > 0) {
                    onSwipeRight();
                } else {
                    onSwipeLeft();
                }
                return true;
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

    }

}
