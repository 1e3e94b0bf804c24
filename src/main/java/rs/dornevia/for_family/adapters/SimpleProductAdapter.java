/*
 * Fills grid cells with a product's title, introduction, regular price and optional special price,
 * and loads its picture through Picasso. Prices are formatted to two decimals with a " KM" suffix.
 * The shared static flag Cart.isThereACode, read on each bind, decides which of the two prices is
 * drawn larger and bold. Tapping a cell switches MainActivity to a ProductFragment for that
 * product, passing on the fromCompanyView flag given at construction.
 */
package rs.dornevia.for_family.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import rs.dornevia.for_family.MainActivity;
import rs.dornevia.for_family.R;
import rs.dornevia.for_family.model.Cart;
import rs.dornevia.for_family.model.Product;
import rs.dornevia.for_family.model.Url;
import rs.dornevia.for_family.ui.ProductFragment;
import rs.dornevia.for_family.utils.LanguageUtils;

public class SimpleProductAdapter extends ArrayAdapter<Product> {
    /**
     * Stays false unless the three-argument constructor sets it, and is only forwarded to
     * ProductFragment on a tap.
     */
    private boolean fromCompanyView = false;

    public SimpleProductAdapter(Context context, ArrayList<Product> objects) {
        // Resource id 0 is passed because getView inflates its own layout and never uses
        // ArrayAdapter's default item view.
        super(context,0, objects);
    }

    public SimpleProductAdapter(Context context, ArrayList<Product> objects, boolean fromCompanyView) {
        super(context,0, objects);
        this.fromCompanyView = fromCompanyView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Product product = getItem(position);
        // A recycled cell keeps everything the previous product set, so every text, visibility and
        // style below is written again on each bind.
        if(convertView == null){
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.grid_product_item, parent, false);
        }

        TextView product_title = convertView.findViewById(R.id.product_title);
        product_title.setSelected(true);
        TextView product_price_label = convertView.findViewById(R.id.product_price_label);
        product_price_label.setText(LanguageUtils.getValue(LanguageUtils.price) + ":");
        product_title.setText(product.title);
        TextView product_introduction = convertView.findViewById(R.id.product_introduction);
        product_introduction.setText(product.introduction);
        TextView product_price = convertView.findViewById(R.id.product_price);
        TextView product_price_discount = convertView.findViewById(R.id.product_price_discount);
        // "#0.00" always keeps at least one integer digit and exactly two decimals: "12" shows as
        // 12.00 and ".5" as 0.50. The decimal separator follows the device's default locale.
        NumberFormat numberFormat = new DecimalFormat("#0.00");
        // price is a string parsed with Double.valueOf, so a non-numeric value throws
        // NumberFormatException and null throws NullPointerException.
        product_price.setText(numberFormat.format(Double.valueOf(product.price)) + " KM");
        TextView product_price_discount_label = convertView.findViewById(R.id.product_price_discount_label);
        // The special-price row shows only when discount is non-null and not exactly the string
        // "0"; "0.00" passes this test and is shown as 0.00 KM.
        if(product.discount != null && !"0".equals(product.discount)){
            product_price_discount.setText(numberFormat.format(Double.valueOf(product.discount)) + " KM");
            product_price_discount.setVisibility(View.VISIBLE);
            product_price_discount_label.setText(LanguageUtils.getValue(LanguageUtils.special_price) + ":");
            product_price_discount_label.setVisibility(View.VISIBLE);
        } else {
            product_price_discount.setVisibility(View.GONE);
            product_price_discount_label.setVisibility(View.GONE);
        }

        // Emphasize the discounted price when a code is applied, otherwise the regular price
        if(Cart.isThereACode) {
            // Both branches set size and typeface on all four views, because a recycled cell would
            // otherwise keep the previous bind's emphasis.
            product_price_discount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            product_price_discount.setTypeface(null, Typeface.BOLD);
            product_price_discount_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            product_price_discount_label.setTypeface(null, Typeface.BOLD);

            product_price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            product_price.setTypeface(null, Typeface.NORMAL);
            product_price_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            product_price_label.setTypeface(null, Typeface.NORMAL);
        } else {
            product_price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            product_price.setTypeface(null, Typeface.BOLD);
            product_price_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            product_price_label.setTypeface(null, Typeface.BOLD);

            product_price_discount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            product_price_discount.setTypeface(null, Typeface.NORMAL);
            product_price_discount_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            product_price_discount_label.setTypeface(null, Typeface.NORMAL);
        }


        // With no imageUrl, no load is started for this cell, and the picture and any pending load
        // of the product it showed before are dropped.
        ImageView imgView = convertView.findViewById(R.id.product_image);
        if(product.imageUrl != null) {
            // The URL is built from the product id, its imageUrl and the Url.PRODUCT kind.
            String image_url = Url.getImageURL(product.id, product.imageUrl, Url.PRODUCT);
            // Picasso replaces any earlier request on the same ImageView, so a recycled cell ends
            // up showing this product's picture.
            Picasso.get().load(image_url).into(imgView);
        } else {
            Picasso.get().cancelRequest(imgView);
            imgView.setImageDrawable(null);
        }

        // A new listener replaces the one from the cell's previous product, and it captures this
        // bind's final product.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.changeFragment(new ProductFragment(product, product.object, fromCompanyView), null);
            }
        });

        return convertView;
    }
}
