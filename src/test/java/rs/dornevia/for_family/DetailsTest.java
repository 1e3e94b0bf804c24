/*
 * Robolectric tests of the detail screens: an object's content, contact rows and image slider, and
 * swiping between objects. They also cover the map row with MapsActivity, the contact and customer
 * support lists, media galleries with YouTube playback, and the Url helpers. Screens are reached
 * by tapping ids through open. Results are read from started intents, from WebView content through
 * its Robolectric shadow, and from adapter rows. Map calls are checked by giving the Maps classes
 * proxy delegates from fake, which write each call into a shared list.
 */
package rs.dornevia.for_family;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import rs.dornevia.for_family.activity.MapsActivity;
import rs.dornevia.for_family.model.AbstractCategory;
import rs.dornevia.for_family.model.ContactObject;
import rs.dornevia.for_family.model.MainModel;
import rs.dornevia.for_family.model.Product;
import rs.dornevia.for_family.model.Url;
import rs.dornevia.for_family.ui.ContactFragment;
import rs.dornevia.for_family.ui.CustomerSupportFragment;
import rs.dornevia.for_family.ui.ImagesFragment;
import rs.dornevia.for_family.ui.MediaFragment;
import rs.dornevia.for_family.ui.ObjectDetailsFragment;
import rs.dornevia.for_family.ui.ProductListFragment;
import rs.dornevia.for_family.ui.VideosFragment;
import rs.dornevia.for_family.utils.LanguageUtils;

/**
 * Details, location, contact and media, and the rules they rest on.
 */
public class DetailsTest extends Host {

    @Test
    public void detailsShowContentContactsSliderProductsAndFlingOn() {
        MainActivity main = start(0);
        // Phone and web are set before the screen opens so the rows show these raw values. The
        // intents below then show how each value is rewritten.
        MainModel.getInstance().objectMap.get("101").phone = "+387 51/100-101";
        MainModel.getInstance().objectMap.get("101").web = "hotel-reka.example";
        View hotel = open(main, "620", "101").requireView();

        assertEquals("Хотел Река", ((CollapsingToolbarLayout) hotel.findViewById(R.id.object_title)).getTitle().toString());
        assertTrue(loaded(hotel.findViewById(R.id.objectContent)).contains("Двадесет соба"));
        ViewGroup rows = hotel.findViewById(R.id.objectDetailListView);
        // Row 0 is the embedded video. Text rows start at index 1, and the video row has no
        // contactContent, so texts skips it.
        assertTrue(embedded(rows.getChildAt(0)).contains("https://www.youtube.com/embed/Brz0vacH101"));
        assertEquals(List.of("info@hotel-reka.example", "+387 51/100-101", "https://www.facebook.com/hotelreka.example",
                "https://www.instagram.com/hotelreka.example", "hotel-reka.example", "Речна 1, Брезовац"), texts(rows));
        Intent mail = tap(main, rows.getChildAt(1));
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"info@hotel-reka.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // EXTRA_EMAIL carries the address, and the mailto: selector leaves the send to apps that
        // handle mail.
        assertEquals("mailto:", mail.getSelector().getDataString());
        Intent dial = tap(main, rows.getChildAt(2));
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // "+387 51/100-101" becomes "tel:0038751100101": the plus turns into 00 and the spaces,
        // slash and dash are dropped.
        assertEquals("tel:0038751100101", dial.getDataString());
        assertEquals("https://www.facebook.com/hotelreka.example", tap(main, rows.getChildAt(3)).getDataString());
        assertEquals("https://www.instagram.com/hotelreka.example", tap(main, rows.getChildAt(4)).getDataString());
        assertEquals("http://hotel-reka.example", tap(main, rows.getChildAt(5)).getDataString());

        ViewPager pager = hotel.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        // The slider moves on by itself, so the wait ends once it has left page 0.
        idleUntil(() -> pager.getCurrentItem() != 0);
        pager.getChildAt(0).findViewById(R.id.sliding_image).performClick();
        idle();
        assertTrue(latestDialog().isShowing());
        latestDialog().dismiss();
        // The hotel has no products, so its products button is hidden.
        assertEquals(View.GONE, hotel.findViewById(R.id.viewProductsButton).getVisibility());

        // A leftward swipe of 200 pixels over the content opens the next object in the category,
        // 102.
        fling(hotel.findViewById(R.id.objectContent), -200);
        ObjectDetailsFragment farm = (ObjectDetailsFragment) shown(main);
        assertEquals("102", farm.getObject().id);
        farm.requireView().findViewById(R.id.viewProductsButton).performClick();
        idle();
        ListView products = shown(main).requireView().findViewById(R.id.productList);
        assertTrue(shown(main) instanceof ProductListFragment);
        assertEquals(List.of("501", "502", "503"), productIds(products));

        back(main, 4);
        View news = open(main, "700", "n1").requireView();
        // A news entry puts its text in the introduction view as HTML, not in the content view.
        assertEquals("<i>Сајам на тргу траје три дана.</i>", loaded(news.findViewById(R.id.objectIntroduction)));

        back(main, 2);
        View company = open(main, "622", "641", "643", "203").requireView();
        ViewGroup companyRows = company.findViewById(R.id.objectDetailListView);
        // The company's rows come in another order, so the webshop row is found by its text.
        int webshop = texts(companyRows).indexOf("https://shop.radionica-vez.example");
        assertEquals("https://shop.radionica-vez.example", tap(main, companyRows.getChildAt(webshop)).getDataString());
    }

