package rs.dornevia.for_family;

import android.app.Application;

import androidx.fragment.app.Fragment;

import rs.dornevia.for_family.utils.DatabaseHandler;

public class MyApplication extends Application {

    /**
     * The last screen shown (settings aside), which MainActivity restores on top of home after a
     * restart.
     */
    public static Fragment currentFragment;

    /**
     * The stored cart.
     */
    public static DatabaseHandler databaseHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        databaseHandler = new DatabaseHandler(this);
    }
}
