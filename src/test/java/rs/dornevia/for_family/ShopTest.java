/*
 * Drives the shop through MainActivity as a user would: browsing product screens, search, the city
 * filter, the cart, ordering, the saved cart and the profile. Each test starts the app with
 * Host.start and walks the screens with tap, bottom and back presses, waiting on the main looper
 * after each step. Each test then checks Cart, the database store, the bottom badge and the
 * backend's recorded orders. Prices follow Cart.isThereACode, which a saved profile code switches
 * on. The private helpers at the end hold the repeated steps: finding views, answering dialogs and
 * reading texts.
 */
package rs.dornevia.for_family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.shalan.mohamed.itemcounterview.IncDecView;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rs.dornevia.for_family.backend.Backend;
import rs.dornevia.for_family.model.Cart;
import rs.dornevia.for_family.model.CartItem;
import rs.dornevia.for_family.model.Category;
import rs.dornevia.for_family.model.MainModel;
import rs.dornevia.for_family.model.Product;
import rs.dornevia.for_family.model.Url;
import rs.dornevia.for_family.ui.CartFragment;
import rs.dornevia.for_family.ui.CategoryFragment;
import rs.dornevia.for_family.ui.ObjectDetailsFragment;
import rs.dornevia.for_family.ui.ObjectsFragment;
import rs.dornevia.for_family.ui.ProductListFragment;
import rs.dornevia.for_family.ui.UserProfileFragment;
import rs.dornevia.for_family.utils.DatabaseHandler;
import rs.dornevia.for_family.utils.HTTPRequestHandler;
import rs.dornevia.for_family.utils.HttpUtils;
import rs.dornevia.for_family.utils.LanguageUtils;

/**
 * Products, search, city filter, cart, order, saved cart and profile, and the rules they rest on.
 */
public class ShopTest extends Host {

    @Test
    public void productsShowPricesAndGoIntoTheCart() {
        // A stored code before start makes the list show both prices, with the discounted one in
        // bold.
        prefs().edit().putString(UserProfileFragment.USER_CODE, "2703202101").commit();
        MainActivity main = start(0);
        String content = "<p style=\"color:#806000\">100% мед</p>";
        // Replaced after loading so the test knows exactly what the product screen must hand to
        // its WebView.
        MainModel.getInstance().products.get("501").content = content;
        tap(main, "624");
        View honey = row(main, "501");
        assertEquals("12.50 KM", text(honey, R.id.product_price));
        assertEquals("10.00 KM", text(honey, R.id.product_price_discount));
        // With a code set, the discount price is the bold one and the regular price is not.
        assertTrue(bold(honey.findViewById(R.id.product_price_discount)));
        assertFalse(bold(honey.findViewById(R.id.product_price)));

        honey.performClick();
        idle();
        View product = shown(main).requireView();
        assertEquals(content, shadowOf((WebView) product.findViewById(R.id.objectContent)).getLastLoadDataWithBaseURL().data);
        ((ViewGroup) product.findViewById(R.id.itemCounter)).getChildAt(2).performClick();
        // The counter's third child raised the count from 1 to 2, so both prices doubled: 12.50 to
        // 25.00 and 10.00 to 20.00.
        assertEquals("25.00 KM", text(product, R.id.product_price));
        assertEquals("20.00 KM", text(product, R.id.product_discount));
        product.findViewById(R.id.button_add_to_cart).performClick();
        idle();
        // Adding puts the count into Cart, onto the badge and into the database store, all at 2.
        assertEquals(2, Cart.getItems().get(0).getCount());
        assertEquals(2, badge(main).getNumber());
        assertEquals(2, MyApplication.databaseHandler.getCartItems().get(0).getCount());

        // One back press returns to the product list of 624, where 503 is tapped next.
        main.onBackPressed();
        idle();
        tap(main, "503");
        View jam = shown(main).requireView();
        ImageView icon = jam.findViewById(R.id.product_availability_icon);
        // Product 503 shows the unavailable icon, and adding it opens a message dialog instead of
        // changing the cart.
        assertEquals(R.drawable.ic_close_black_24dp, shadowOf(icon.getDrawable()).getCreatedFromResId());
        jam.findViewById(R.id.button_add_to_cart).performClick();
        idle();
        assertEquals(LanguageUtils.getValue(LanguageUtils.not_available_message), message(latestDialog()));
        assertEquals(1, Cart.getItems().size());

        // The object container on a product screen leads to the details of the product's object,
        // 102.
        jam.findViewById(R.id.object_container).performClick();
        idle();
        assertEquals(MainModel.getInstance().objectMap.get("102"), ((ObjectDetailsFragment) shown(main)).getObject());
    }

