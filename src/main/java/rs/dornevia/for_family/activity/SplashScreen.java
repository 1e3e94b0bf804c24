/*
 * Runs the startup screen. It sets up the shared HTTP client, makes sure a display language is
 * chosen, fetches the site's content as a strict chain of requests, and then moves on to
 * MainActivity. Each step's response handler parses a JSON array into the shared MainModel
 * singleton and only then starts the next request, so later steps can link items to the
 * categories, companies and objects stored by earlier ones. Every request sends the site id
 * header, and a failed request shows a retry dialog that clears MainModel and restarts from the
 * first step. The load steps are static, so they reach the screen through the static instance
 * field and the Context passed along the chain.
 */
package rs.dornevia.for_family.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.security.ProviderInstaller;

import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rs.dornevia.for_family.MainActivity;
import rs.dornevia.for_family.R;
import rs.dornevia.for_family.config.FeatureConfig;
import rs.dornevia.for_family.json.Utils;
import rs.dornevia.for_family.model.Category;
import rs.dornevia.for_family.model.CategoryObject;
import rs.dornevia.for_family.model.City;
import rs.dornevia.for_family.model.Company;
import rs.dornevia.for_family.model.Image;
import rs.dornevia.for_family.model.MainModel;
import rs.dornevia.for_family.model.Product;
import rs.dornevia.for_family.model.Url;
import rs.dornevia.for_family.utils.LanguageUtils;
import rs.dornevia.for_family.utils.PreferenceUtility;
import rs.dornevia.for_family.utils.Tls12SocketFactory;

/**
 * The screen is a one-way gate: it either finishes itself through a Cancel button or Back, or
 * hands over to MainActivity and finishes once the last load step is done.
 */
public class SplashScreen extends AppCompatActivity {

    /**
     * Preference key under which onCreate stores MainModel.SITE_ID on every launch, overwriting
     * any earlier value.
     */
    public static final String PREFERENCE_SITE_ID = "site_id";
    /**
     * Preference key for the notification switch. onCreate writes true only when the key is
     * absent, so a value already saved, including false, is kept.
     */
    public static final String NOTIFICATIONS_ALLOWED = "notifications";

    /**
     * Holds the most recently created splash screen and is set at the start of onCreate. The
     * static load methods have no activity of their own, so their onError handlers show the retry
     * dialog through this field.
     */
    private static SplashScreen instance;

    /**
     * Back on a dialog that loading waits for closes the screen, as the alerts' Cancel button does,
     * where a plain dismissal would leave the screen waiting. A tap outside them does nothing.
     */
    private final DialogInterface.OnCancelListener finishOnCancel = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any request is started, so an error arriving from the chain can already reach
        // this screen.
        instance = this;
        // Starts an asynchronous provider update. The code below does not wait for its result
        // before building the client or starting requests.
        upgradeSecurityProvider();

        // The client must be handed to AndroidNetworking before collectData issues the first
        // request, which is why this comes ahead of both branches below.
        final OkHttpClient okHttpClient = getUnsafeOkHttpClient();
        AndroidNetworking.initialize(getApplicationContext(), okHttpClient);
        setContentView(R.layout.activity_splash_screen);

