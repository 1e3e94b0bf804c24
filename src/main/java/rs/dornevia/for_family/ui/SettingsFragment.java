/*
 * Builds the settings screen: a switch for notifications and, when
 * FeatureConfig.MULTILANGUAGE_ENABLED is on, a language picker. The switch stores the
 * "notifications" preference and subscribes to or unsubscribes from four Firebase Messaging topics
 * named after the stored site id. The picker saves the chosen language through PreferenceUtility
 * as soon as an item is tapped, and its Yes button restarts the app from SplashScreen when the
 * language differs from the one saved when the picker opened.
 */
package rs.dornevia.for_family.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;

import rs.dornevia.for_family.R;
import rs.dornevia.for_family.activity.SplashScreen;
import rs.dornevia.for_family.config.FeatureConfig;
import rs.dornevia.for_family.utils.LanguageUtils;
import rs.dornevia.for_family.utils.PreferenceUtility;

public class SettingsFragment extends Fragment {
    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_fragment, container, false);
        Switch notificationSwitch=view.findViewById(R.id.notification_switch);
         String notifications_allowed = LanguageUtils.getValue(LanguageUtils.notifications_allowed);
         notificationSwitch.setText(notifications_allowed);
         // With no stored value the switch starts checked, so notifications count as on by
         // default.
         boolean allowNotifications= PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("notifications", true);
         notificationSwitch.setChecked(allowNotifications);
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The preference is always written, but the topics are changed only when "site_id"
                // is stored; without it the switch just saves the flag and shows the toast.
                if(isChecked){
                    PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("notifications", true).apply();
                    String siteId= PreferenceManager.getDefaultSharedPreferences(getContext()).getString("site_id", null);
                    if (siteId != null) {
                        // Topic names are a prefix plus the site id, for example "news." followed
                        // by the id; the off branch below must use the same four names to undo
                        // these subscriptions.
                        FirebaseMessaging.getInstance().subscribeToTopic("objects." + siteId);
                        FirebaseMessaging.getInstance().subscribeToTopic("products." + siteId);
                        FirebaseMessaging.getInstance().subscribeToTopic("companies." + siteId);
                        FirebaseMessaging.getInstance().subscribeToTopic("news." + siteId);
                    }
                    String notify_on = LanguageUtils.getValue(LanguageUtils.notifications_on);
                    Toast.makeText(getContext(), notify_on, Toast.LENGTH_SHORT).show();
                }
                else {
                    PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("notifications", false).apply();
                    String siteId= PreferenceManager.getDefaultSharedPreferences(getContext()).getString("site_id", null);
                    if (siteId!=null) {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("objects."+siteId);
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("products."+siteId);
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("companies."+siteId);
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("news."+siteId);
                    }
                    String notify_off = LanguageUtils.getValue(LanguageUtils.notifications_off);
                    Toast.makeText(getContext(),notify_off, Toast.LENGTH_SHORT).show();
                }
            }
        });
        if(FeatureConfig.MULTILANGUAGE_ENABLED) {
            TextView languageSettings = view.findViewById(R.id.language_settings);
            String language = LanguageUtils.getValue(LanguageUtils.language);
            // Unless the translation is already "Language", the English word is appended so the
            // label stays readable whatever language is set; for example, a translation X shows as
            // X/Language.
            if (!"Language".equals(language)) {
                language+="/Language";
            }
            languageSettings.setText(language);
            languageSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAlert();
                }
            });
            ImageView language_image=view.findViewById(R.id.settingsIcon);
            language_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAlert();
                }
            });
        }
        else{
            // With the feature off, the whole language row is hidden and neither click listener is
            // set.
            RelativeLayout language_settings_container = view.findViewById(R.id.language_settings_container);
            language_settings_container.setVisibility(View.GONE);
        }
        return view;
    }
    private void showAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        String select_language = LanguageUtils.getValue(LanguageUtils.select_language);
        // Same rule as the settings label: any translation other than the English text gets
        // "/Select language" appended.
        if (!"Select language".equals(select_language)) {
            select_language += "/Select language";
        }
        builder.setTitle(select_language);
        final List<String> strings = new ArrayList<String>();
        // The position in this list is the language index passed to PreferenceUtility, so the
        // order must match the values getLanguage returns.
        strings.add("Српски");
        strings.add("Bosanski");
        strings.add("Hrvatski");
        strings.add("English");
        // Read once when the dialog opens, so it marks the starting row and acts as the baseline
        // the Yes button compares against.
        final int selectedItem=PreferenceUtility.getLanguage(getContext());
        builder.setSingleChoiceItems(strings.toArray(new CharSequence[strings.size()]), selectedItem, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The tapped language is saved at once, before Yes or No is pressed; tapping the
                // row that is already saved writes nothing.
                if (which != PreferenceUtility.getLanguage(getContext()))
                {
                    PreferenceUtility.setLanguage(getContext(),which);

                }
            }
        });
        String no_text = LanguageUtils.getValue(LanguageUtils.no);
        // A null listener means No only closes the dialog.
        builder.setNegativeButton(no_text, null);
        String yes_text = LanguageUtils.getValue(LanguageUtils.yes);
        builder.setPositiveButton(yes_text,  new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The restart happens only if the saved language differs from the one when the
                // dialog opened, so pressing Yes without a change does nothing.
                if (PreferenceUtility.getLanguage(getContext()) != selectedItem){
                    Intent intent = new Intent(getContext(), SplashScreen.class);
                    // NEW_TASK with CLEAR_TASK removes the existing activities, so SplashScreen
                    // starts as the only activity of a new task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }
        });
        AlertDialog alerta = builder.create();
        alerta.show();
    }
}
