/*
 * Hosts the app's one screen container: a toolbar, a bottom navigation bar, a search button and a
 * city filter button around a single fragment slot. Every screen change goes through the static
 * changeFragment helpers. Each change pushes the title being left onto titles and adds the
 * transaction to the back stack, so onBackPressed pops a title in step with the fragment;
 * displayAllCategories empties both to show the root category screen. A back stack listener then
 * syncs the up arrow, the stored current fragment, the floating buttons and the checked tab.
 * onCreate prunes empty news, builds the root or restores the last screen, subscribes to push
 * topics, opens a notification target and offers to resume a saved cart.
 */
package rs.dornevia.for_family;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.Stack;

import rs.dornevia.for_family.config.FeatureConfig;
import rs.dornevia.for_family.model.Cart;
import rs.dornevia.for_family.model.CartItem;
import rs.dornevia.for_family.model.Category;
import rs.dornevia.for_family.model.CategoryObject;
import rs.dornevia.for_family.model.City;
import rs.dornevia.for_family.model.Company;
import rs.dornevia.for_family.model.MainModel;
import rs.dornevia.for_family.model.Product;
import rs.dornevia.for_family.ui.AboutUsFragment;
import rs.dornevia.for_family.ui.CartFragment;
import rs.dornevia.for_family.ui.CategoryFragment;
import rs.dornevia.for_family.ui.ContactFragment;
import rs.dornevia.for_family.ui.ImagesFragment;
import rs.dornevia.for_family.ui.MainCategoryFragment;
import rs.dornevia.for_family.ui.MediaFragment;
import rs.dornevia.for_family.ui.ObjectDetailsFragment;
import rs.dornevia.for_family.ui.ObjectsFragment;
import rs.dornevia.for_family.ui.ProductFragment;
import rs.dornevia.for_family.ui.ProductListFragment;
import rs.dornevia.for_family.ui.SettingsFragment;
import rs.dornevia.for_family.ui.UserProfileFragment;
import rs.dornevia.for_family.ui.VideosFragment;
import rs.dornevia.for_family.ui.ViewAnimation;
import rs.dornevia.for_family.utils.LanguageUtils;

public class MainActivity extends AppCompatActivity implements CartFragment.OnListFragmentInteractionListener {
    /**
     * Set in onCreate and read by the static helpers below, so changeFragment, setCartItemCount
     * and setSelectedTabItem work only after an activity has been created.
     */
    public static MainActivity instance;
    /**
     * Static so the static _changeFragment can begin transactions; assigned in onCreate before any
     * fragment is shown.
     */
    private static FragmentManager fragmentManager;
    /**
     * Holds one title per back stack entry, the title of the screen that was left; its size
     * decides whether the up arrow shows and whether back exits.
     */
    public static Stack<String> titles = new Stack<>();
    /**
     * True for 2000 ms after a first back press on the root screen; a second press inside that
     * window exits.
     */
    boolean doubleBackToExitPressedOnce = false;
    BottomNavigationView bottomNavigationView;
    private ArrayList<Category> categories, news;
    Toolbar toolbar;
    FloatingActionButton fab;
    FloatingActionButton fabFilter;
    private String searchText = "";
    /**
     * These track the current visibility of the two floating buttons so showIn or showOut runs
     * only on a change; the search button starts visible and the filter button hidden.
     */
    private boolean isFabShown = true;
    private boolean isFabFilterShown = false;
    /**
     * City chosen in the filter dialog; null means no choice, which makes filteredCompanies add
     * nothing.
     */
    private City selectedCityFilter = null;
    /**
     * The company category screen last seen by showFab; the filter dialog searches its category,
     * and null makes every filter result empty.
     */
    private Fragment companyFragment = null;
    LinearLayout filterView = null;
    Button filterButton = null;
    TextView filterText = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        // make sure top level news are removed if both objects and subCategories size is 0
        for (int i = MainModel.getInstance().getNews().size() - 1; i >= 0; i--) {
            if (MainModel.getInstance().getNews().get(i).objects.size() == 0 && MainModel.getInstance().getNews().get(i).subCategories.size() == 0) {
                MainModel.getInstance().getNews().remove(i);
            }
        }
        // Set before any call below that reaches the static helpers.
        instance = this;
        MainModel.getInstance().sort();
        categories = MainModel.getInstance().getCategories();
        news = MainModel.getInstance().getNews();
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        fragmentManager = getSupportFragmentManager();