    @Test
    public void aReusedRowShowsOnlyItsOwnPriceAndPicture() {
        MainActivity main = start(0);
        // With no image URL on 502 and 102, their rows have nothing to load.
        MainModel.getInstance().products.get("502").imageUrl = null;
        MainModel.getInstance().objectMap.get("102").imageUrl = null;
        int[][] lists = {{R.id.productList, R.id.product_image}, {R.id.categoryList, R.id.categoryItemImage}};
        String[][] rows = {{"624", "501", "502"}, {"620", "101", "102"}};
        // This loop runs once for the product list and once for the category list.
        for (int i = 0; i < lists.length; i++) {
            tap(main, rows[i][0]);
            ListView list = shown(main).requireView().findViewById(lists[i][0]);
            // Binds a row for an entry that has a picture and waits until the picture is loaded
            // into it.
            View reused = list.getAdapter().getView(position(list, rows[i][1]), null, list);
            ImageView image = reused.findViewById(lists[i][1]);
            idleUntil(() -> image.getDrawable() != null);
            // Rebinds that same view to an entry without a picture, as a scrolling list does; the
            // old picture must not stay.
            list.getAdapter().getView(position(list, rows[i][2]), reused, list);
            idle();
            assertNull(image.getDrawable());
            main.onBackPressed();
            idle();
        }
        assertFalse(Picasso.get().areIndicatorsEnabled());
        assertFalse(Picasso.get().isLoggingEnabled());

        tap(main, "624");
        ListView products = shown(main).requireView().findViewById(R.id.productList);
        // A row bound to 501 shows its discount; rebound to 503, both the discount and its label
        // must be hidden.
        View honey = products.getAdapter().getView(position(products, "501"), null, products);
        products.getAdapter().getView(position(products, "503"), honey, products);
        assertEquals(View.GONE, honey.findViewById(R.id.product_price_discount).getVisibility());
        assertEquals(View.GONE, honey.findViewById(R.id.product_price_discount_label).getVisibility());
    }

    @Test
    public void searchListsProductsHoldingAnyWord() {
        MainActivity main = start(0);
        // Matching is by any word and ignores case, so mixed-case words still find 501 and 506.
        // search() sorts ids, so list order does not matter.
        assertEquals(List.of("501", "506"), search(main, "МЕД салвета"));
        assertTrue(shown(main) instanceof ProductListFragment);
        assertEquals("Претрага: МЕД салвета", main.getTitle().toString());
    }

    @Test
    public void cityFilterOffersCitiesWithCompaniesAndListsTheirCompanies() {
        MainActivity main = start(0);
        // The filter button is visible on category 622.
        tap(main, "622");
        View fabFilter = main.findViewById(R.id.fabFilter);
        assertEquals(View.VISIBLE, fabFilter.getVisibility());
        fabFilter.performClick();
        idle();
        ListView cities = ((AlertDialog) latestDialog()).getListView();
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < cities.getAdapter().getCount(); i++) {
            offered.add(cities.getAdapter().getItem(i).toString());
        }
        // Offered cities come from the companies under 622, and choice 1 is Јасеница.
        assertEquals(List.of("Брезовац", "Јасеница", "Липово"), offered);
        choose(1);
        positive(latestDialog());
        Category result = ((ObjectsFragment) shown(main)).getCategory();
        // Confirming replaces the screen with an ObjectsFragment holding only the matching
        // company, 202, and shows the city in the filter bar.
        assertEquals("202", result.companies.get(0).id);
        assertEquals(1, result.companies.size());
        assertEquals(View.VISIBLE, main.findViewById(R.id.filterView).getVisibility());
        assertEquals("Јасеница", text(main.findViewById(R.id.filterView), R.id.filterText));

        // Clearing returns to the category 622 and hides the filter bar.
        main.findViewById(R.id.clearButton).performClick();
        idle();
        assertEquals("622", ((CategoryFragment) shown(main)).getCategory().id);
        assertEquals(View.GONE, main.findViewById(R.id.filterView).getVisibility());

