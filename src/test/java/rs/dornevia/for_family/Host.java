package rs.dornevia.for_family;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import rs.dornevia.for_family.activity.SplashScreen;
import rs.dornevia.for_family.backend.Backend;
import rs.dornevia.for_family.model.Cart;
import rs.dornevia.for_family.model.AbstractCategory;
import rs.dornevia.for_family.model.MainModel;
import rs.dornevia.for_family.model.Product;
import rs.dornevia.for_family.utils.PreferenceUtility;

/**
 * The host's part: the stand-in backend that Url.BASE_URL is pointed at, Robolectric's launch of
 * the app as Android starts it, and its looper. Tests extend it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {

    static Backend backend;

    /**
     * The app's static state lives as long as its process; Robolectric keeps it from one test to
     * the next, so each test starts as a new process would.
     */
    @Before
    public void newProcess() throws ReflectiveOperationException {
        MainModel.clear();
        Cart.removeAll();
        Cart.isThereACode = false;
        MyApplication.currentFragment = null;
        MainActivity.titles.clear();
        java.lang.reflect.Field pref = PreferenceUtility.class.getDeclaredField("pref");
        pref.setAccessible(true);
        pref.set(null, null);
    }

    /**
     * Starts the backend once and points the app's setting at it, before the app reads Url.
     */
    public static synchronized Backend backend() {
        if (backend == null) {
            backend = Backend.start(0);
            System.setProperty("for_family.base_url", backend.baseUrl());
        }
        return backend;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * SplashScreen from its launcher intent.
     */
    public static SplashScreen launch() {
        backend();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
    }

    /**
     * Taps item `which` of the single-choice list of the dialog on top.
     */
    public static void choose(int which) {
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getAdapter().getView(which, null, list), which, which);
        idle();
    }

    /**
     * Waits until `from` starts an activity, then starts it as Android would.
     */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * A first start: the language dialog answered with `language`, the catalogue loaded, home
     * shown.
     */
    public static MainActivity start(int language) {
        SplashScreen splash = launch();
        choose(language);
        return next(splash, MainActivity.class);
    }

    /**
     * The screen MainActivity shows.
     */
    public static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    public static List<String> ids(List<? extends AbstractCategory> entries) {
        List<String> ids = new ArrayList<>();
        for (AbstractCategory entry : entries) {
            ids.add(entry.id);
        }
        return ids;
    }

    /** The row of the list on screen (categories, objects or products) whose entry has this id. */
    public static View row(MainActivity main, String id) {
        View screen = shown(main).requireView();
        ListView list = screen.findViewById(R.id.categoryList);
        if (list == null) list = screen.findViewById(R.id.productList);
        return list.getAdapter().getView(position(list, id), null, list);
    }

    /** The position in the list of the entry with this id. */
    public static int position(ListView list, String id) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (id.equals(item instanceof Product ? ((Product) item).id : ((AbstractCategory) item).id)) {
                return i;
            }
        }
        throw new AssertionError("no row " + id);
    }

    public static void tap(MainActivity main, String id) {
        row(main, id).performClick();
        idle();
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
