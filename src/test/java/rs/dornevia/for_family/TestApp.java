package rs.dornevia.for_family;

import android.content.ContentProvider;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

/**
 * The host's part that Robolectric leaves out: Android installs the manifest's content providers
 * (FirebaseInitProvider, PicassoProvider) before Application.onCreate, Robolectric 4.18.1 does
 * not. Library singletons outlive a test in the shared sandbox, so each test starts them clean.
 */
public class TestApp extends MyApplication {
    @Override
    public void onCreate() {
        com.google.firebase.FirebaseApp.clearInstancesForTest();
        try {
            clear(com.squareup.picasso.Picasso.class, "singleton");
            clear(Class.forName("com.google.firebase.messaging.TopicsStore"), "topicsStoreWeakReference");
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS);
            for (ProviderInfo info : pi.providers) {
                ContentProvider p = (ContentProvider) Class.forName(info.name).getDeclaredConstructor().newInstance();
                p.attachInfo(this, info);
            }
        } catch (Exception e) {
            throw new IllegalStateException("installing content providers", e);
        }
        super.onCreate();
    }

    private static void clear(Class<?> type, String staticField) throws ReflectiveOperationException {
        java.lang.reflect.Field f = type.getDeclaredField(staticField);
        f.setAccessible(true);
        f.set(null, null);
    }
}