        tap(main, "641");
        fabFilter.performClick();
        choose(1);
        positive(latestDialog());
        // Under 641, the same choice matches no company: a toast appears and the screen stays on
        // 641.
        assertEquals("Нема детаља", ShadowToast.getTextOfLatestToast());
        assertEquals("641", ((CategoryFragment) shown(main)).getCategory().id);
    }

    @Test
    public void cartListsItemsAndFollowsDeleteAndEdit() {
        MainActivity main = start(0);
        add(main, "501");
        add(main, "501");
        add(main, "502");
        // Items 503 and 504 are put straight into Cart and the store, 504 marked as from a company
        // view, so their prices complete the total.
        for (CartItem item : List.of(new CartItem("102", "503", 1, false), new CartItem("201", "504", 1, true))) {
            Cart.addCartItem(item);
            MyApplication.databaseHandler.addCartItem(item, main);
        }
        bottom(main, R.id.cart_menu);
        View cart = shown(main).requireView();
        View honey = cartRow(main, 0);
        assertEquals("Ливадски мед", text(honey, R.id.product_name));
        assertEquals("Цијена: 12.50 KM", text(honey, R.id.price));
        assertEquals("Количина: 2", text(honey, R.id.count));
        // 501 x2 is 25.00, 502 is 8.00, and 503 plus 504 make 7.20, so the total is 40.20.
        assertEquals("Укупно: 40.20 KM", text(cart, R.id.total_price));

        honey.findViewById(R.id.deleteIcon).performClick();
        idle();
        // Deleting row 0 removes honey entirely, not one unit, so 3 items and a count of 3 remain.
        // The total is 40.20 - 25.00 = 15.20.
        assertEquals(3, Cart.getItems().size());
        assertEquals(3, badge(main).getNumber());
        assertEquals(3, MyApplication.databaseHandler.getCartItems().size());
        assertEquals("Укупно: 15.20 KM", text(cart, R.id.total_price));

        cartRow(main, 0).findViewById(R.id.editIcon).performClick();
        idle();
        Dialog edit = latestDialog();
        ((ViewGroup) find(edit.getWindow().getDecorView(), IncDecView.class)).getChildAt(2).performClick();
        positive(edit);
        assertEquals(2, Cart.getItems().get(0).getCount());
        assertEquals("Количина: 2", text(cartRow(main, 0), R.id.count));
        assertEquals(4, badge(main).getNumber());
        assertEquals(2, MyApplication.databaseHandler.getCartItems().get(0).getCount());
        assertEquals("Укупно: 23.20 KM", text(cart, R.id.total_price));

        // Deleting row 1 (503) leaves 17.20, so 503 cost 6.00 and 504 cost 1.20. 504 moves up to
        // row 1.
        cartRow(main, 1).findViewById(R.id.deleteIcon).performClick();
        idle();
        assertEquals(MainModel.getInstance().products.get("504").title, text(cartRow(main, 1), R.id.product_name));
        assertEquals("Укупно: 17.20 KM", text(cart, R.id.total_price));
    }

    @Test
    public void orderNeedsItemsAndAProfileThenPostsTheBasket() throws Exception {
        MainActivity main = start(0);
        bottom(main, R.id.cart_menu);
        // An empty cart gives only a toast. With an item but no profile, confirming leads to
        // UserProfileFragment.
        buy(main);
        assertEquals(LanguageUtils.getValue(LanguageUtils.empty_cart), ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        idle();
        add(main, "501");
        bottom(main, R.id.cart_menu);
        buy(main);
        positive(latestDialog());
        assertTrue(shown(main) instanceof UserProfileFragment);

        main.onBackPressed();
        idle();
        completeProfile("Marko", "Glavna 1", "Brezovac");
        // Recorded orders accumulate across tests on the shared backend, so the new one is found
        // at the earlier size.
        int before = backend().orders().size();
        buy(main);
        positive(latestDialog());
        // The post runs off the main thread, so the test waits until the cart empties. The store,
        // badge and success message follow.
        idleUntil(Cart::isEmpty);
        assertTrue(MyApplication.databaseHandler.getCartItems().isEmpty());
        assertFalse(badge(main).isVisible());
        assertEquals(LanguageUtils.getValue(LanguageUtils.shopping_completed_message), message(latestDialog()));
        JSONArray basket = backend().orders().get(before).getJSONArray("basket");
        assertEquals(1, basket.length());
        assertEquals(501, basket.getJSONObject(0).getInt("product_id"));
    }

    @Test
    public void aRejectedOrderSaysSoAndKeepsTheCart() {
        MainActivity main = start(0);
        add(main, "501");
        // The address is a single space; the order ends in the failure message.
        completeProfile("Marko", " ", "Brezovac");
        bottom(main, R.id.cart_menu);
        buy(main);
        positive(latestDialog());
        String failed = LanguageUtils.getValue(LanguageUtils.unable_to_complete_order);
        // Waiting on the message, not on the cart, because the cart does not change on failure.
        idleUntil(() -> failed.equals(message(latestDialog())));
        // Cart, store and badge keep the item after a failed order.
        assertEquals(1, Cart.getItems().size());
        assertEquals(1, MyApplication.databaseHandler.getCartItems().size());
        assertEquals(1, badge(main).getNumber());
    }

    @Test
    public void aGetRequestGivesItsArrayOrTheNegativeResult() {
        backend();
        List<String> results = new ArrayList<>();
        HTTPRequestHandler handler = new HTTPRequestHandler() {
            @Override
            public void onPositiveResult(JSONArray jsonArray) {
                results.add("positive " + jsonArray.length());
            }

            @Override
            public void nextStep() {
                results.add("next");
            }

            @Override
            public void onNegativeResult() {
                results.add("negative");
            }
        };
        HttpUtils.sentGET(Url.BASE_URL + Url.CITIES, handler);
        // The cities list gives the positive result with its 4 entries and then nextStep, so two
        // results are awaited.
        idleUntil(() -> results.size() == 2);
        // A path the backend does not serve gives only the negative result.
        HttpUtils.sentGET(Url.BASE_URL + "no-such-list", handler);
        idleUntil(() -> results.size() == 3);
        assertEquals(List.of("positive 4", "next", "negative"), results);
    }

    @Test
    public void aSavedCartIsRestoredOrDropped() {
        DatabaseHandler store = MyApplication.databaseHandler;
        // A cart saved before start makes MainActivity offer to restore it.
        store.addCartItem(new CartItem("102", "501", 2, false), RuntimeEnvironment.getApplication());
        start(0);
        // Declining empties both the store and Cart.
        negative(latestDialog());
        assertTrue(store.getCartItems().isEmpty());
        assertTrue(Cart.isEmpty());

        store.addCartItem(new CartItem("102", "501", 2, false), RuntimeEnvironment.getApplication());
        store.addCartItem(new CartItem("102", "502", 1, false), RuntimeEnvironment.getApplication());
        // Built directly rather than through SplashScreen, since the catalogue is already loaded.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        positive(latestDialog());
        // Accepting restores 2 + 1 = 3 units, sets the badge and opens CartFragment.
        assertEquals(3, Cart.getInstance().totalCount);
        assertEquals(3, badge(main).getNumber());
        assertTrue(shown(main) instanceof CartFragment);
    }

    @Test
    public void profileFillsSavesAndChecksTheCode() {
        // A stored name is shown in the profile when it opens.
        prefs().edit().putString(UserProfileFragment.USERNAME, "Марко").commit();
        MainActivity main = start(0);
        Cart.addCartItem(new CartItem("102", "501", 1, false));
        bottom(main, R.id.profile_menu);
        View profile = shown(main).requireView();
        assertEquals("Марко", text(profile, R.id.profile_name));
        // Opening the profile starts the account chooser; its result fills the e-mail that is
        // later saved.
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms.common.account.CHOOSE_ACCOUNT", picker.getAction());
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "marko@example.org"));
        idle();

        // The code is checked with the backend before it is stored, hence the wait. Saving writes
        // no city entry.
        save(profile, "2703202101");
        idleUntil(() -> prefs().contains(UserProfileFragment.USER_CODE));
        assertEquals("marko@example.org", prefs().getString(UserProfileFragment.USER_EMAIL, null));
        assertFalse(prefs().contains(UserProfileFragment.USER_CITY));
        assertTrue(Cart.isThereACode);
        // An accepted code switches the cart to discount prices: 501 x1 drops from 12.50 to 10.00.
        assertEquals("10.00 KM", Cart.getFormattedTotalPrice());

        // A rejected code shows the invalid-code message and keeps the code stored earlier.
        save(profile, "123");
        String invalid = LanguageUtils.getValue(LanguageUtils.invalid_bar_code);
        idleUntil(() -> invalid.equals(message(latestDialog())));
        assertEquals("2703202101", prefs().getString(UserProfileFragment.USER_CODE, null));

        // An empty code removes the stored one and restores the regular price, 12.50.
        save(profile, "");
        assertFalse(prefs().contains(UserProfileFragment.USER_CODE));
        assertFalse(Cart.isThereACode);
        assertEquals("12.50 KM", Cart.getFormattedTotalPrice());

        Backend running = backend();
        // With the backend stopped, the check fails with the same message, and no loading dialog
        // may be left showing.
        running.stop();
        try {
            save(profile, "2703202101");
            idleUntil(() -> invalid.equals(message(latestDialog())));
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                assertFalse(dialog.findViewById(R.id.loaderText) != null && dialog.isShowing());
            }
            assertFalse(prefs().contains(UserProfileFragment.USER_CODE));
        } finally {
            // Restarted on the same port, because the app read the base URL once and later tests
            // use it.
            backend = Backend.start(URI.create(running.baseUrl()).getPort());
        }
    }

    @Test
    public void searchMatchesAnyWordInAnyTextIgnoringCase() {
        MainActivity main = start(0);
        assertEquals(List.of("501", "502", "503"), search(main, "ТЕГЛА млека"));
        main.onBackPressed();
        idle();
        // An empty search lists every product.
        assertEquals(MainModel.getInstance().products.size(), search(main, "").size());
    }

    @Test
    public void cartMergesAProductAndPricesFollowTheCode() {
        start(0);
        Cart.addCartItem(new CartItem("102", "501", 1, false));
        Cart.addCartItem(new CartItem("102", "501", 2, false));
        Cart.addCartItem(new CartItem("102", "502", 1, false));
        // The same product added twice merges into one item with count 1 + 2 = 3, plus 502 for 4
        // units. The total is 3 x 12.50 + 8.00 = 45.50.
        assertEquals(2, Cart.getItems().size());
        assertEquals(4, Cart.getInstance().totalCount);
        assertEquals("45.50 KM", Cart.getFormattedTotalPrice());

        Cart.isThereACode = true;
        // With the code on, 501 costs 10.00 and 502 stays 8.00, giving 30.00 + 8.00 = 38.00.
        Cart.getInstance().updatePrice();
        assertEquals("38.00 KM", Cart.getFormattedTotalPrice());
        assertEquals("10.00 KM", MainModel.getInstance().products.get("501").getFormattedPrice());
        assertEquals("8.00 KM", MainModel.getInstance().products.get("502").getFormattedPrice());
        // With 0 in one price argument and 3.00 in the other, the price shown with a code still
        // reads 3.00.
        Product zero = new Product("9", "t", "i", "c", null, "0", "3.00", null, 0, null, null, 1);
        assertEquals("3.00 KM", zero.getFormattedPrice());
    }

    @Test
    public void cartStoreMergesUpdatesAndRemoves() {
        DatabaseHandler store = MyApplication.databaseHandler;
        store.addCartItem(new CartItem("102", "501", 1, false), RuntimeEnvironment.getApplication());
        store.addCartItem(new CartItem("102", "501", 2, false), RuntimeEnvironment.getApplication());
        store.addCartItem(new CartItem("203", "506", 1, true), RuntimeEnvironment.getApplication());
        List<CartItem> items = store.getCartItems();
        // The store merges by product, 1 + 2 = 3, and keeps each item's company flag.
        assertEquals(2, items.size());
        assertEquals(3, items.get(0).getCount());
        assertTrue(items.get(1).getFromCompanyView());

        // An update sets the count rather than adding to it. Removal goes by product id, leaving
        // only 506.
        store.updateCartItem(new CartItem("102", "501", 5, false));
        assertEquals(5, store.getCartItems().get(0).getCount());
        store.removeCartItem("501");
        assertEquals("506", store.getCartItems().get(0).getProductID());
        assertEquals(1, store.getCartItems().size());
        store.removeAllCartItems();
        assertTrue(store.getCartItems().isEmpty());
    }

    @Test
    public void orderPayloadFoldsTheAddressToAsciiAndMarksCompanyItems() throws Exception {
        MainActivity main = start(0);
        add(main, "501");
        // Walks 622, 641, 643 to company 203 and its products, so 506 enters the cart from a
        // company view.
        tap(main, "622");
        tap(main, "641");
        tap(main, "643");
        tap(main, "203");
        shown(main).requireView().findViewById(R.id.viewProductsButton).performClick();
        idle();
        tap(main, "506");
        shown(main).requireView().findViewById(R.id.button_add_to_cart).performClick();
        idle();
        completeProfile("Милош Ђурић", "Његошева 5", "Брезовац");
        int before = backend().orders().size();
        bottom(main, R.id.cart_menu);
        buy(main);
        positive(latestDialog());
        idleUntil(() -> backend().orders().size() > before);

        JSONObject order = backend().orders().get(before);
        JSONObject client = order.getJSONObject("client");
        // Cyrillic and Latin letters with marks are folded to plain ASCII, so Ђ becomes Dj and č
        // becomes c.
        assertEquals("Milos Djuric", client.getString("name"));
        assertEquals("Njegoseva 5", client.getString("address"));
        assertEquals("Brezovac", client.getString("city"));
        JSONArray basket = order.getJSONArray("basket");
        assertEquals(501, basket.getJSONObject(0).getInt("product_id"));
        // Only the item added from the company view carries isCompanyRelated; the item from the
        // object view has no such key.
        assertFalse(basket.getJSONObject(0).has("isCompanyRelated"));
        assertEquals(506, basket.getJSONObject(1).getInt("product_id"));
        assertTrue(basket.getJSONObject(1).has("isCompanyRelated"));
    }

    /**
     * The default preferences, where the profile keys are kept.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Fills all five profile fields that the order needs, so only the given name, address and city
     * vary between tests.
     */
    private static void completeProfile(String name, String address, String city) {
        prefs().edit().putString(UserProfileFragment.USERNAME, name)
                .putString(UserProfileFragment.USER_PHONE, "065123456")
                .putString(UserProfileFragment.USER_EMAIL, "kupac@example.org")
                .putString(UserProfileFragment.USER_ADDRESS, address)
                .putString(UserProfileFragment.USER_CITY, city).commit();
    }

    /** Adds one of a 624 product from its screen, starting and ending at home. */
    private static void add(MainActivity main, String productId) {
        // Starts and ends at home; the two back presses undo the two taps.
        tap(main, "624");
        tap(main, productId);
        shown(main).requireView().findViewById(R.id.button_add_to_cart).performClick();
        idle();
        main.onBackPressed();
        idle();
        main.onBackPressed();
        idle();
    }

    /**
     * Opens search from the fab and confirms the words. It returns the listed product ids sorted,
     * so callers compare sets rather than order.
     */
    private static List<String> search(MainActivity main, String words) {
        main.findViewById(R.id.fab).performClick();
        idle();
        Dialog dialog = latestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(words);
        positive(dialog);
        ListView list = shown(main).requireView().findViewById(R.id.productList);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ids.add(((Product) list.getAdapter().getItem(i)).id);
        }
        Collections.sort(ids);
        return ids;
    }

    private static void bottom(MainActivity main, int item) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(item);
        idle();
    }

    private static BadgeDrawable badge(MainActivity main) {
        // The cart item's badge on the bottom navigation, whose number is the cart's total count.
        return ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).getBadge(R.id.cart_menu);
    }

    private static void buy(MainActivity main) {
        shown(main).requireView().findViewById(R.id.button_buy).performClick();
        idle();
    }

    /** The row the cart's list shows at this position, as the list itself holds it. */
    private static View cartRow(MainActivity main, int position) {
        RecyclerView list = shown(main).requireView().findViewById(R.id.list);
        // Gives the view holder the list has laid out at that position, so the test clicks the
        // same view the user would see.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void save(View profile, String code) {
        ((TextView) profile.findViewById(R.id.profile_code)).setText(code);
        profile.findViewById(R.id.button_save).performClick();
        idle();
    }

    private static void positive(Dialog dialog) {
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void negative(Dialog dialog) {
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
    }

    private static String message(Dialog dialog) {
        // Gives null when there is no dialog or it has no message view, so the waits above can
        // poll without failing.
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean bold(TextView view) {
        // Only a bold typeface counts; a view with no typeface set is not bold.
        return view.getTypeface() != null && view.getTypeface().getStyle() == Typeface.BOLD;
    }

    /**
     * Depth-first search returning the first view of the type, the root itself included, or null
     * if there is none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