        // When multiple languages are enabled and none is saved yet, loading is deferred until the
        // user picks a language in the dialog. Otherwise the language utilities are initialised
        // from what is stored and loading starts at once.
        if (FeatureConfig.MULTILANGUAGE_ENABLED && !PreferenceUtility.isLanguageSaved(getApplicationContext())) {

            // The worker thread only posts dialog() back to the main thread, so the dialog is
            // built there and shown after onCreate has returned and the preference writes below
            // have run.
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog();
                        }
                    });
                }
            });
            t.start();
        } else {
            // Initialised before collectData because the parsers read language-dependent entries,
            // such as the LanguageUtils.getLangString lookups in the extra field loops of
            // loadObjects and loadCompanies.
            LanguageUtils.init(getApplicationContext());
            collectData();
        }

        // Empties the process-wide model that may still hold data from an earlier load. The retry
        // buttons clear it again before each restart.
        MainModel.clear();

        // Checked with contains rather than read with a default, so only the first run writes true
        // and a choice the user saved later is never overwritten here.
        boolean contains = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).contains(NOTIFICATIONS_ALLOWED);
        if (!contains) {
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean(NOTIFICATIONS_ALLOWED, true).apply();
        }
        // Written on every start, so the stored value matches the SITE_ID that every request in
        // the chain sends as its site header.
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString(PREFERENCE_SITE_ID, MainModel.SITE_ID).apply();
    }

    /**
     * Loading starts from this dialog only after an item is picked. Back closes the screen through
     * finishOnCancel, and there is no other button.
     */
    void dialog() {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle("Select language");


        // The list index is what gets saved: Српски is 0, Bosanski 1, Hrvatski 2, English 3.
        // PreferenceUtility.setLanguage receives that index, so reordering or inserting entries
        // changes what an already saved value means.
        List<String> types = new ArrayList<>();
        types.add("Српски");
        types.add("Bosanski");
        types.add("Hrvatski");
        types.add("English");
        // -1 shows the list with nothing checked, so the language always comes from a tap.
        b.setSingleChoiceItems(
                types.toArray(new CharSequence[types.size()]),
                -1,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Order matters here: the choice is saved, the language utilities are
                        // initialised from it, and only then does collectData start requests whose
                        // parsers read language-dependent fields.
                        PreferenceUtility.setLanguage(getApplicationContext(), which);
                        LanguageUtils.init(getApplicationContext());

                        // dismiss does not fire the cancel listener, so picking an item closes the
                        // dialog without finishing the screen.
                        dialog.dismiss();
                        collectData();
                    }

                });

        AlertDialog d = b.create();
        // With outside taps disabled, only a pick or Back can end the dialog, and each of those
        // leads somewhere: loading or finish.
        d.setCanceledOnTouchOutside(false);
        d.setOnCancelListener(finishOnCancel);
        d.show();
    }

    /**
     * This is the offline path of collectData and is shown before any request is sent. OK clears
     * the model and calls collectData again, which re-checks connectivity and may show this alert
     * anew. Cancel closes the screen.
     */
    private void displayNetworkAlert() {
        // If building or showing the dialog throws, the catch falls back to a long toast with the
        // same message and closes the screen, so the user is never left on a splash with nothing
        // happening.
        try {
            AlertDialog alertDialog = new AlertDialog.Builder(SplashScreen.this).create();
            alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
            alertDialog.setMessage(LanguageUtils.getValue(LanguageUtils.no_internet_connection));
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, LanguageUtils.getValue(LanguageUtils.button_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Cleared before retrying so a reload starts from an empty model.
                    MainModel.clear();
                    collectData();
                }
            });
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, LanguageUtils.getValue(LanguageUtils.button_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            // Same cancel rules as the language dialog: outside taps do nothing and Back finishes
            // the screen.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setOnCancelListener(finishOnCancel);
            alertDialog.show();
        } catch (Exception e) {
            Toast.makeText(SplashScreen.this, LanguageUtils.getValue(LanguageUtils.no_internet_connection), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Shown by any failed request. OK clears MainModel and restarts the whole chain from the news
     * categories. Cancel closes the screen.
     */
    private void showUnsuccessfulHTTPRequestAlert(Context context) {
        // context is whatever was passed down the chain. When the chain starts from collectData,
        // that is this screen.
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialog.setMessage(LanguageUtils.getValue(LanguageUtils.no_internet_connection));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, LanguageUtils.getValue(LanguageUtils.button_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Clearing first matters here, because steps before the failing one may already
                // have stored items in MainModel, and the restart begins again at the first step.
                MainModel.clear();
                collectData();
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, LanguageUtils.getValue(LanguageUtils.button_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setOnCancelListener(finishOnCancel);
        alertDialog.show();
    }

    // Starts the chained loading: news categories, categories, company categories,
    // cities, news, companies, objects, products and galleries.
    public void collectData() {
        // Only checks for an active connection. A server or parse failure shows up later through
        // each request's onError instead.
        if (isOnline()) {
            // startNew is true so that the last step, loadGaleries, opens MainActivity. Passing
            // this screen as context is what makes the cast there valid.
            loadNewsCategories(true, SplashScreen.this);
        } else {
            displayNetworkAlert();
        }
    }

    /**
     * Returns true only when an active network exists and reports itself both connected and
     * available. With no active network, getActiveNetworkInfo gives null and the result is false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnected() && netInfo.isAvailable());
    }


    /**
     * Fifth step in the chain. It stores each kept news item in newsObjectMap, attaches it to its
     * news category when newsMap holds that category id, and then continues with loadCompanies. An
     * item is dropped when its status is 0, when getLangObject finds no entry, or when the title
     * is null or the text "null".
     */
    private static void loadNews(final boolean startNew, final Context context) {
        AndroidNetworking.get(Url.BASE_URL + Url.NEWS)
                .addHeaders(Url.HEADER_SITE, MainModel.getInstance().SITE_ID)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Each item has its own try, so a malformed entry is logged and skipped
                        // while the rest of the array is still processed.
                        for (int j = 0; j < response.length(); j++) {
                            try {
                                JSONObject news = response.getJSONObject(j);
                                String id = Utils.getString(news, "id");

                                // getInt throws when status is missing or not numeric, which skips
                                // the item through the catch.
                                int status = news.getInt("status");

                                if (status != 0) {
                                    String title = null;
                                    String image = Utils.getString(news, "image");

                                    JSONObject newsLang = Utils.getLangObject(news.getJSONArray("langs"));
                                    if (newsLang != null) {
                                        title = Utils.getString(newsLang, "title");
                                    }

                                    if (title != null && !"null".equals(title)) {
                                        String publish_date = Utils.getString(news, "publish_date");
                                        // newsLang is non-null here, since a non-null title could
                                        // only have been read from it.
                                        String introduction = Utils.getString(newsLang, "introduction");
                                        String description = Utils.getString(newsLang, "content");
                                        String video = Utils.getString(news, "video");
                                        String position = Utils.getString(news, "position");

                                        CategoryObject newsObject = new CategoryObject(id, title, introduction, description, null, null, null, null, video, null, null, null, null, position, null);
                                        newsObject.setImageUrl(image);
                                        newsObject.publish_date = publish_date;
                                        // Marks the object as news, because news and directory
                                        // objects share the CategoryObject type.
                                        newsObject.isNewsObject = true;

                                        // A repeated id keeps the object stored first in
                                        // newsObjectMap, while the later object is still attached
                                        // to its category below.
                                        if (!MainModel.getInstance().newsObjectMap.containsKey(id)) {
                                            MainModel.getInstance().newsObjectMap.put(id, newsObject);
                                        }

                                        // Throws when the item has no category object. The item
                                        // then stays in newsObjectMap but is neither attached to a
                                        // category nor given an object_url.
                                        String newsCategoryId = news.getJSONObject("category").getString("id");

                                        if (MainModel.getInstance().newsMap.containsKey(newsCategoryId)) {
                                            MainModel.getInstance().newsMap.get(newsCategoryId).addObject(newsObject);
                                        }

                                        // object_url is built from the news id, the category id
                                        // and the seo_url field. It is set after the category
                                        // lookup, so only items with a readable category get one.
                                        newsObject.object_url = "https://portal.example/novosti/" + id + "-" + newsCategoryId + "/" + Utils.getString(news, "seo_url");
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Reached after every item, whatever failed, so parse errors never stop
                        // the chain; only a failed request does.
                        loadCompanies(startNew, context);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Goes through the static instance because this listener belongs to a
                        // static method and has no activity of its own.
                        instance.showUnsuccessfulHTTPRequestAlert(context);
                    }
                });
    }

    /**
     * Final step in the chain. It attaches gallery photos to the objects and companies stored by
     * loadObjects and loadCompanies, then opens MainActivity when startNew is set. A gallery whose
     * object or company id is not in objectMap or companyMap adds nothing for that side.
     */
    private static void loadGaleries(final boolean startNew, final Context context) {
        AndroidNetworking.get(Url.BASE_URL + Url.GALERY)
                .addHeaders(Url.HEADER_SITE, MainModel.getInstance().SITE_ID)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {

                    @Override
                    public void onResponse(JSONArray response) {
                        for (int i = 0; i < response.length(); i++) {
                            // Declared outside the inner tries so each Image built below carries
                            // the id of the gallery it came from.
                            String galleryId = null;
                            try {
                                JSONObject galery = response.getJSONObject(i);
                                galleryId = galery.getString("id");

                                // The object part and the company part each have their own try, so
                                // a gallery without an object key can still give its photos to a
                                // company, and the reverse.
                                try {
                                    String objectId = galery.getJSONObject("object").getString("id");

                                    if (MainModel.getInstance().objectMap.containsKey(objectId)) {
                                        CategoryObject object = MainModel.getInstance().objectMap.get(objectId);
                                        JSONArray photos = galery.getJSONArray("photos");

                                        // Photos are appended in response order. One gallery can
                                        // add the same photos to both an object and a company.
                                        for (int j = 0; j < photos.length(); j++) {
                                            JSONObject photo = photos.getJSONObject(j);
                                            String filename = Utils.getString(photo, "filename");
                                            Image image = new Image(galleryId, filename, null);
                                            object.galery.add(image);
                                        }
                                    }
                                } catch (JSONException e) {
                                }

                                try {
                                    String companyId = galery.getJSONObject("company").getString("id");

                                    if (MainModel.getInstance().companyMap.containsKey(companyId)) {
                                        Company company = MainModel.getInstance().companyMap.get(companyId);
                                        JSONArray photos = galery.getJSONArray("photos");

                                        for (int j = 0; j < photos.length(); j++) {
                                            JSONObject photo = photos.getJSONObject(j);
                                            String filename = Utils.getString(photo, "filename");
                                            Image image = new Image(galleryId, filename, null);
                                            company.galery.add(image);
                                        }
                                    }
                                } catch (JSONException e) {
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }


                        // With startNew false the chain only refills MainModel and ends here. With
                        // true, context must be a SplashScreen or the cast throws; collectData
                        // passes this screen.
                        if (startNew) ((SplashScreen) context).startActivity(false);
                    }

                    @Override
                    public void onError(ANError anError) {
                        instance.showUnsuccessfulHTTPRequestAlert(context);
                    }
                });
    }


    /**
     * Opens MainActivity and finishes this screen so Back does not return to it. Push extras are
     * forwarded when the launch intent has push set to true or carries an id extra. topic falls
     * back to the from extra when it is absent, and fromCache is passed on as the offline flag.
     */
    private void startActivity(boolean fromCache) {
        final Intent intent = new Intent(this, MainActivity.class);
        final Intent initIntent = getIntent();
        boolean isPushNotification = initIntent.getBooleanExtra("push", false);
        // For example, a launch intent with only id "42" and no push extra still forwards push
        // true and id "42" to MainActivity.
        if (isPushNotification || (initIntent.getExtras() != null && initIntent.getExtras().getString("id") != null)) {
            intent.putExtra("push", true);
            intent.putExtra("id", initIntent.getStringExtra("id"));
            intent.putExtra("offline", fromCache);
            String topic = initIntent.getStringExtra("topic");
            intent.putExtra("topic", topic != null ? topic : initIntent.getStringExtra("from"));
        }
        // This is the framework's startActivity(Intent), chosen by the argument type, not the
        // boolean method it is called from.
        startActivity(intent);
        finish();
    }

    /**
     * Turns a category array into Category trees, recursing into each children array. Items with
     * status 0, with no language entry or with a null name are skipped together with all their
     * children. Only the returned top level is left to the caller; every deeper level is put into
     * categoryMap here. For A with child B with child C, the innermost call returns [C], the
     * middle call stores C and returns [B], and the outer call stores B and returns [A].
     */
    private static ArrayList<Category> processCategories(final JSONArray response) {
        ArrayList<Category> categories = new ArrayList<>();

        for (int i = 0; i < response.length(); i++) {
            try {
                JSONObject category = response.getJSONObject(i);
                // getString and getInt throw on a missing id or status, which skips just this
                // entry.
                String categoryId = category.getString("id");
                int status = category.getInt("status");

                if (status != 0) {
                    String categoryImage = Utils.getString(category, "image");
                    String categoryPosition = Utils.getString(category, "position");

                    JSONObject categoryLang = Utils.getLangObject(category.getJSONArray("langs"));

                    if (categoryLang != null) {
                        String name = Utils.getString(categoryLang, "name");

                        if (name != null) {
                            Category categoryObject = new Category(categoryId, name, categoryImage, categoryPosition);
                            // Added to the result before children are read, so if the children
                            // array is missing, the exception leaves this category in the list
                            // without subcategories.
                            categories.add(categoryObject);

                            JSONArray children = category.getJSONArray("children");
                            if (children.length() > 0) {
                                ArrayList<Category> subCategories = processCategories(children);

                                for (Category subCategory : subCategories) {
                                    // put overwrites, so if a subcategory id appears twice in the
                                    // tree, categoryMap points at the one parsed last.
                                    MainModel.getInstance().categoryMap.put(subCategory.id, subCategory);
                                }

                                categoryObject.subCategories = subCategories;
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return categories;
    }

    /**
     * Second step in the chain. It reads categories of type object, registers each top-level one
     * through addCategory, and then continues with loadCompanyCategory. Deeper levels were already
     * put into categoryMap by processCategories.
     */
    public static void loadData(final boolean startNew, final Context context) {

        AndroidNetworking.get(Url.BASE_URL + Url.CATEGORY + "?type=object")
                .addHeaders(Url.HEADER_SITE, MainModel.getInstance().SITE_ID)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        ArrayList<Category> categories = processCategories(response);
                        for (Category category : categories) {
                            MainModel.getInstance().addCategory(category);
                        }

                        loadCompanyCategory(startNew, context);
                    }

                    @Override
                    public void onError(ANError anError) {
                        instance.showUnsuccessfulHTTPRequestAlert(context);
                    }
                });
    }

    /**
     * Fourth step in the chain. It stores each city whose language entry has a name, then
     * continues with loadNews. Unlike the other lists, cities have no status check.
     */
    public static void loadCities(final boolean startNew, final Context context) {
        AndroidNetworking.get(Url.BASE_URL + Url.CITIES)
                .addHeaders(Url.HEADER_SITE, MainModel.getInstance().SITE_ID)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {

                        for (int i = 0; i < response.length(); i++) {
                            try {

                                JSONObject cityObject = response.getJSONObject(i);
                                String cityId = cityObject.getString("id");
                                String title = null;

                                JSONObject cityLang = Utils.getLangObject(cityObject.getJSONArray("langs"));

                                if (cityLang != null) {
                                    title = Utils.getString(cityLang, "name");
                                }

                                // A city is stored only when getLangObject found an entry and that
                                // entry's name was not null.
                                if (title != null) {
                                    City city = new City(cityId, title);
                                    MainModel.getInstance().addCity(city);
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Runs after all cities have been parsed, so companies, parsed later, come
                        // after the city list is complete.
                        loadNews(startNew, context);
                    }

                    @Override
                    public void onError(ANError anError) {
                        instance.showUnsuccessfulHTTPRequestAlert(context);
                    }
                });
    }

    /**
     * Third step in the chain. Company categories are hung under the category with id 622 and
     * registered in categoryMap, then loadCities runs. If 622 is not in categoryMap, only the
     * deeper levels stored by processCategories remain and the top level is dropped.
     */
    public static void loadCompanyCategory(final boolean startNew, final Context context) {
        AndroidNetworking.get(Url.BASE_URL + Url.CATEGORY + "?type=companies")
                .addHeaders(Url.HEADER_SITE, MainModel.getInstance().SITE_ID)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        ArrayList<Category> companyCategories = processCategories(response);

                        if (MainModel.getInstance().categoryMap.containsKey("622")) {
                            Category category = MainModel.getInstance().categoryMap.get("622");

                            // Each top-level company category becomes a subcategory of 622 and
                            // also gets its own categoryMap entry, so loadCompanies and
                            // loadProducts can find it by id.
                            for (Category companyCategory : companyCategories) {
                                category.addSubCategory(companyCategory);
                                MainModel.getInstance().categoryMap.put(companyCategory.id, companyCategory);
                            }
                        }

                        loadCities(startNew, context);
                    }

                    @Override
                    public void onError(ANError anError) {
                        instance.showUnsuccessfulHTTPRequestAlert(context);
                    }
                });
    }

    /**
     * Eighth step in the chain. It stores products and links each one to the object, category and
     * company whose ids it names, using the maps filled by earlier steps, then continues with
     * loadGaleries.
     */
    public static void loadProducts(final boolean startNew, final Context context) {
        AndroidNetworking.get(Url.BASE_URL + Url.PRODUCT)
                .addHeaders(Url.HEADER_SITE, MainModel.getInstance().SITE_ID)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject product = response.getJSONObject(i);
                                String productId = product.getString("id");
                                int status = product.getInt("status");

                                // Products with status 0 are skipped before any field is read.
                                if (status != 0) {

                                    String image = Utils.getString(product, "image");

                                    String title = null;
                                    String introduction = null;
                                    String description = null;

                                    JSONObject productLang = Utils.getLangObject(product.getJSONArray("langs"));

                                    if (productLang != null) {
                                        title = Utils.getString(productLang, "title");
                                        introduction = Utils.getString(productLang, "introduction");
                                        description = Utils.getString(productLang, "content");
                                    }

                                    // title is non-null only when productLang was found. Products
                                    // without a title in the current language are skipped
                                    // entirely.
                                    if (title != null) {
                                        String price = Utils.getString(product, "price");
                                        String discount_price = Utils.getString(product, "discount_price");
                                        int stock = Utils.getInt(product, "stock");

                                        Product p = new Product(productId, title, introduction, description, null, discount_price, price, null, 0, null, image, stock);

                                        // Stored before the id lookups below, so a product missing
                                        // object_id, category_id or company_id stays in the model
                                        // but loses every link from the failing read onward.
                                        MainModel.getInstance().addProduct(p);

                                        String objectId = product.getString("object_id");

                                        if (MainModel.getInstance().objectMap.containsKey(objectId)) {
                                            CategoryObject object = MainModel.getInstance().objectMap.get(objectId);
                                            object.addProduct(p);
                                            p.object = object;
                                        }

                                        String categoryId = product.getString("category_id");

                                        if (MainModel.getInstance().categoryMap.containsKey(categoryId)) {
                                            Category category = MainModel.getInstance().categoryMap.get(categoryId);
                                            category.addProduct(p);
                                        }

                                        String companyId = product.getString("company_id");

                                        if (MainModel.getInstance().companyMap.containsKey(companyId)) {
                                            Company company = MainModel.getInstance().companyMap.get(companyId);
                                            company.addProduct(p);
                                            // Runs after the object link, so when both ids match,
                                            // p.object ends up as the company. The product still
                                            // appears in the lists of both the object and the
                                            // company.
                                            p.object = company;
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        loadGaleries(startNew, context);
                    }

                    @Override
                    public void onError(ANError anError) {
                        instance.showUnsuccessfulHTTPRequestAlert(context);
                    }
                });
    }

    /**
     * Asks Google Play services to update the security provider in the background. Success is only
     * logged, a failure posts Play services' error notification, and anything thrown while
     * starting the request is logged.
     */
    private void upgradeSecurityProvider(){
        try {
            ProviderInstaller.installIfNeededAsync(this, new ProviderInstaller.ProviderInstallListener() {
                @Override
                public void onProviderInstalled() {
                    Log.e("Provider", "New security provider installed.");

                }

                @Override
                public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
                    GooglePlayServicesUtil.showErrorNotification(errorCode, getApplicationContext());
                }
            });
        } catch (Exception e) {
            Log.e("Provider", "Unknown issue trying to install a new security provider", e);
        }
    }

    /**
     * Acts only below API 22 (LOLLIPOP_MR1). It builds a TLS 1.2 context with the default key and
     * trust sources, takes the platform's single default X509 trust manager, and installs both
     * through Tls12SocketFactory. Any exception is logged and the builder is returned as
     * configured up to that point. On newer versions the builder is returned untouched.
     */
    private static OkHttpClient.Builder enableTls12OnPreLollipop(OkHttpClient.Builder client) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                SSLContext sc = SSLContext.getInstance("TLSv1.2");
                // Null arguments select the default key managers, trust managers and random
                // source.
                sc.init(null, null, null);

                TrustManagerFactory trustManagerFactory =
                        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the system's default trust store.
                trustManagerFactory.init((KeyStore) null);
                TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
                // OkHttp takes the trust manager together with the socket factory, so anything
                // other than exactly one X509TrustManager aborts through the catch below before
                // the socket factory is replaced.
                if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                    throw new IllegalStateException("Unexpected default trust managers:"
                            + Arrays.toString(trustManagers));
                }
                X509TrustManager trustManager = (X509TrustManager) trustManagers[0];

                client.sslSocketFactory(new Tls12SocketFactory(sc.getSocketFactory()), trustManager);


                // The specs are listed in order of preference: first the modern spec limited to
                // TLS 1.2, then the compatible TLS spec. CLEARTEXT keeps plain http URLs usable.
                ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .tlsVersions(TlsVersion.TLS_1_2)
                        .build();

                List<ConnectionSpec> specs = new ArrayList<>();
                specs.add(cs);
                specs.add(ConnectionSpec.COMPATIBLE_TLS);
                specs.add(ConnectionSpec.CLEARTEXT);

                client.connectionSpecs(specs);
            } catch (Exception exc) {
                Log.e("OkHttpTLSCompat", "Error while setting TLS 1.2", exc);
            }
        }

        return client;
    }

    /**
     * Builds the client that onCreate hands to AndroidNetworking. Any exception is rethrown
     * unchecked, so it propagates out of onCreate.
     */
    private static OkHttpClient getUnsafeOkHttpClient() {
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            return enableTls12OnPreLollipop(builder).build();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * First step in the chain. It reads news categories, registers the top-level ones through
     * addNewsCategory, and then continues with loadData. startNew and context are passed unchanged
     * through every step down to loadGaleries.
     */
    public static void loadNewsCategories(final boolean startNew, final Context context) {


        AndroidNetworking.get(Url.BASE_URL + Url.CATEGORY + "?type=news")
                .addHeaders(Url.HEADER_SITE, MainModel.getInstance().SITE_ID)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {

                        ArrayList<Category> categories = processCategories(response);
                        for (Category category : categories) {
                            MainModel.getInstance().addNewsCategory(category);
                        }
                        loadData(startNew, context);
                    }

                    @Override
                    public void onError(ANError anError) {
                        instance.showUnsuccessfulHTTPRequestAlert(context);
                    }
                });
    }

    /**
     * Seventh step in the chain. It stores each object whose status is not 0 and whose name is
     * neither null nor the text "null" in objectMap, links it to its main category and to each
     * category in categories_other, then continues with loadProducts. Video, coordinates, discount
     * and social values come from extra_fields entries for the current language string.
     */
    private static void loadObjects(final boolean startNew, final Context context) {
        AndroidNetworking.get(Url.BASE_URL + Url.OBJECT)
                .addHeaders(Url.HEADER_SITE, MainModel.getInstance().SITE_ID)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {

                    @Override
                    public void onResponse(JSONArray response) {

                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject categoryObject = response.getJSONObject(i);
                                String objectId = Utils.getString(categoryObject, "id");
                                int status = categoryObject.getInt("status");

                                if (status != 0) {
                                    String image = Utils.getString(categoryObject, "image");

                                    JSONObject objectLang = Utils.getLangObject(categoryObject.getJSONArray("langs"));

                                    String name = null;
                                    String short_description = null;
                                    String description = null;
                                    String phone = null;
                                    String address = null;
                                    String email = null;
                                    String web = null;

                                    if (objectLang != null) {
                                        name = Utils.getString(objectLang, "name");
                                    }

                                    // objectLang is non-null here, since the name could only come
                                    // from it, so the language reads below cannot hit a null
                                    // object.
                                    if (name != null && !"null".equals(name)) {
                                        short_description = Utils.getString(objectLang, "short_description");

                                        description = Utils.getString(objectLang, "description");

                                        phone = Utils.getString(categoryObject, "phone");

                                        address = Utils.getString(objectLang, "address");
                                        email = Utils.getString(categoryObject, "email");
                                        web = Utils.getString(categoryObject, "web");

                                        String video = null;

                                        String latitude = null;
                                        String longitude = null;
                                        String discount = null;
                                        String facebook = null;
                                        String instagram = null;

                                        // Read before the object is built, so a missing
                                        // extra_fields array drops the whole object.
                                        JSONArray extraFields = categoryObject.getJSONArray("extra_fields");

                                        // The nested tries let one field fail on its own. A field
                                        // without tag or langs, without an entry for
                                        // LanguageUtils.getLangString, or whose value cannot be
                                        // read is skipped, and the other fields still apply. A tag
                                        // seen twice keeps the later value, and unknown tags are
                                        // ignored.
                                        for (int j = 0; j < extraFields.length(); j++) {
                                            try {
                                                JSONObject field = extraFields.getJSONObject(j);
                                                String tag = field.getString("tag");
                                                JSONObject langs = field.getJSONObject("langs");

                                                try {
                                                    JSONObject lang = langs.getJSONObject(LanguageUtils.getLangString());

                                                    try {
                                                        if (tag.equals("video")) {
                                                            video = lang.getString("value");
                                                        }

                                                        if (tag.equals("latitude")) {
                                                            latitude = lang.getString("value");
                                                        }

                                                        if (tag.equals("longitude")) {
                                                            longitude = lang.getString("value");
                                                        }

                                                        if (tag.equals("discount")) {
                                                            discount = lang.getString("value");
                                                        }

                                                        if (tag.equals("facebook")) {
                                                            try {
                                                                facebook = lang.getString("value");
                                                            } catch (Exception e) {

                                                            }
                                                        }

                                                        if (tag.equals("instagram")) {
                                                            instagram = lang.getString("value");
                                                        }
                                                    } catch (Exception e) {

                                                    }
                                                } catch (Exception e) {

                                                }
                                            } catch (Exception e) {

                                            }
                                        }


                                        String position = Utils.getString(categoryObject, "position");


                                        CategoryObject object = new CategoryObject(objectId, name, short_description, description, phone, address, email, web, video, latitude, longitude, discount, facebook, position, instagram);
                                        object.setImageUrl(image);

                                        // The first object parsed for an id stays in objectMap,
                                        // and loadProducts and loadGaleries look objects up there.
                                        // A later duplicate is still linked to its categories
                                        // below.
                                        if (!MainModel.getInstance().objectMap.containsKey(objectId)) {
                                            MainModel.getInstance().objectMap.put(objectId, object);
                                        }

                                        // A missing category object throws here, leaving the
                                        // object in objectMap but unlinked and without object_url.
                                        String objectCategoryId = categoryObject.getJSONObject("category").getString("id");

                                        if (MainModel.getInstance().categoryMap.containsKey(objectCategoryId)) {
                                            MainModel.getInstance().categoryMap.get(objectCategoryId).addObject(object);
                                        }

                                        object.object_url = "https://portal.example/objekti/" + objectId + "-" + objectCategoryId + "/" + Utils.getString(categoryObject, "seo_url");

                                        // A missing categories_other array throws after the main
                                        // category link and object_url are done, so only these
                                        // extra links are lost.
                                        JSONArray categoriesOtherArray = categoryObject.getJSONArray("categories_other");
                                        for (int j = 0; j < categoriesOtherArray.length(); j++) {
                                            String objectCategoryOtherId = categoriesOtherArray.getJSONObject(j).getString("id");

                                            if (MainModel.getInstance().categoryMap.containsKey(objectCategoryOtherId)) {
                                                MainModel.getInstance().categoryMap.get(objectCategoryOtherId).addObject(object);
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Only products come after objects, because loadProducts looks up both
                        // objectMap and companyMap.
                        loadProducts(startNew, context);
                    }

                    @Override
                    public void onError(ANError anError) {
                        instance.showUnsuccessfulHTTPRequestAlert(context);
                    }
                });
    }

    /**
     * Sixth step in the chain. It parses companies the same way loadObjects parses objects, but
     * stores them in companyMap and links them through Category.addCompany. It also reads a
     * webshop tag and a cities list, then continues with loadObjects.
     */
    private static void loadCompanies(final boolean startNew, final Context context) {
        AndroidNetworking.get(Url.BASE_URL + Url.COMPANY)
                .addHeaders(Url.HEADER_SITE, MainModel.getInstance().SITE_ID)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject companyObject = response.getJSONObject(i);
                                String companyId = Utils.getString(companyObject, "id");
                                int status = companyObject.getInt("status");

                                if (status != 0) {
                                    String image = Utils.getString(companyObject, "image");

                                    JSONObject companyLang = Utils.getLangObject(companyObject.getJSONArray("langs"));

                                    String name = null;
                                    String short_description = null;
                                    String description = null;
                                    String phone = null;
                                    String address = null;
                                    String email = null;
                                    String web = null;

                                    if (companyLang != null) {
                                        name = Utils.getString(companyLang, "name");
                                    }

                                    // companyLang is non-null here, since a non-null name could
                                    // only have come from it.
                                    if (name != null && !"null".equals(name)) {
                                        short_description = Utils.getString(companyLang, "short_description");

                                        description = Utils.getString(companyLang, "description");

                                        phone = Utils.getString(companyObject, "phone");

                                        address = Utils.getString(companyLang, "address");
                                        email = Utils.getString(companyObject, "email");
                                        web = Utils.getString(companyObject, "web");

                                        String video = null;

                                        String latitude = null;
                                        String longitude = null;
                                        String discount = null;
                                        String facebook = null;
                                        String instagram = null;
                                        String webshop = null;

                                        // A missing extra_fields array throws before the company
                                        // is built, dropping it entirely.
                                        JSONArray extraFields = companyObject.getJSONArray("extra_fields");

                                        for (int j = 0; j < extraFields.length(); j++) {
                                            try {
                                                JSONObject field = extraFields.getJSONObject(j);
                                                String tag = field.getString("tag");
                                                JSONObject langs = field.getJSONObject("langs");

                                                try {
                                                    JSONObject lang = langs.getJSONObject(LanguageUtils.getLangString());

                                                    try {
                                                        if (tag.equals("video")) {
                                                            video = lang.getString("value");
                                                        }

                                                        if (tag.equals("latitude")) {
                                                            latitude = lang.getString("value");
                                                        }

                                                        if (tag.equals("longitude")) {
                                                            longitude = lang.getString("value");
                                                        }

                                                        if (tag.equals("discount")) {
                                                            discount = lang.getString("value");
                                                        }

                                                        if (tag.equals("facebook")) {
                                                            try {
                                                                facebook = lang.getString("value");
                                                            } catch (Exception e) {

                                                            }
                                                        }

                                                        if (tag.equals("instagram")) {
                                                            try {
                                                                instagram = lang.getString("value");
                                                            } catch (Exception e) {

                                                            }
                                                        }

                                                        if (tag.equals("webshop")) {
                                                            webshop = lang.getString("value");
                                                        }
                                                    } catch (Exception e) {

                                                    }
                                                } catch (Exception e) {

                                                }
                                            } catch (Exception e) {

                                            }
                                        }


                                        String position = Utils.getString(companyObject, "position");


                                        // Unlike objects, companies get no object_url.
                                        Company company = new Company(companyId, name, short_description, description, phone, address, email, web, video, latitude, longitude, discount, facebook, position, instagram, webshop);
                                        company.setImageUrl(image);

                                        {
                                            // Read before the company reaches companyMap, so a
                                            // missing cities array drops the whole company, while
                                            // a single entry without an id is skipped alone.
                                            JSONArray cityArray = companyObject.getJSONArray("cities");

                                            for (int j = 0; j < cityArray.length(); j++) {
                                                try {
                                                    String city_id = cityArray.getJSONObject(j).getString("id");
                                                    // Only the city id is kept. It is not checked
                                                    // against the cities stored by loadCities.
                                                    company.addCity(city_id);
                                                } catch (Exception e) {

                                                }
                                            }
                                        }

                                        // The first company for an id wins in companyMap, which
                                        // loadProducts and loadGaleries use for their lookups.
                                        if (!MainModel.getInstance().companyMap.containsKey(companyId)) {
                                            MainModel.getInstance().companyMap.put(companyId, company);
                                        }

                                        // Throws when there is no category object, leaving the
                                        // company in companyMap but linked to no category.
                                        String objectCategoryId = companyObject.getJSONObject("category").getString("id");

                                        if (MainModel.getInstance().categoryMap.containsKey(objectCategoryId)) {
                                            MainModel.getInstance().categoryMap.get(objectCategoryId).addCompany(company);
                                        }

                                        JSONArray categoriesOtherArray = companyObject.getJSONArray("categories_other");
                                        for (int j = 0; j < categoriesOtherArray.length(); j++) {
                                            String objectCategoryOtherId = categoriesOtherArray.getJSONObject(j).getString("id");

                                            if (MainModel.getInstance().categoryMap.containsKey(objectCategoryOtherId)) {
                                                MainModel.getInstance().categoryMap.get(objectCategoryOtherId).addCompany(company);
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }


                        // Runs once every company entry has been handled, whatever failed, so
                        // objects always load after the full company list.
                        loadObjects(startNew, context);
                    }

                    @Override
                    public void onError(ANError anError) {
                        instance.showUnsuccessfulHTTPRequestAlert(context);
                    }
                });
    }

}