    @Test
    public void theMapRowOpensMapsActivityWithAMarkerOrGoogleMapsWhenInstalled() throws Exception {
        MainActivity main = start(0);
        ViewGroup rows = open(main, "620", "101").requireView().findViewById(R.id.objectDetailListView);
        // The map row is the last row.
        View map = rows.getChildAt(rows.getChildCount() - 1);
        Intent inApp = tap(main, map);
        assertEquals(MapsActivity.class.getName(), inApp.getComponent().getClassName());
        assertEquals("Речна 1, Брезовац", inApp.getStringExtra(ObjectDetailsFragment.LOCATION));
        assertEquals(44.8712, inApp.getDoubleExtra(ObjectDetailsFragment.LATITUDE, 0), 1e-9);
        assertEquals(17.6521, inApp.getDoubleExtra(ObjectDetailsFragment.LONGITUDE, 0), 1e-9);

        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, inApp).setup().get();
        List<String> calls = new ArrayList<>();
        CameraUpdateFactory.zza(fake(ICameraUpdateFactoryDelegate.class, calls));
        maps.onMapReady(new GoogleMap(fake(IGoogleMapDelegate.class, calls)));
        // The delegate handed to CameraUpdateFactory.zza before onMapReady makes this list include
        // newLatLngZoom. The order is fixed: marker at the stored point, the zoom 15 update, then
        // the camera move.
        assertEquals(List.of("addMarker Речна 1, Брезовац 44.8712,17.6521", "newLatLngZoom 44.8712,17.6521 15.0",
                "moveCamera"), calls);

