/*
 * Shows one product: its title, HTML introduction and content, stock state, price and special
 * price, an auto-swiping image gallery, a quantity counter, an add-to-cart button and a card for
 * the object that owns the product. onCreateView builds all of it from the product and object
 * fields that a constructor sets. The counter sets count and rewrites the price lines as totals,
 * and the add button then puts count into a CartItem. onResume starts a timer that moves the
 * gallery on every three seconds, and onPause stops it. The gallery pager, its page count and the
 * current page are static fields shared with that timer.
 */
package rs.dornevia.for_family.ui;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.shalan.mohamed.itemcounterview.CounterListener;
import com.shalan.mohamed.itemcounterview.IncDecView;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import rs.dornevia.for_family.MainActivity;
import rs.dornevia.for_family.MyApplication;
import rs.dornevia.for_family.R;
import rs.dornevia.for_family.adapters.SlidingImage_AdapterForProduct;
import rs.dornevia.for_family.model.Cart;
import rs.dornevia.for_family.model.CartItem;
import rs.dornevia.for_family.model.CategoryObject;
import rs.dornevia.for_family.model.Image;
import rs.dornevia.for_family.model.MainModel;
import rs.dornevia.for_family.model.Product;
import rs.dornevia.for_family.model.Url;
import rs.dornevia.for_family.utils.LanguageUtils;

public class ProductFragment extends Fragment {

    /**
     * The framework recreates a fragment through this constructor. The fragment is retained across
     * configuration changes, so that happens only when the process itself was restarted; the
     * catalogue went with it, and the screen shows an empty product.
     */
    public ProductFragment() {
        // Delegates to the two-argument constructor, so fromCompanyView keeps its default of
        // false.
        this(new Product(null, null, null, null, null, null, null, null, 0, null, null, 0),
                new CategoryObject(null, null, null, null, null, null, null, null, null, null, null, null, null, null, null));
    }

    public ProductFragment(Product product, CategoryObject object) {
        this.product = product;
        this.object = object;
    }

    /**
     * fromCompanyView is only used when a CartItem is built in the add-to-cart listener.
     */
    public ProductFragment(Product product, CategoryObject object, boolean fromCompanyView) {
        this.product = product;
        this.object = object;
        this.fromCompanyView=fromCompanyView;
    }
    /**
     * Takes the product with the same id from MainModel.products, and the object that owns it, so
     * the copy shows current data. If the id is gone, the old product and object are kept.
     */
    public ProductFragment(ProductFragment product) {
        if(MainModel.getInstance().products.containsKey(product.product.id)){
            this.product = MainModel.getInstance().products.get(product.product.id);
            this.object = this.product.object;

        }
        else {
            this.product = product.product;
            this.object=product.object;
        }
        this.fromCompanyView = product.fromCompanyView;
    }

    public Product getProduct() {
        return product;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept across configuration changes, with what it shows.
        setRetainInstance(true);
    }

    /**
     * product and object are read by every listener built in onCreateView, so they must be set
     * before the view is created.
     */
    private Product product;
    private CategoryObject object;
    /**
     * Quantity to add to the cart. It starts at 1 and is replaced by the counter's value on each
     * increment or decrement click.
     */
    private int count=1;
    private boolean fromCompanyView=false;

