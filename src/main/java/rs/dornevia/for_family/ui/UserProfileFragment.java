/*
 * Shows and edits the user's profile (name, phone, e-mail, code, address and city), kept in the
 * app's default shared preferences under the public key constants. Building the view fills each
 * field from its stored value, and if no e-mail is stored it opens a Google account picker whose
 * result fills the e-mail field. Saving writes non-empty fields at once, but a new code goes to
 * the server first and is stored only on a positive reply, with a blocking loader shown meanwhile.
 * Each change to the code refreshes the cart's code flag and price, and static getters let other
 * code read the stored values.
 */
package rs.dornevia.for_family.ui;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.AccountPicker;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rs.dornevia.for_family.MainActivity;
import rs.dornevia.for_family.R;
import rs.dornevia.for_family.model.Cart;
import rs.dornevia.for_family.model.MainModel;
import rs.dornevia.for_family.model.Url;
import rs.dornevia.for_family.utils.LanguageUtils;

public class UserProfileFragment extends Fragment {

    /**
     * Shared-preference keys, written by the save button and read by onCreateView and the static
     * getters; changing one leaves values already saved under the old key unreachable.
     */
    public static String USERNAME = "USERNAME";
    public static String USER_PHONE = "USER_PHONE";
    public static String USER_EMAIL = "USER_EMAIL";
    public static String USER_CODE = "USER_CODE";
    public static String USER_ADDRESS = "USER_ADDRESS";
    public static String USER_CITY = "USER_CITY";
    /**
     * Ties the account-picker result in onActivityResult to the launch in onCreateView.
     */
    private static int REQUEST_CODE = 23;
    private TextInputEditText username;
    private TextInputEditText email;
    private TextInputEditText code;
    private TextInputEditText address;
    private TextInputEditText city;
    /**
     * Created by showLoader just before checkCode and dismissed by checkCode's callbacks; a new
     * dialog replaces it on every save that sends a new code.
     */
    AlertDialog loader;

