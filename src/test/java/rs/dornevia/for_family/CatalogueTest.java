/*
 * Robolectric tests of SplashScreen and the home screen, run against the local Backend that Host
 * provides. They cover the language choice on first start and the model built from the loaded
 * data. They also cover a retry after a failed or partial load, the offline dialog, and which
 * fragment each category opens. Tests that stop the backend or change its data put them back in
 * finally blocks, so later tests see the usual server and data.
 */
package rs.dornevia.for_family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.List;

import rs.dornevia.for_family.activity.SplashScreen;
import rs.dornevia.for_family.backend.Backend;
import rs.dornevia.for_family.model.Category;
import rs.dornevia.for_family.model.MainModel;
import rs.dornevia.for_family.ui.CategoryFragment;
import rs.dornevia.for_family.ui.CustomerSupportFragment;
import rs.dornevia.for_family.ui.MainCategoryFragment;
import rs.dornevia.for_family.ui.ObjectsFragment;
import rs.dornevia.for_family.ui.ProductListFragment;
import rs.dornevia.for_family.utils.PreferenceUtility;

/**
 * The first start, a failed load, the home screen and browsing categories.
 */
public class CatalogueTest extends Host {

    @Test
    public void firstStartAsksTheLanguageAndLoadsTheCatalogueInIt() {
        SplashScreen splash = launch();
        idleUntil(() -> latestDialog() != null);
        // The language dialog offers four choices, matching language indexes 0 to 3.
        assertEquals(4, ((AlertDialog) latestDialog()).getListView().getAdapter().getCount());

        choose(3);
        MainActivity main = next(splash, MainActivity.class);

        assertEquals(3, PreferenceUtility.getLanguage(main));
        assertEquals("For the family", main.getTitle().toString());
        MainModel model = MainModel.getInstance();
        // The loaded data is linked across maps: 501's product points at object 102 and 506's at
        // company 203, so products can belong to either kind.
        assertEquals("Accommodation", model.categoryMap.get("620").title);
        assertEquals(2, model.newsMap.get("700").objects.size());
        assertEquals(4, model.getCities().size());
        assertEquals(3, model.objectMap.get("101").galery.size());
        assertEquals(3, model.companyMap.get("201").galery.size());
        assertEquals(model.objectMap.get("102"), model.products.get("501").object);
        assertEquals(model.companyMap.get("203"), model.products.get("506").object);
    }

    @Test
    public void aFailedLoadOffersToRetry() {
        PreferenceUtility.setLanguage(RuntimeEnvironment.getApplication(), 0);
        Backend running = backend();
        // The port is kept so that a new backend can take over the address the app already uses.
        int port = URI.create(running.baseUrl()).getPort();
        running.stop();
        try {
            SplashScreen splash = launch();
            idleUntil(() -> latestDialog() != null && latestDialog().isShowing());
            // Started before the retry button is pressed, so the retry reaches a live server.
            backend = Backend.start(port);
            ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            MainActivity main = next(splash, MainActivity.class);
            assertTrue(shown(main) instanceof CategoryFragment);
        } finally {
            if (backend == running) {
                backend = Backend.start(port);
            }
        }
    }

    @Test
    public void aRetryAfterAPartialLoadHoldsEachEntryOnce() throws ReflectiveOperationException, JSONException {
        PreferenceUtility.setLanguage(RuntimeEnvironment.getApplication(), 0);
        // Backend keeps what it serves in a private field. Reflection reaches that field so
        // "products" can be left out of the first response.
        Field served = Backend.class.getDeclaredField("data");
        served.setAccessible(true);
        JSONObject data = (JSONObject) served.get(backend());
        Object products = data.remove("products");
        try {
            SplashScreen splash = launch();
            idleUntil(() -> latestDialog() != null && latestDialog().isShowing());
            // The failed first pass has already stored all six categories before the alert
            // appears.
            assertEquals(6, MainModel.getInstance().getCategories().size());
            data.put("products", products);
            ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            next(splash, MainActivity.class);
            // After the retry, nothing loaded in the first pass is doubled: each category id
            // appears once and there are still four cities.
            assertEquals(List.of("620", "621", "622", "623", "624", "625"), ids(MainModel.getInstance().getCategories()));
            assertEquals(4, MainModel.getInstance().getCities().size());
        } finally {
            data.put("products", products);
        }
    }

    @Test
    public void withoutNetworkTheAlertClosesOnCancel() {
        PreferenceUtility.setLanguage(RuntimeEnvironment.getApplication(), 0);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the splash alert is showing right after launch, with no idling
        // needed.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashScreen offline = launch();
        AlertDialog alert = (AlertDialog) latestDialog();
        assertTrue(alert.isShowing());
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // The negative button finishes the splash, which closes the app.
        assertTrue(offline.isFinishing());
    }

    @Test
    public void homeListsCategoriesThenNewsByPositionAndKeepsFewEntriesFullScreen() {
        MainActivity main = start(0);
        Category root = ((CategoryFragment) shown(main)).getCategory();
        // The root lists categories 620 to 625 first, then the news entries 700 and 701.
        assertEquals(List.of("620", "621", "622", "623", "624", "625", "700", "701"), ids(root.subCategories));

        // This leaves only category 620, so home becomes a MainCategoryFragment. Its item1 opens
        // 620's object list.
        MainModel.getInstance().getCategories().subList(1, 6).clear();
        main.displayAllCategories();
        idle();
        assertTrue(shown(main) instanceof MainCategoryFragment);
        shown(main).requireView().findViewById(R.id.item1).performClick();
        idle();
        assertTrue(shown(main) instanceof ObjectsFragment);
    }

    @Test
    public void tappingACategoryOpensWhatItHolds() {
        MainActivity main = start(0);
        // Each kind of category opens its own fragment: 623 customer support, 620 an object list,
        // 624 a product list, and 621 a further list of categories.
        Object[][] expected = {
                {"623", CustomerSupportFragment.class},
                {"620", ObjectsFragment.class},
                {"624", ProductListFragment.class},
                {"621", CategoryFragment.class},
        };
        for (Object[] row : expected) {
            tap(main, (String) row[0]);
            assertEquals(row[1], shown(main).getClass());
            assertEquals(MainModel.getInstance().categoryMap.get(row[0]).title, main.getTitle().toString());
            main.onBackPressed();
            idle();
        }
        Category parent = MainModel.getInstance().categoryMap.get("622");
        assertEquals(List.of("640", "641"), ids(parent.subCategories));

        // 625 has nothing to show, so a toast appears and no object list opens.
        tap(main, "625");
        assertEquals("Нема детаља", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(main) instanceof ObjectsFragment);
    }
}