        ComponentName googleMaps = new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        // With an app in the Maps package handling geo: URIs, the same row opens that app instead
        // of MapsActivity. It opens at zoom 17 with the point as the query.
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(googleMaps);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(googleMaps, geo);
        Intent app = tap(main, map);
        assertEquals("com.google.android.apps.maps", app.getPackage());
        assertEquals("geo:44.8712,17.6521?z=17&q=44.8712,17.6521", app.getDataString());
    }

    @Test
    public void aContactRowAndCustomerSupportListTheContactRows() {
        MainActivity main = start(0);
        // A ContactObject inside an object category opens ContactFragment instead of object
        // details.
        MainModel.getInstance().categoryMap.get("620").objects.add(new ContactObject("contact", "Контакт"));
        open(main, "620", "contact");
        assertEquals(ContactFragment.class, shown(main).getClass());
        // Three rows carry plain text with no icon, so their suffix is "-". Phone, email and web
        // follow, each named by its icon.
        List<String> expected = List.of(LanguageUtils.getValue(LanguageUtils.tourism_dep) + " -",
                LanguageUtils.getValue(LanguageUtils.address1) + " -", LanguageUtils.getValue(LanguageUtils.address2) + " -",
                "+387 00 000 000 phone", "info@client.example email", "https://client.example/ web");
        assertEquals(expected, contactRows(main));

        back(main, 2);
        open(main, "623");
        assertEquals(CustomerSupportFragment.class, shown(main).getClass());
        assertEquals(expected, contactRows(main));
    }

    @Test
    public void mediaListsGalleriesAndYoutubeVideosAndPlaysThemInTheYoutubeApp() {
        MainActivity main = start(0);
        MenuItem media = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.media);
        assertEquals(LanguageUtils.getValue(LanguageUtils.media), media.getTitle().toString());
        main.onOptionsItemSelected(media);
        idle();
        assertTrue(shown(main) instanceof MediaFragment);

        open(main, "imageCategory");
        assertTrue(shown(main) instanceof ImagesFragment);
        // Images lists 101 and 102, and videos lists 101 and 103, so each list holds only the
        // entries that have that kind of media.
        assertEquals(List.of("101", "102"), listed(main));
        open(main, "102");
        assertTrue(latestDialog().isShowing());
        latestDialog().dismiss();

        back(main, 1);
        open(main, "videoCategory");
        assertTrue(shown(main) instanceof VideosFragment);
        assertEquals(List.of("101", "103"), listed(main));
        ListView list = shown(main).requireView().findViewById(R.id.categoryList);
        WebView video = list.getAdapter().getView(1, null, list).findViewById(R.id.categoryItemImage);
        assertTrue(embedded(video).contains("https://www.youtube.com/embed/Brz0vacM103"));
        touch(video);
        // Without the YouTube app installed, touching the video starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());

        PackageInfo youtube = new PackageInfo();
        youtube.packageName = "com.google.android.youtube";
        shadowOf(main.getPackageManager()).installPackage(youtube);
        // A new row is built from the adapter after the package is installed, and touching it now
        // hands the video id to that app.
        touch(list.getAdapter().getView(1, null, list).findViewById(R.id.categoryItemImage));
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals("com.google.android.youtube", player.getPackage());
        assertEquals("vnd.youtube:Brz0vacM103", player.getDataString());
    }

    @Test
    public void urlBuildsImageAddressesAndReadsYoutubeLinks() {
        backend();
        // The path is built from the folder, the media kind and the file name, and the space in
        // the name is encoded as %20.
        assertEquals(Url.BASE_URL + "images/photos/g1/nova%20soba.jpg", Url.getImageURL("g1", "nova soba.jpg", Url.PHOTOS));
        assertTrue(Url.isYoutubeUrl("https://youtu.be/abc"));
        assertTrue(Url.isYoutubeUrl("https://youtube.com/watch?v=abc"));
        assertTrue(Url.isYoutubeUrl("https://m.youtube.com/watch?v=abc"));
        assertFalse(Url.isYoutubeUrl("https://notyoutube.com/watch?v=abc"));
        // Only youtube.com, its subdomains and youtu.be count, matched on the host. A youtube.com
        // path on another host or a look-alike name does not.
        assertFalse(Url.isYoutubeUrl("https://example.com/youtube.com/watch?v=abc"));
        // The v parameter is found even when it is not the first in the query.
        assertEquals("abc", Url.youtubeId("https://www.youtube.com/watch?feature=share&v=abc"));
        assertEquals("abc", Url.youtubeId("https://youtu.be/abc"));
        assertEquals("abc", Url.youtubeId("https://www.youtube.com/embed/abc"));
        assertNull(Url.youtubeId("https://vimeo.com/watch?v=abc"));
        assertEquals("https://www.youtube.com/embed/abc", Url.getEmbedYouyubeUrl("https://youtu.be/abc"));
        // A link with no video id gives null instead of an embed address.
        assertNull(Url.getEmbedYouyubeUrl("https://www.youtube.com/watch"));
        assertNull(Url.getEmbedYouyubeUrl("https://www.youtube.com/channel/abc"));
    }

    @Test
    public void aFlingTooShortSlowOrOffPathOrRightAtTheFirstEntryStays() {
        MainActivity main = start(0);
        ObjectDetailsFragment first = open(main, "620", "101");
        // The inner listener is built directly, so onFling is called without touch dispatch.
        ObjectDetailsFragment.SwipeGestureListener swipe = first.new SwipeGestureListener();
        // Each call passes the start, the end and the x velocity. A 149 pixel move is too short
        // where 200 passes. Drifting 100 pixels down is off the path, and a velocity of -99 is too
        // slow where -900 passes. A rightward fling at the first entry returns true yet leaves the
        // same fragment shown.
        assertFalse(swipe.onFling(at(300, 300), at(151, 300), -900, 0));
        assertFalse(swipe.onFling(at(300, 300), at(100, 400), -900, 0));
        assertFalse(swipe.onFling(at(300, 300), at(100, 300), -99, 0));
        assertTrue(swipe.onFling(at(100, 300), at(300, 300), 900, 0));
        idle();
        assertSame(first, shown(main));
    }

    /**
     * Taps, one screen after the other, the list rows whose entries have these ids.
     */
    private static <T extends Fragment> T open(MainActivity main, String... ids) {
        for (String id : ids) {
            tap(main, id);
        }
        @SuppressWarnings("unchecked")
        T fragment = (T) shown(main);
        return fragment;
    }

    private static void back(MainActivity main, int times) {
        for (int i = 0; i < times; i++) {
            main.onBackPressed();
            idle();
        }
    }

    private static Intent tap(MainActivity main, View row) {
        row.performClick();
        idle();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * loaded reads the last loadDataWithBaseURL call and embedded reads the last loadData call.
     * Each returns only the latest load of its own kind.
     */
    private static String loaded(View webView) {
        return shadowOf((WebView) webView).getLastLoadDataWithBaseURL().data;
    }

    private static String embedded(View webView) {
        return shadowOf((WebView) webView).getLastLoadData().data;
    }

    private static List<String> texts(ViewGroup rows) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Rows without a contactContent view, such as the video row, are skipped.
            TextView text = rows.getChildAt(i).findViewById(R.id.contactContent);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    private static List<String> listed(MainActivity main) {
        ListView list = shown(main).requireView().findViewById(R.id.categoryList);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ids.add(((AbstractCategory) list.getAdapter().getItem(i)).id);
        }
        return ids;
    }

    private static List<String> productIds(ListView list) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ids.add(((Product) list.getAdapter().getItem(i)).id);
        }
        return ids;
    }

    /**
     * Each row's text and the icon it shows, named by the drawable it shares its state with.
     */
    private static List<String> contactRows(MainActivity main) {
        ListView list = shown(main).requireView().findViewById(R.id.categoryList);
        int[] icons = {R.drawable.ic_local_phone_black_48dp, R.drawable.ic_email_black_48dp, R.drawable.ic_web_black_48dp};
        String[] names = {"phone", "email", "web"};
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            ImageView icon = row.findViewById(R.id.contactIcon);
            String name = "-";
            for (int k = 0; k < icons.length; k++) {
                // Drawables loaded from one resource share a ConstantState, so comparing it names
                // the icon. A row with no drawable, or any other drawable, keeps "-".
                if (icon.getDrawable() != null && icon.getDrawable().getConstantState()
                        == main.getResources().getDrawable(icons[k], null).getConstantState()) {
                    name = names[k];
                }
            }
            rows.add(((TextView) row.findViewById(R.id.contactContent)).getText() + " " + name);
        }
        return rows;
    }

    private static MotionEvent at(float x, float y) {
        // Time and meta state are 0, since onFling gets these events directly and only their
        // positions matter.
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0);
    }

    private static void fling(View view, float dx) {
        long t = SystemClock.uptimeMillis();
        // Down, halfway, then up at the full distance within 40 ms, with only 4 pixels of vertical
        // drift. The detector sees this as a fast horizontal fling.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 250 + dx / 2, 22, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 250 + dx, 24, 0));
        idle();
    }

    private static void touch(View view) {
        long t = SystemClock.uptimeMillis();
        // A tap that moves 10 pixels right and 5 down over 50 ms.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 15, 0));
        idle();
    }

    /**
     * A recording stand-in for a Maps delegate: each call as its name and readable arguments.
     */
    @SuppressWarnings("unchecked")
    private static <T> T fake(Class<T> type, List<String> calls) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            StringBuilder call = new StringBuilder(method.getName());
            // args is null for methods without parameters.
            for (Object arg : args == null ? new Object[0] : args) {
                // Only markers, coordinates and numbers are written down. Other arguments, such as
                // a camera update, are left out, which is why moveCamera is recorded by name
                // alone.
                if (arg instanceof MarkerOptions) {
                    MarkerOptions marker = (MarkerOptions) arg;
                    call.append(' ').append(marker.getTitle()).append(' ').append(latLng(marker.getPosition()));
                } else if (arg instanceof LatLng) {
                    call.append(' ').append(latLng((LatLng) arg));
                } else if (arg instanceof Number) {
                    call.append(' ').append(arg);
                }
            }
            calls.add(call.toString());
            // Each return type gets a neutral value. A result typed as an interface gets its own
            // proxy that writes into the same list, so calls made on it are recorded too.
            Class<?> r = method.getReturnType();
            if (r == boolean.class) return false;
            if (r == int.class) return 0;
            if (r == float.class) return 0f;
            if (r == void.class) return null;
            if (r.isInterface()) return fake(r, calls);
            return null;
        });
    }

    private static String latLng(LatLng at) {
        return at.latitude + "," + at.longitude;
    }
}
