/*
 * Robolectric tests that drive MainActivity and its screens through the helpers of Host. They
 * cover settings, about us, push notifications, Back handling, saved-state restore, LanguageUtils
 * and the title stack. Each test starts from a launch or from a push intent and acts through menu
 * items, clicks and intents. It then runs the main looper and reads the shown fragment, the title,
 * toasts, started intents or stored preferences. MyApplication.currentFragment is static, so tests
 * that build several activities in a row clear it before each build, so that no earlier value
 * carries over.
 */
package rs.dornevia.for_family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import rs.dornevia.for_family.activity.SplashScreen;
import rs.dornevia.for_family.model.MainModel;
import rs.dornevia.for_family.service.MyFirebaseService;
import rs.dornevia.for_family.ui.AboutUsFragment;
import rs.dornevia.for_family.ui.CategoryFragment;
import rs.dornevia.for_family.ui.MainCategoryFragment;
import rs.dornevia.for_family.ui.ObjectDetailsFragment;
import rs.dornevia.for_family.ui.ObjectsFragment;
import rs.dornevia.for_family.ui.ProductFragment;
import rs.dornevia.for_family.ui.SettingsFragment;
import rs.dornevia.for_family.utils.LanguageUtils;
import rs.dornevia.for_family.utils.PreferenceUtility;

/**
 * Settings, about us, push notifications, Back and restore, and the rules they rest on.
 */
public class AppFlowTest extends Host {