    public static UserProfileFragment newInstance() {
        return new UserProfileFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Hints are set from LanguageUtils each time the view is built, so they follow the current
        // language; the code hint gets a trailing colon.
        View view = inflater.inflate(R.layout.fragment_user_profile, container, false);
        ((TextInputLayout) view.findViewById(R.id.profile_name_label)).setHint(LanguageUtils.getValue(LanguageUtils.name_label));
        ((TextInputLayout) view.findViewById(R.id.profile_mail_label)).setHint(LanguageUtils.getValue(LanguageUtils.email_label));
        ((TextInputLayout) view.findViewById(R.id.profile_phone_label)).setHint(LanguageUtils.getValue(LanguageUtils.phone_label));
        ((TextInputLayout) view.findViewById(R.id.profile_code_label)).setHint(LanguageUtils.getValue(LanguageUtils.bar_code) + ":");
        ((TextInputLayout) view.findViewById(R.id.profile_adress_label)).setHint(LanguageUtils.getValue(LanguageUtils.address_label));
        ((TextInputLayout) view.findViewById(R.id.profile_city_label)).setHint(LanguageUtils.getValue(LanguageUtils.city_label));


        username = view.findViewById(R.id.profile_name);
        // phone is a local rather than a field, but the click listener below captures it, so it is
        // still read on save.
        TextInputEditText phone = view.findViewById(R.id.profile_phone);
        email = view.findViewById(R.id.profile_mail);
        code = view.findViewById(R.id.profile_code);
        address = view.findViewById(R.id.profile_adress);
        city = view.findViewById(R.id.profile_city);


        String emailValue = null;

        // With no stored e-mail, the chooser is launched for "com.google" accounts only, with none
        // preselected. The chosen name only fills the field, in onActivityResult, and is saved
        // when the user taps save. Until then the chooser opens again each time the view is built.
        if (PreferenceManager.getDefaultSharedPreferences(getContext()).contains(USER_EMAIL)) {
            emailValue = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(USER_EMAIL, null);
        } else {
            Intent googlePicker = AccountPicker.newChooseAccountIntent(null, null, new String[]{"com.google"}, false, null, null, null, null);
            startActivityForResult(googlePicker, REQUEST_CODE);
        }
        if (emailValue != null) {
            email.setText(emailValue);
        }
        // The other fields follow the same pattern: a value is shown only if its key exists;
        // otherwise the field is left as inflated.
        String phoneValue = null;
        if (PreferenceManager.getDefaultSharedPreferences(getContext()).contains(USER_PHONE)) {
            phoneValue = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(USER_PHONE, null);
        }
        if (phoneValue != null) {
            phone.setText(phoneValue);
        }
        String usernameValue = null;
        if (PreferenceManager.getDefaultSharedPreferences(getContext()).contains(USERNAME)) {
            usernameValue = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(USERNAME, null);
        }
        if (usernameValue != null) {
            username.setText(usernameValue);
        }

        String codeValue = null;
        if (PreferenceManager.getDefaultSharedPreferences(getContext()).contains(USER_CODE)) {
            codeValue = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(USER_CODE, null);
        }
        if (codeValue != null) {
            code.setText(codeValue);
        }



        String addressValue = null;
        if (PreferenceManager.getDefaultSharedPreferences(getContext()).contains(USER_ADDRESS)) {
            addressValue = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(USER_ADDRESS, null);
        }
        if(addressValue != null) {
            address.setText(addressValue);
        }
        String cityValue = null;
        if (PreferenceManager.getDefaultSharedPreferences(getContext()).contains(USER_CITY)) {
            cityValue = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(USER_CITY, null);
        }
        if(cityValue != null) {
            city.setText(cityValue);
        }

        Button button = view.findViewById(R.id.button_save);
        button.setText(LanguageUtils.getValue(LanguageUtils.button_save));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so edits made after the view was built are saved, including
                // an e-mail filled in by the account picker.
                String usernameValue = username.getText().toString();
                String phoneValue = phone.getText().toString();
                String emailValue = email.getText().toString();
                String codeValue = code.getText().toString();
                String addressValue = address.getText().toString();
                String cityValue = city.getText().toString();

                // Only non-empty values are written. Clearing a field leaves the old value in
                // preferences: an erased phone number, for example, reappears the next time the
                // view is built.
                if (usernameValue != null && usernameValue.length() > 0) {
                    PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString(USERNAME, usernameValue).apply();
                }

                if (phoneValue != null && phoneValue.length() > 0) {
                    PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString(USER_PHONE, phoneValue).apply();
                }


                if (emailValue != null && emailValue.length() > 0) {
                    PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString(USER_EMAIL, emailValue).apply();
                }

                if (addressValue != null && addressValue.length() > 0) {
                    PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString(USER_ADDRESS, addressValue).apply();
                }

                if (cityValue != null && cityValue.length() > 0) {
                    PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString(USER_CITY, cityValue).apply();
                }

                // The code is the exception: an empty field removes the stored code. A non-empty
                // code is not saved here; it is stored only after checkCode gets a positive server
                // reply. The code already stored is not checked again.
                if (codeValue != null && codeValue.length() > 0) {
                    // getUserCode returns null when nothing is stored, so the first code entered
                    // always differs from it and is sent.
                    if (!codeValue.equals(getUserCode(getContext()))) {
                        // The loader must exist before checkCode runs, because its callbacks
                        // dismiss it.
                        showLoader();
                        checkCode(codeValue);
                    }
                } else {
                    PreferenceManager.getDefaultSharedPreferences(getContext()).edit().remove(USER_CODE).apply();
                }

                // Runs before any server reply, so a removed code takes effect here, while a new
                // one takes effect only when checkCode's callback calls this again.
                updateCodeVisibility();
                // Appears at once, before a pending code check has finished.
                Toast.makeText(getContext(), LanguageUtils.getValue(LanguageUtils.saved_category), Toast.LENGTH_SHORT).show();
            }
        });

        return view;
    }

    /**
     * Sets Cart's code flag from whether a non-empty code is stored and asks the cart to recompute
     * its price; both branches recompute, and only the flag differs.
     */
    private void updateCodeVisibility() {
        if (getUserCode(getContext()) != null) {
            Cart.isThereACode = true;
            Cart.getInstance().updatePrice();
        } else {
            Cart.isThereACode = false;
            Cart.getInstance().updatePrice();
        }
    }

    /**
     * Alert with an empty title and the localized invalid-code message; its one button, labelled
     * with the cancel text, only dismisses it.
     */
    private void showInvalidCodeAlert() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setTitle("");
        alertDialog.setMessage(LanguageUtils.getValue(LanguageUtils.invalid_bar_code));
        alertDialog.setPositiveButton(LanguageUtils.getValue(LanguageUtils.button_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Asks the server about code with a GET to the URL made by joining Url.BASE_URL, Url.CODE, the
     * code and Url.CHECK, and sends the site id in the Url.HEADER_SITE header. A reply is accepted
     * unless its "data" field reads "false", and acceptance stores the code. A rejection, a
     * missing data field or a failed request shows the invalid-code alert instead.
     */
    public void checkCode(final String code) {
        String url = Url.BASE_URL + Url.CODE + code + Url.CHECK;
        // default socket factory, so server certificates are verified
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        // Empty parameters: what the server needs is carried in the path and the header.
        RequestParams rp = new RequestParams();
        client.addHeader(Url.HEADER_SITE, MainModel.getInstance().SITE_ID);
        client.get(url, rp, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // getString throws when "data" is absent, and the catch then falls through to
                    // the invalid-code path below, the same as a "false" reply.
                    if (!response.getString("data").equals("false")) {
                        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString(USER_CODE, code).apply();
                        updateCodeVisibility();
                        // The return skips the invalid-code handling that follows.
                        loader.dismiss();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                loader.dismiss();
                showInvalidCodeAlert();
                // The rejected code was never written, so this restores the cart to whatever code
                // was stored before.
                updateCodeVisibility();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
            }

            // No connection, a timeout or an error with a JSON body comes in the JSONObject
            // variant, a JSON array body in the JSONArray one, any other body in this one.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showInvalidCodeAlert();
                updateCodeVisibility();
                loader.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Both JSON failure variants forward to the string one with a null body, so they
                // get the same alert, refresh and dismissal.
                onFailure(statusCode, headers, (String) null, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                onFailure(statusCode, headers, (String) null, throwable);
            }


            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
                super.onRetry(retryNo);
            }
        });
    }

    /**
     * Returns null when the key was never written. Unlike the code, address and city getters, the
     * name, phone and e-mail getters return a stored empty string as it is.
     */
    public static String getUserName(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(USERNAME, null);
    }

    public static String getUserPhone(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(USER_PHONE, null);
    }

    public static String getUserEmail(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(USER_EMAIL, null);
    }

    /**
     * A stored "" counts as no code, both for updateCodeVisibility and for the comparison on save.
     */
    public static String getUserCode(Context context) {
        String value = PreferenceManager.getDefaultSharedPreferences(context).getString(USER_CODE, null);
        if(value != null && value.equals("")) {
            value = null;
        }
        return value;
    }

    /**
     * Builds the dialog from the loading_dialog layout with MainActivity.instance's inflater and
     * the localized code-loading text. It is not cancelable, so the back button cannot close it;
     * only checkCode's callbacks, through loader, do.
     */
    private void showLoader() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        View dialogView = MainActivity.instance.getLayoutInflater().inflate(R.layout.loading_dialog, null);
        TextView loaderText = dialogView.findViewById(R.id.loaderText);
        loaderText.setText(LanguageUtils.getValue(LanguageUtils.code_loader));
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);

        loader = dialogBuilder.create();
        loader.show();
    }

    public static String getUserAddress(Context context) {
        String value = PreferenceManager.getDefaultSharedPreferences(context).getString(USER_ADDRESS, null);
        if(value != null && value.equals("")) {
            value = null;
        }
        return value;
    }

    public static String getUserCity(Context context) {
        String value = PreferenceManager.getDefaultSharedPreferences(context).getString(USER_CITY, null);
        if(value != null && value.equals("")) {
            value = null;
        }
        return value;
    }

    /**
     * On RESULT_OK for the picker's request code, the chosen account name fills the e-mail field
     * without saving it. A cancelled picker or another request code leaves the field unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                String email = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                if (email != null) {
                    this.email.setText(email);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