        // Fires after each applied back stack change, pushes and pops alike, and brings the chrome
        // in line with the fragment now in the slot.
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {
                // Titles mirror the back stack, so a non-empty stack means there is a screen to go
                // back to.
                if (MainActivity.titles.size() > 0) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                } else {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                }
                final Fragment currentFragment = fragmentManager.findFragmentById(R.id.nav_host_fragment);
                // Settings is never recorded as the screen to restore.
                if (null != currentFragment && !(currentFragment instanceof SettingsFragment)) {
                    MyApplication.currentFragment = currentFragment;
                }
                showFab(currentFragment);
                setSelectedTabItem(currentFragment);
            }
        });

        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSearchDialog();
            }
        });

        fabFilter = findViewById(R.id.fabFilter);
        fabFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFilterDialog();
            }
        });
        filterView = findViewById(R.id.filterView);

        // Clearing the filter drops the city and goes back, which leaves the filter result list
        // and pops its title.
        filterButton = findViewById(R.id.clearButton);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedCityFilter = null;
                onBackPressed();
            }
        });

        filterText = findViewById(R.id.filterText);

        // Only on a fresh start; after a configuration change the fragment manager brings back its
        // fragments itself. The root screen is built first so a restored screen is pushed above it
        // and back returns to the root.
        if (savedInstanceState == null) {
            displayAllCategories();
            if (null != MyApplication.currentFragment && FeatureConfig.FRAGMENT_RESTORE_ENABLED) {
                restorePreviousFragment();
            }
        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Notifications count as on when the preference has never been saved.
        boolean notification = sharedPreferences.getBoolean("notifications", true);
        if (notification) {
            // Each topic name is a kind prefix plus the site id; checkIfPushNotificationIsClicked
            // matches the same prefixes in the topic extra.
            FirebaseMessaging.getInstance().subscribeToTopic("objects." + MainModel.getInstance().SITE_ID);
            FirebaseMessaging.getInstance().subscribeToTopic("products." + MainModel.getInstance().SITE_ID);
            FirebaseMessaging.getInstance().subscribeToTopic("companies." + MainModel.getInstance().SITE_ID);
            FirebaseMessaging.getInstance().subscribeToTopic("news." + MainModel.getInstance().SITE_ID);
        }
        // Runs after the root or restored screen is in place, so a notification target is pushed
        // on top of it.
        checkIfPushNotificationIsClicked();
        invalidateOptionsMenu();
        // Assigns bottomNavigationView, which setCartItemCount and setSelectedTabItem read.
        setUpButtomMenu();
        checkPermissions();
        checkSavedCart();
        // A null fragment counts as a plain browsing screen: the search button is shown and the
        // filter button hidden.
        showFab(null);

        if (UserProfileFragment.getUserCode(MainActivity.this) != null) {
            Cart.isThereACode = true;
        }
    }

    /**
     * Asks for free text, collects matching products with getFilteredProducts and pushes them as a
     * list screen built on a throwaway category.
     */
    private void showSearchDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        final EditText input = new EditText(this);
        builder.setView(input);
        builder.setPositiveButton(LanguageUtils.getValue(LanguageUtils.button_search), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                searchText = input.getText().toString();
                ArrayList<Product> filteredProducts = getFilteredProducts(searchText);
                // The category with id searchCat exists only to carry the results to the list
                // screen; it is not added to the model.
                Category categoryWithFilteredProducts = new Category("searchCat", LanguageUtils.getValue(LanguageUtils.search) + ": " + searchText, null, null);
                categoryWithFilteredProducts.products = filteredProducts;
                ProductListFragment productListFragment = ProductListFragment.newInstance(categoryWithFilteredProducts);
                // The current title is pushed before setTitle changes it, so back restores the
                // previous screen's title.
                MainActivity.changeFragment(productListFragment, MainActivity.instance.getTitle().toString());
                MainActivity.instance.setTitle(LanguageUtils.getValue(LanguageUtils.search) + ": " + searchText);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(LanguageUtils.getValue(LanguageUtils.button_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }


    /**
     * Offers the cities where at least one company is listed and, on confirm, pushes the companies
     * of the current company category that exist in the chosen city.
     */
    private void showFilterDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(LanguageUtils.getValue(LanguageUtils.filter_title));

        final ArrayList<String> cities = new ArrayList<String>();
        // get all cities that exits in companies
        ArrayList<String> cityIds = new ArrayList<String>();
        // Gathers every city id referenced by any company; duplicates are kept since the list is
        // only searched with contains.
        for (String companyId : MainModel.getInstance().companyMap.keySet()) {
            cityIds.addAll(MainModel.getInstance().companyMap.get(companyId).getCities());
        }
        for (City city : MainModel.getInstance().getCities()) {
            // Names are deduplicated by toString, and a city is offered only if some company lists
            // its id; cities A with id 1 and B with id 2, with companies only in city 1, yield
            // just A.
            if (!cities.contains(city.toString()) && cityIds.contains(city.getId())) {
                cities.add(city.toString());
            }
        }

        // No item is preselected (-1), so pressing Filter without choosing a city leaves the
        // filter null and shows the no-details toast. A city from an earlier dialog is dropped.
        selectedCityFilter = null;
        // which is the index into cities, so the lookup below uses the same order as the displayed
        // items.
        builder.setSingleChoiceItems(cities.toArray(new CharSequence[cities.size()]), -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String selectedCityName = cities.get(which); // user checked an item
                // The chosen label is mapped back to a City by name; no match leaves the filter
                // null.
                selectedCityFilter = null;
                for (City city : MainModel.getInstance().cities) {
                    if (city.getName().equals(selectedCityName)) {
                        selectedCityFilter = city;
                        break;
                    }
                }
            }
        });
        builder.setPositiveButton(LanguageUtils.getValue(LanguageUtils.button_filter), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                ArrayList<Company> filteredCompanies = new ArrayList<Company>();
                // companyFragment is null unless showFab last saw a company category screen, and
                // then the result stays empty.
                if (companyFragment != null) {
                    filteredCompanies(((CategoryFragment) companyFragment).getCategory(), filteredCompanies);
                }
                // An empty result covers three cases: no city chosen, no company screen, or no
                // company of that screen in that city.
                if (filteredCompanies.size() == 0) {
                    Toast toast = Toast.makeText(getApplicationContext(), LanguageUtils.getValue(LanguageUtils.no_details), Toast.LENGTH_LONG);
                    toast.show();
                } else {
                    // selectedCityFilter is non-null here because filteredCompanies adds a company
                    // only when a city is set. The id filter is what makes showFab show the filter
                    // bar on this screen.
                    Category category = new Category("filter", LanguageUtils.getValue(LanguageUtils.filter) + selectedCityFilter.getName(), null, "0");
                    category.companies = filteredCompanies;
                    ObjectsFragment objectsFragment = new ObjectsFragment(category);
                    MainActivity.changeFragment(objectsFragment, MainActivity.instance.getTitle().toString());
                    MainActivity.instance.setTitle(category.title);
                    // The bar shows the city name next to the clear button.
                    MainActivity.instance.filterText.setText(selectedCityFilter.getName());
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(LanguageUtils.getValue(LanguageUtils.button_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        // Create the AlertDialog
        builder.show();
    }

    /**
     * Depth-first walk adding every company of the category and its subcategories that exists in
     * the selected city; a company listed under two categories is added once for each.
     */
    private void filteredCompanies(Category category, ArrayList<Company> filteredCompanies) {
        for (Company company : category.companies) {
            if (selectedCityFilter != null && company.exitsInCity(selectedCityFilter)) {
                filteredCompanies.add(company);
            }
        }
        for (Category subCategory : category.subCategories) {
            filteredCompanies(subCategory, filteredCompanies);
        }
    }

    /**
     * True when this category or any category below it has at least one company; stops at the
     * first hit.
     */
    private boolean isCompanyCategory(Category category) {
        if (category.companies.size() > 0) {
            return true;
        }
        for (Category subCategory : category.subCategories) {
            if (isCompanyCategory(subCategory)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Decides from the given fragment which floating buttons and bars are visible, and records
     * companyFragment.
     */
    private void showFab(Fragment currentFragment) {
        // the filter bar is visible only on a city filter result list
        instance.filterView.setVisibility(View.GONE);
        // Reset on every call, so companyFragment points only at the fragment most recently passed
        // here.
        companyFragment = null;
        if (currentFragment instanceof ObjectsFragment && ((ObjectsFragment) currentFragment).getCategory().id.equals("filter")) {
            instance.filterView.setVisibility(View.VISIBLE);
        }
        // Company category screens get both buttons, and only they feed the filter dialog.
        if (currentFragment instanceof CategoryFragment && isCompanyCategory(((CategoryFragment) currentFragment).getCategory())) {
            if (!isFabShown) {
                ViewAnimation.showIn(fab);
                isFabShown = true;
            }
            if (!isFabFilterShown) {
                ViewAnimation.showIn(fabFilter);
                isFabFilterShown = true;
            }
            companyFragment = currentFragment;
        } else {
            // Browsing screens keep search but lose the filter; every other screen hides both.
            if (null == currentFragment
                    || currentFragment instanceof ObjectDetailsFragment
                    || currentFragment instanceof CategoryFragment
                    || currentFragment instanceof ObjectsFragment
                    || currentFragment instanceof MainCategoryFragment
            ) {
                if (!isFabShown) {
                    ViewAnimation.showIn(fab);
                    isFabShown = true;
                }
                if (isFabFilterShown) {
                    ViewAnimation.showOut(fabFilter);
                    isFabFilterShown = false;
                }
            } else {
                if (isFabShown) {
                    ViewAnimation.showOut(fab);
                    isFabShown = false;
                }
                if (isFabFilterShown) {
                    ViewAnimation.showOut(fabFilter);
                    isFabFilterShown = false;
                }
            }
        }
    }

    /**
     * Restores a cart saved in the database: continuing reloads it into memory and opens it,
     * starting anew deletes it from both.
     */
    private void checkSavedCart() {
        // if there are items in cart show dialog asking user
        // do the want to continue shopping or they want to start new shopping ?
        if (MyApplication.databaseHandler.getCartItems().size() > 0) {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setIcon(android.R.drawable.ic_dialog_info);
            alertDialog.setTitle(LanguageUtils.getValue(LanguageUtils.continue_shopping_title));
            alertDialog.setMessage(LanguageUtils.getValue(LanguageUtils.continue_shopping_message));
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, LanguageUtils.getValue(LanguageUtils.continue_shopping_button), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The in-memory cart is emptied first so reloading the saved items does not
                    // add them on top of ones already there.
                    Cart.removeAll();
                    for (CartItem cartItem : MyApplication.databaseHandler.getCartItems()) {
                        Cart.addCartItem(cartItem);
                    }
                    // The badge follows the reloaded total count.
                    MainActivity.setCartItemCount(Cart.getInstance().totalCount);
                    //start cart menu
                    CartFragment cartFragment = CartFragment.newInstance(1);
                    MainActivity.changeFragment(cartFragment, MainActivity.this.getTitle().toString());
                    MainActivity.this.setTitle(LanguageUtils.getValue(LanguageUtils.cart));
                }
            });
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, LanguageUtils.getValue(LanguageUtils.start_new_shopping_button), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Both the saved rows and the in-memory cart are cleared.
                    MyApplication.databaseHandler.removeAllCartItems();
                    Cart.removeAll();
                }
            });
            alertDialog.show();
        }
    }

    /**
     * Pushes a screen of the same kind as MyApplication.currentFragment; most kinds are rebuilt as
     * a new instance, through a copy constructor from the old fragment where one is used.
     */
    private void restorePreviousFragment() {
        if (MyApplication.currentFragment instanceof CategoryFragment) {
            changeFragment(new CategoryFragment((CategoryFragment) MyApplication.currentFragment), getTitle().toString());
        } else if (MyApplication.currentFragment instanceof ContactFragment) {
            changeFragment(new ContactFragment(), getTitle().toString());
        } else if (MyApplication.currentFragment instanceof ObjectDetailsFragment) {
            changeFragment(new ObjectDetailsFragment((ObjectDetailsFragment) MyApplication.currentFragment), getTitle().toString());
        } else if (MyApplication.currentFragment instanceof ObjectsFragment) {
            changeFragment(new ObjectsFragment((ObjectsFragment) MyApplication.currentFragment), getTitle().toString());
        } else if (MyApplication.currentFragment instanceof SettingsFragment) {
            changeFragment(SettingsFragment.newInstance(), getTitle().toString());
        } else if (MyApplication.currentFragment instanceof ImagesFragment) {
            changeFragment(new ImagesFragment((ImagesFragment) MyApplication.currentFragment), getTitle().toString());
        } else if (MyApplication.currentFragment instanceof VideosFragment) {
            changeFragment(new VideosFragment((VideosFragment) MyApplication.currentFragment), getTitle().toString());
        } else {
            // Other kinds reuse the stored instance itself; the detach and attach afterwards make
            // it rebuild its view.
            changeFragment(MyApplication.currentFragment, getTitle().toString());
            // recreate the fragment
            fragmentManager.beginTransaction().detach(MyApplication.currentFragment).attach(MyApplication.currentFragment).commit();
        }
    }

    /**
     * Opens the screen for a tapped push when the intent has push set; the topic picks which model
     * map the id is looked up in.
     */
    private void checkIfPushNotificationIsClicked() {
        Intent intent = getIntent();

        boolean goToDetails = intent.getBooleanExtra("push", false);
        if (goToDetails) {
            String objectId = intent.getStringExtra("id");
            String topic = intent.getStringExtra("topic");
            // A missing topic becomes empty, which matches no branch and ends in the error toast.
            if (topic == null) {
                topic = "";
            }
            // Topics are matched by substring, so the objects, products, news and companies topics
            // from onCreate each reach their branch. An id unknown to the matching map falls
            // through the later checks; topic objects.7 with an id not in objectMap contains none
            // of the other words and ends in the toast.
            if (topic.contains("objects") && MainModel.getInstance().objectMap.containsKey(objectId)) {
                CategoryObject notificationObject = MainModel.getInstance().objectMap.get(objectId);
                ObjectDetailsFragment objectDetailsFragment = new ObjectDetailsFragment(notificationObject);
                changeFragment(objectDetailsFragment, getTitle().toString());
            } else if (topic.contains("products") && MainModel.getInstance().products.containsKey(objectId)) {
                Product notificationProduct = MainModel.getInstance().products.get(objectId);
                // The product screen also receives the object the product belongs to.
                ProductFragment productFragment = new ProductFragment(notificationProduct, notificationProduct.object);
                changeFragment(productFragment, getTitle().toString());
            } else if (topic.contains("news") && MainModel.getInstance().newsObjectMap.containsKey(objectId)) {
                CategoryObject notificationObject = MainModel.getInstance().newsObjectMap.get(objectId);
                ObjectDetailsFragment objectDetailsFragment = new ObjectDetailsFragment(notificationObject);
                changeFragment(objectDetailsFragment, getTitle().toString());
            } else if (topic.contains("companies") && MainModel.getInstance().companyMap.containsKey(objectId)) {
                Company notificationObject = MainModel.getInstance().companyMap.get(objectId);
                ObjectDetailsFragment objectDetailsFragment = new ObjectDetailsFragment(notificationObject);
                changeFragment(objectDetailsFragment, getTitle().toString());
            } else if (topic.contains("test")) {
                if (MainModel.getInstance().objectMap.containsKey(objectId)) {
                    CategoryObject notificationObject = MainModel.getInstance().objectMap.get(objectId);
                    ObjectDetailsFragment objectDetailsFragment = new ObjectDetailsFragment(notificationObject);
                    changeFragment(objectDetailsFragment, getTitle().toString());
                } else if (MainModel.getInstance().products.containsKey(objectId)) {
                    Product notificationProduct = MainModel.getInstance().products.get(objectId);
                    ProductFragment productFragment = new ProductFragment(notificationProduct, notificationProduct.object);
                    changeFragment(productFragment, getTitle().toString());
                } else if (MainModel.getInstance().newsObjectMap.containsKey(objectId)) {
                    CategoryObject notificationObject = MainModel.getInstance().newsObjectMap.get(objectId);
                    ObjectDetailsFragment objectDetailsFragment = new ObjectDetailsFragment(notificationObject);
                    changeFragment(objectDetailsFragment, getTitle().toString());
                } else if (MainModel.getInstance().companyMap.containsKey(objectId)) {
                    Company notificationObject = MainModel.getInstance().companyMap.get(objectId);
                    ObjectDetailsFragment objectDetailsFragment = new ObjectDetailsFragment(notificationObject);
                    changeFragment(objectDetailsFragment, getTitle().toString());
                }
            } else {
                Toast.makeText(this, LanguageUtils.getValue(LanguageUtils.notification_error), Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Zero hides the badge and clears its number; any other count shows it, so 3 items put 3 on
     * the cart tab.
     */
    public static void setCartItemCount(int totalCount) {
        BadgeDrawable badgeDrawable = MainActivity.instance.bottomNavigationView.getOrCreateBadge(R.id.cart_menu);
        if (badgeDrawable != null) {
            if (totalCount == 0) {
                badgeDrawable.setVisible(false);
                badgeDrawable.clearNumber();
            } else {
                badgeDrawable.setVisible(true);
                badgeDrawable.setNumber(totalCount);
            }
        }
    }

    private void setUpButtomMenu() {
        bottomNavigationView = findViewById(R.id.bottom_navigation);
        // Each tab builds a new screen: home rebuilds the root and empties the back stack, cart
        // and profile push onto it. Returning true keeps the tapped item selected.
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.home_menu: //categories
                        MainActivity.this.displayAllCategories();
                        break;
                    case R.id.cart_menu:
                        CartFragment cartFragment = CartFragment.newInstance(1);
                        MainActivity.changeFragment(cartFragment, MainActivity.this.getTitle().toString());
                        MainActivity.this.setTitle(LanguageUtils.getValue(LanguageUtils.cart));
                        break;
                    case R.id.profile_menu:
                        UserProfileFragment userProfileFragment = UserProfileFragment.newInstance();
                        MainActivity.changeFragment(userProfileFragment, MainActivity.this.getTitle().toString());
                        MainActivity.this.setTitle(LanguageUtils.getValue(LanguageUtils.profile));
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Returns each product whose title, content or introduction contains at least one of the
     * space-separated words, ignoring case.
     */
    private static ArrayList<Product> getFilteredProducts(String searchText) {
        ArrayList<Product> filteredProducts = new ArrayList<>();
        // An empty search gives one empty word, which every text contains, so all products are
        // returned.
        String[] words = searchText.split(" ");

        for (String key : MainModel.getInstance().products.keySet()) {
            Product product = MainModel.getInstance().products.get(key);


            for (String word : words) {
                word = word.toLowerCase();
                // Searching red chair matches a product titled Chair through the second word.
                if (product.title.toLowerCase().contains(word) || product.content.toLowerCase().contains(word) || product.introduction.toLowerCase().contains(word)) {
                    filteredProducts.add(product);
                    // Stops after the first matching word so a product is added at most once.
                    break;
                }
            }
        }
        return filteredProducts;
    }

    /**
     * Labels come from LanguageUtils on each menu preparation, so invalidateOptionsMenu in
     * onCreate refreshes them to the current language.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.settings).setTitle(LanguageUtils.getValue(LanguageUtils.settings)); //this will change the label of the action button
        menu.findItem(R.id.help).setTitle(LanguageUtils.getValue(LanguageUtils.about_us)); //this will change the label of the action button
        menu.findItem(R.id.media).setTitle(LanguageUtils.getValue(LanguageUtils.media));
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Makes the root screen current and drops all navigation history.
     */
    public void displayAllCategories() {
        setTitle(LanguageUtils.getValue(LanguageUtils.app_name));
        // remove all items in backstack too; the pops are queued ahead of the root's transaction,
        // so the screens they bring back are replaced along with the one showing
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); ++i) {
            fragmentManager.popBackStack();
        }
        // The root transaction is not added to the back stack, so back on the root finds titles
        // empty and goes to the exit check.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Category category = new Category("mainScreenContainer", null, null, null);
        category.subCategories = new ArrayList<Category>(categories); //categories
        category.subCategories.addAll(news);
        // Root and news categories are counted together: 2 categories and 1 news give 3 and the
        // full-screen MainCategoryFragment, while 4 give CategoryFragment.
        if (category.subCategories.size() > 3) { //more than three categories load them
            transaction.replace(R.id.nav_host_fragment, new CategoryFragment(category));
        } else {
            // less than four categories make each category full screen
            transaction.replace(R.id.nav_host_fragment, new MainCategoryFragment(category));
        }
        transaction.commit();
        // Cleared to match the emptied back stack.
        titles.clear();
    }

    /**
     * Pops one title per back press so titles stays in step with the back stack.
     */
    @Override
    public void onBackPressed() {
        boolean emptyStack = false;
        // Taken before the pop, so popping the last title still counts as a normal back and not an
        // exit attempt.
        if (titles.size() == 0) {
            emptyStack = true;
        }
        if (!titles.empty()) {
            String title = titles.pop();
            if (title != null) {
                setTitle(title);
            }
        }
        if (!emptyStack) {
            super.onBackPressed();
        } else {
            // user tries to exit the app
            // make him press at least twice before exiting the app
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
            } else {
                this.doubleBackToExitPressedOnce = true;
                Toast.makeText(this, LanguageUtils.getValue(LanguageUtils.double_click), Toast.LENGTH_SHORT).show();
                // The flag is reset after 2000 ms, so presses further apart only show the toast
                // again.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Settings returns true at once; about and media push their screen and then fall through to
     * the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.settings:
                SettingsFragment
                        settingsFragment = SettingsFragment
                        .newInstance();
                changeFragment(settingsFragment, getTitle().toString());
                setTitle(LanguageUtils.getValue(LanguageUtils.settings));
                return true;
            case R.id.help:
                AboutUsFragment
                        aboutUsFragment = AboutUsFragment
                        .newInstance();
                changeFragment(aboutUsFragment, getTitle().toString());
                setTitle(LanguageUtils.getValue(LanguageUtils.about_us));
                break;
            case R.id.media:
                changeFragment(new MediaFragment(), getTitle().toString());
                setTitle(LanguageUtils.getValue(LanguageUtils.media));
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Funnels every screen change: the title of the screen being left is pushed, f replaces the
     * slot, and the transaction joins the back stack under f.toString(). Animation 0 has no
     * transition, 1 slides the new screen in from the right and 2 from the left, each with the
     * reverse pair for the pop.
     */
    private static void _changeFragment(Fragment f, String title, int animation) {
        // Pushed before commit so titles and the back stack grow together.
        titles.push(title);
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        switch (animation) {
            case 0:
                transaction.replace(R.id.nav_host_fragment, f, f.toString());
                break;
            case 1:
                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                transaction.replace(R.id.nav_host_fragment, f, f.toString());
                break;
            case 2:
                transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_left);
                transaction.replace(R.id.nav_host_fragment, f, f.toString());
                break;
        }

        transaction.addToBackStack(f.toString());
        transaction.commit();
        // Settings is never stored as the screen to restore, as in the back stack listener.
        if (!(f instanceof SettingsFragment)) {
            MyApplication.currentFragment = f;
        }
        // Called right away since commit runs later; the back stack listener calls showFab again
        // once the change is applied.
        instance.showFab(f);
    }

    /**
     * Checks the tab matching the screen; any screen other than profile or cart selects home.
     */
    private static void setSelectedTabItem(Fragment fragment) {
        Menu menu = instance.bottomNavigationView.getMenu();
        if (fragment instanceof UserProfileFragment) {
            setMenuItem(menu, R.id.profile_menu);
        } else if (fragment instanceof CartFragment) {
            setMenuItem(menu, R.id.cart_menu);
        } else {
            setMenuItem(menu, R.id.home_menu);
        }
    }

    /**
     * Checks every item carrying the given id.
     */
    private static void setMenuItem(Menu menu, int id) {
        int size = menu.size();
        for (int i = 0; i < size; i++) {
            MenuItem item = menu.getItem(i);
            if (item.getItemId() == id) {
                item.setChecked(true);
            }
        }
    }

    /**
     * Pushes f with no transition, recording title for back.
     */
    public static void changeFragment(Fragment f, String title) {
        _changeFragment(f, title, 0);
    }


    /**
     * Uses animation 1: the new screen enters from the right.
     */
    public static void changeFragmentToLeft(Fragment f, String title) {
        _changeFragment(f, title, 1);
    }

    /**
     * Uses animation 2: the new screen enters from the left.
     */
    public static void changeFragmentToRight(Fragment f, String title) {
        _changeFragment(f, title, 2);
    }

    private void checkPermissions() {
    }

    @Override
    public void onListFragmentInteraction(CartItem item) {
        //required by CartFragment.OnListFragmentInteractionListener
    }
}