    @Test
    public void settingsStoreTheNotificationChoiceAndRestartInTheChosenLanguage() {
        MainActivity main = start(0);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.settings));
        idle();
        assertTrue(shown(main) instanceof SettingsFragment);
        assertEquals("Подешавања", main.getTitle().toString());

        Switch notifications = shown(main).requireView().findViewById(R.id.notification_switch);
        assertTrue(notifications.isChecked());
        notifications.performClick();
        idle();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("notifications", true));
        // Each flip of the switch queues one operation per topic, four in all. The first subscribe
        // batch is already in the queue before the switch is touched, since the first check
        // expects it in front of the unsubscribe batch. Nothing is sent, so entries only pile up
        // in order.
        String subscribe = "S!objects.3,S!products.3,S!companies.3,S!news.3,";
        String unsubscribe = "U!objects.3,U!products.3,U!companies.3,U!news.3,";
        idleUntil(() -> topicQueue().equals(subscribe + unsubscribe));
        notifications.performClick();
        idle();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("notifications", false));
        idleUntil(() -> topicQueue().equals(subscribe + unsubscribe + subscribe));

        shown(main).requireView().findViewById(R.id.language_settings).performClick();
        // Index 3 is the language whose app name is "For the family", as the names array in
        // languageUtilsPickTheSlotCodeAndAsciiFolding shows.
        choose(3);
        ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(3, PreferenceUtility.getLanguage(main));
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), restart.getComponent().getClassName());
        // Both flags together clear the whole task, so the old MainActivity goes and SplashScreen
        // starts fresh in the chosen language.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, restart).setup().get();
        assertEquals("For the family", next(splash, MainActivity.class).getTitle().toString());
    }

    /**
     * The topic operations FirebaseMessaging has queued in its preferences (no Google Play
     * services here, so none is sent).
     */
    private static String topicQueue() {
        // Falls back to "" while nothing has been queued, so the expected strings above are
        // compared from an empty start.
        return app().getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE)
                .getString("topic_operation_queue", "");
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void aboutUsShowsTheLocalizedTextAndOpensTheLinks() {
        MainActivity main = start(0);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.help));
        idle();
        assertTrue(shown(main) instanceof AboutUsFragment);
        assertEquals("О нама", main.getTitle().toString());
        View about = shown(main).requireView();
        TextView link = about.findViewById(R.id.forFamilyLink);
        assertEquals("https://association.example/", link.getText().toString());
        assertTrue(((TextView) about.findViewById(R.id.aboutUsText)).getText().toString().startsWith("Служба за туризам"));

        // The views and pages pair up by index. The link text and the image both open the same
        // client page, and developedBy opens a different one.
        int[] views = {R.id.forFamilyLink, R.id.aboutUsImage, R.id.developedBy};
        String[] pages = {"https://client.example/", "https://client.example/", "https://developer.example/"};
        for (int i = 0; i < views.length; i++) {
            about.findViewById(views[i]).performClick();
            Intent browser = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(pages[i], browser.getDataString());
        }
    }

    @Test
    public void aPushNotificationOpensItsEntryAfterTheLoad() {
        PreferenceUtility.setLanguage(app(), 0);
        backend();
        MyFirebaseService service = Robolectric.setupService(MyFirebaseService.class);
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        service.onMessageReceived(message("objects.3", "101", null));
        // A message with no title posts nothing, so the manager still holds zero notifications.
        assertEquals(0, shadowOf(notifications).size());

        // Each row holds a topic, an entry id and the fragment expected after the tap. Objects,
        // news and companies all open ObjectDetailsFragment. The unknown id 999 falls back to the
        // root CategoryFragment.
        Object[][] cases = {
                {"objects.3", "101", ObjectDetailsFragment.class},
                {"products.3", "501", ProductFragment.class},
                {"news.3", "n1", ObjectDetailsFragment.class},
                {"companies.3", "201", ObjectDetailsFragment.class},
                {"objects.3", "999", CategoryFragment.class},
        };
        for (Object[] row : cases) {
            // Cleared on each pass, so the single notification read below is the one this message
            // posted.
            notifications.cancelAll();
            ShadowToast.reset();
            MyApplication.currentFragment = null;
            service.onMessageReceived(message((String) row[0], (String) row[1], "Ново"));
            assertEquals(1, shadowOf(notifications).size());
            // The content intent is a PendingIntent. Its shadow gives back the wrapped Intent,
            // which then starts SplashScreen as a tap on the notification would.
            Intent tap = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
            SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, tap).setup().get();
            MainActivity main = next(splash, MainActivity.class);
            assertEquals(row[2], shown(main).getClass());
            // The fallback screen is the root category, whose id is "mainScreenContainer". Every
            // other row must show the entry with the pushed id.
            assertEquals(row[2] == CategoryFragment.class ? "mainScreenContainer" : row[1], shownId(main));
        }
        // Toasts are reset on each pass, so this toast comes from the last row, id 999.
        assertEquals("Није могуће приказати објекат", ShadowToast.getTextOfLatestToast());
    }

    private static RemoteMessage message(String topic, String id, String title) {
        Bundle bundle = new Bundle();
        // The topic travels in "from" with the "/topics/" prefix, the form a topic message from
        // FCM carries.
        bundle.putString("from", "/topics/" + topic);
        bundle.putString("id", id);
        if (title != null) bundle.putString("title", title);
        return new RemoteMessage(bundle);
    }

    /**
     * Any fragment other than these three kinds ends in a ClassCastException on the last line.
     */
    private static String shownId(MainActivity main) {
        Fragment fragment = shown(main);
        if (fragment instanceof ObjectDetailsFragment) return ((ObjectDetailsFragment) fragment).getObject().id;
        if (fragment instanceof ProductFragment) return ((ProductFragment) fragment).getProduct().id;
        return ((CategoryFragment) fragment).getCategory().id;
    }

    @Test
    public void backRestoresTitlesLeavesOnASecondPressAndARestartRestoresTheLastScreen() {
        MainActivity main = start(0);
        tap(main, "621");
        tap(main, "630");
        // Each Back pops one level and brings back that level's title.
        assertEquals("Музеји", main.getTitle().toString());
        main.onBackPressed();
        idle();
        assertEquals("Знаменитости", main.getTitle().toString());
        main.onBackPressed();
        idle();
        assertEquals("За породицу", main.getTitle().toString());

        // Settings is opened after category 620, yet the relaunched app shows 620. So the screen
        // brought back on restart is the last content screen, not Settings.
        tap(main, "620");
        main.onOptionsItemSelected(new RoboMenuItem(R.id.settings));
        idle();
        MainActivity again = next(launch(), MainActivity.class);
        assertEquals("620", ((ObjectsFragment) shown(again)).getCategory().id);
        again.onBackPressed();
        idle();
        assertEquals("mainScreenContainer", ((CategoryFragment) shown(again)).getCategory().id);
        again.onBackPressed();
        idle();
        // At home, the first Back only shows this toast and keeps the activity. A second Back
        // right after finishes it.
        assertEquals("Притисните још једном НАЗАД за излазак из апликације.", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void aRotationKeepsTheScreenAndARestartedProcessRecreatesIt() {
        start(0);
        // Each path is a series of steps from home: "media" means the toolbar media item, and
        // every other string is an entry id to tap.
        String[][] paths = {{}, {"621"}, {"620"}, {"620", "101"}, {"624"}, {"624", "501"},
                {"media", "imageCategory"}, {"media", "videoCategory"}};
        for (String[] path : paths) {
            ActivityController<MainActivity> controller = freshMain();
            for (String id : path) {
                if (id.equals("media")) {
                    controller.get().onOptionsItemSelected(new RoboMenuItem(R.id.media));
                    idle();
                } else {
                    tap(controller.get(), id);
                }
            }
            rotateThenRestore(controller);
        }
        // Clearing indexes 1 to 5 leaves one of the six categories, which makes home a
        // MainCategoryFragment. That layout goes through the same rotate and restore checks.
        MainModel.getInstance().getCategories().subList(1, 6).clear();
        ActivityController<MainActivity> few = freshMain();
        assertTrue(shown(few.get()) instanceof MainCategoryFragment);
        rotateThenRestore(few);
    }

    private static ActivityController<MainActivity> freshMain() {
        // Cleared so that the new activity does not pick up the fragment remembered from the
        // previous path.
        MyApplication.currentFragment = null;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    /**
     * A rotation keeps the very screen shown; an activity restored from the saved state in a new
     * process shows one of the same kind.
     */
    private static void rotateThenRestore(ActivityController<MainActivity> controller) {
        Fragment screen = shown(controller.get());
        controller.recreate();
        idle();
        // After recreate the very same fragment instance must be shown again, with a view rebuilt
        // for it.
        assertSame(screen, shown(controller.get()));
        assertNotNull(screen.getView());

        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        // A new activity built from the saved Bundle has new objects, so only the fragment class
        // can be compared.
        MainActivity restored = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
        idle();
        assertEquals(screen.getClass(), shown(restored).getClass());
    }

    @Test
    public void languageUtilsPickTheSlotCodeAndAsciiFolding() throws IllegalAccessException {
        // The index is the stored language: 0 to 3 map to these app names and these locale codes,
        // in the same order.
        String[] names = {"За породицу", "Za porodicu", "Za porodicu", "For the family"};
        String[] codes = {"sr", "bs", "hr", "en"};
        for (int language = 0; language < 4; language++) {
            PreferenceUtility.setLanguage(app(), language);
            LanguageUtils.init(app());
            assertEquals(names[language], LanguageUtils.getValue(LanguageUtils.app_name));
            assertEquals(codes[language], LanguageUtils.getLangString());
            // Every public field of LanguageUtils serves as a key. Each key must resolve in every
            // language, and the field name is the failure message.
            for (Field key : LanguageUtils.class.getFields()) {
                assertNotNull(key.getName(), LanguageUtils.getValue((String) key.get(null)));
            }
        }
        // An unknown key yields an empty string, not null.
        assertEquals("", LanguageUtils.getValue("no_such_key"));
        // A language outside 0 to 3 falls back to "sr", the code of language 0.
        PreferenceUtility.setLanguage(app(), 7);
        LanguageUtils.init(app());
        assertEquals("sr", LanguageUtils.getLangString());
        // Digraph letters fold to two ASCII letters, in Cyrillic and in Latin alike: Ђ and Đ to
        // Dj, Љ to Lj, Њ to Nj, Џ to Dz. Č, Ć, Š and Ž lose their marks.
        assertEquals("Djurdjevak Ljiljana Njiva Dzep Cacak Sabac Zepce Cuprija Djakovo",
                LanguageUtils.convertToASCII("Ђурђевак Љиљана Њива Џеп Čačak Šabac Žepče Ćuprija Đakovo"));
    }

    @Test
    public void pushExtrasAreRoutedByTopicInOrder() {
        start(0);
        // Rows: the topic extra, the id extra, and the expected shown id, where null stands for
        // the error toast. The objects topic cannot show product 501, but "objects.products" can.
        // "test" finds company 201 and sends the unknown 999 home without a toast, and a missing
        // topic fails.
        String[][] cases = {
                {"/topics/objects.3", "501", null},
                {"/topics/objects.products", "501", "501"},
                {"/topics/test", "201", "201"},
                {"/topics/test", "999", "mainScreenContainer"},
                {null, "101", null},
        };
        for (String[] row : cases) {
            ShadowToast.reset();
            MyApplication.currentFragment = null;
            Intent intent = new Intent(app(), MainActivity.class).putExtra("push", true)
                    .putExtra("id", row[1]).putExtra("topic", row[0]);
            MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            idle();
            if (row[2] == null) {
                assertEquals("Није могуће приказати објекат", ShadowToast.getTextOfLatestToast());
                assertEquals("mainScreenContainer", shownId(main));
            } else {
                assertNull(ShadowToast.getLatestToast());
                assertEquals(row[2], shownId(main));
            }
        }
    }

    @Test
    public void changeFragmentPushesThePreviousTitleAndHomeClearsTheStack() {
        MainActivity main = start(0);
        tap(main, "621");
        tap(main, "630");
        // titles holds the titles of the screens under the current one. After two taps these are
        // home's title and 621's title.
        assertEquals(List.of("За породицу", "Знаменитости"), MainActivity.titles);

        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.home_menu);
        idle();
        assertTrue(MainActivity.titles.isEmpty());
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals("За породицу", main.getTitle().toString());
        assertEquals(1, main.getSupportFragmentManager().getFragments().size());

        // Calling it again while home is shown must not add a second fragment.
        main.displayAllCategories();
        idle();
        assertEquals(1, main.getSupportFragmentManager().getFragments().size());
    }
}