    /**
     * These three are static, so every ProductFragment instance shares them; each onCreateView
     * overwrites them for the view it builds, and the timer in onResume reads them.
     */
    private static ViewPager mPager;
    private static int currentPage = 0;
    private static int NUM_PAGES = 0;
    /**
     * Created in onResume and cancelled and cleared in onPause, so at most one timer runs while
     * the fragment is resumed.
     */
    Timer swipeTimer;



    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product, container, false);
        CollapsingToolbarLayout collapsingToolbarLayout = view.findViewById(R.id.product_title);
        collapsingToolbarLayout.setTitle(product.title);
        WebView objectContent = view.findViewById(R.id.objectContent);
        objectContent.getSettings().setDefaultTextEncodingName("utf-8");
        // Loaded as it is: plain loadData would read the HTML as URL-encoded, so a '#' would cut it
        // short and a '%' garble it. The encoding keeps non-ASCII text from being garbled.
        objectContent.loadDataWithBaseURL(null, product.content, "text/html", "utf-8", null);
        TextView availability = view.findViewById(R.id.product_availability_text);
        availability.setText(LanguageUtils.getValue(LanguageUtils.availability));
        TextView priceLabel = view.findViewById(R.id.product_price_label);
        priceLabel.setText(LanguageUtils.getValue(LanguageUtils.price)+":");
        // Only the out-of-stock case changes the icon; otherwise the layout's default icon stays.
        if(product.stock<=0)
        {
            ImageView availabilityIcon=view.findViewById(R.id.product_availability_icon);
            availabilityIcon.setImageResource(R.drawable.ic_close_black_24dp);
        }
        WebView objectIntroduction = view.findViewById(R.id.objectIntroduction);
        objectIntroduction.getSettings().setDefaultTextEncodingName("utf-8");
        objectIntroduction.loadDataWithBaseURL(null, product.introduction, "text/html", "utf-8", null);
        final TextView price = view.findViewById(R.id.product_price);
        final TextView discount = view.findViewById(R.id.product_discount);
        price.setText(product.price + " KM");
        TextView discountLabel = view.findViewById(R.id.product_price_discount_label);

        // The special price is shown only when discount is non-null and not the exact string "0";
        // a value such as "0.00" would still be shown.
        if (product.discount!=null && !"0".equals(product.discount)) {
            discount.setText(product.discount + " KM");
            discount.setVisibility(View.VISIBLE);
            discountLabel.setText(LanguageUtils.getValue(LanguageUtils.special_price)+":");
            discountLabel.setVisibility(View.VISIBLE);
        }
        // Both branches set all four views, so one style never carries over into the other: with a
        // code the special price is bold at 14sp and the regular price plain at 12sp, and without
        // one it is the other way round.
        if (Cart.isThereACode) {
            discount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            discount.setTypeface(null, Typeface.BOLD);
            discountLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            discountLabel.setTypeface(null, Typeface.BOLD);
            price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            price.setTypeface(null, Typeface.NORMAL);
            priceLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            priceLabel.setTypeface(null, Typeface.NORMAL);
        } else {
            price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            price.setTypeface(null, Typeface.BOLD);
            priceLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            priceLabel.setTypeface(null, Typeface.BOLD);
            discount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            discount.setTypeface(null, Typeface.NORMAL);
            discountLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            discountLabel.setTypeface(null, Typeface.NORMAL);
        }
        mPager = view.findViewById(R.id.pager);
        ArrayList<String> imgs = new ArrayList<String>();
        // The main image goes first, so page 0 is the product image whenever one exists, and the
        // gallery images follow. product.galery must be non-null, or the loop below throws.
        if (product.imageUrl!=null)
            imgs.add(Url.getImageURL(product.id,product.imageUrl,Url.PRODUCT));
        for (Image img : product.galery) {
            imgs.add(Url.getImageURL(img.getId(), img.getUrl(),Url.PHOTOS));
        }
        mPager.setAdapter(new SlidingImage_AdapterForProduct(getContext(), imgs, product));
        CirclePageIndicator indicator = view.findViewById(R.id.indicator);
        indicator.setViewPager(mPager);
        final float density = getResources().getDisplayMetrics().density;
        indicator.setRadius(5 * density);
        // For example, a main image plus two gallery images gives NUM_PAGES 3, the point at which
        // the auto-swipe wraps back to page 0.
        NUM_PAGES = imgs.size();
        // Keeps currentPage on the page the user swiped to, so the auto-swipe carries on from
        // there.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentPage = position;

            }

            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int pos) {

            }
        });
        Button addBtn=view.findViewById(R.id.button_add_to_cart);
        addBtn.setText(LanguageUtils.getValue(LanguageUtils.add_to_cart));
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only products in stock are added; otherwise a dialog with the not-available
                // message is shown and the cart is left unchanged.
                if(product.stock>0) {
                    CartItem cartItem = new CartItem(object.id, product.id, count,fromCompanyView);
                    // The in-memory cart is updated first, because the badge on the next line
                    // reads its totalCount; the database then stores the same item.
                    Cart.addCartItem(cartItem);
                    MainActivity.setCartItemCount(Cart.getInstance().totalCount);
                    MyApplication.databaseHandler.addCartItem(cartItem, getContext());
                    Toast.makeText(getContext(), LanguageUtils.getValue(LanguageUtils.product_added), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    final AlertDialog alertDialog = new AlertDialog.Builder(
                            getContext()).create();



                    alertDialog.setMessage(LanguageUtils.getValue(LanguageUtils.not_available_message));
                    // The dialog's only button is labelled with the "no" text and just dismisses
                    // it.
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                            LanguageUtils.getValue(LanguageUtils.no), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });

                    alertDialog.show();
                }
            }
        });
        IncDecView counter=view.findViewById(R.id.itemCounter);
        // Formats with two decimals and at least one integer digit, using the default locale's
        // symbols; for example, count 3 at price "12.5" shows 37.50.
        final NumberFormat formatter = new DecimalFormat("#0.00");
        counter.setCounterListener(new CounterListener() {
            // value is the counter's new value. The price lines become totals for that quantity,
            // so product.price, and a shown discount, must parse as numbers or Double.valueOf
            // throws.
            @Override public void onIncClick(String value) {

               count= Integer.valueOf(value);
                double priceIncrement=Double.valueOf(product.price);
                 price.setText(formatter.format(count*priceIncrement) + " KM");
                 if(product.discount!=null && !"0".equals(product.discount)){
                     double discountIncrement=Double.valueOf(product.discount);
                 discount.setText(formatter.format(count*discountIncrement) + " KM");
                 }
            }

            // A decrement needs the same recalculation, since the totals depend only on the new
            // value.
            @Override public void onDecClick(String value) {
                onIncClick(value);
            }
        });
        // Without an object image URL, nothing is loaded and the layout's default image stays.
        if (object.imageUrl!=null) {
            ImageView object_image = view.findViewById(R.id.object_image);
            String imgUrl=Url.getImageURL(object.id,object.imageUrl,Url.OBJECTS);
            Picasso.get().load(imgUrl).into(object_image);
        }
        TextView object_title=view.findViewById(R.id.object_title);
        object_title.setText(object.title);
        TextView object_introduction=view.findViewById(R.id.object_introduction);
        object_introduction.setText(object.introduction);
        LinearLayout object_container = view.findViewById(R.id.object_container);
        object_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity's current title is passed to changeFragment before the title is
                // switched to the object's.
                MainActivity.changeFragment(new ObjectDetailsFragment(object), MainActivity.instance.getTitle().toString());
                MainActivity.instance.setTitle(object.title);
            }
        });
        return view;
    }

    /**
     * The timer runs on its own thread, so each tick posts Update to a Handler on the main thread,
     * where the pager may be changed. The first move is 3000 ms after resuming, then one every
     * 3000 ms.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Auto start of viewpager
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                // currentPage++ shows the current page and then advances. With 3 pages the
                // sequence is 0, 1, 2, and when currentPage reaches 3 it resets to 0; with no
                // pages it stays at 0.
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                mPager.setCurrentItem(currentPage++, true);
            }
        };
        swipeTimer = new Timer();
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 3000, 3000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Nulling the field makes a second onPause skip the cancel, and onResume creates a fresh
        // timer.
        if(swipeTimer!=null) {
            swipeTimer.cancel();
            swipeTimer = null;
        }
    }
}
