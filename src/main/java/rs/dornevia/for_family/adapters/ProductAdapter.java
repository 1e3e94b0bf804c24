/*
 * Supplies a sectioned product listing, with one section for each category that has products and
 * one row for each product. The overrides give the inherited SectionAdapter the section and row
 * counts, row items, row views and header views. The constructor filters the categories once,
 * while each category's product list is read at every call. A row binds the title, introduction,
 * prices formatted to two decimals in KM, an optional special price and an image, and tapping it
 * opens ProductFragment.
 */
package rs.dornevia.for_family.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import rs.dornevia.for_family.MainActivity;
import rs.dornevia.for_family.R;
import rs.dornevia.for_family.model.Category;
import rs.dornevia.for_family.model.Product;
import rs.dornevia.for_family.model.Url;
import rs.dornevia.for_family.ui.ProductFragment;
import rs.dornevia.for_family.utils.LanguageUtils;

public class ProductAdapter extends SectionAdapter {
    /**
     * Index i here is section i, so headers and rows read from the same list.
     */
    private ArrayList<Category> categories;
    private Context context;

    public ProductAdapter(Context context, ArrayList<Category> categories) {
        // Works on a copy and keeps only categories with products, so empty categories get no
        // section. Example: [A with 2 products, B with 0, C with 1] gives section 0 = A and
        // section 1 = C.
        ArrayList<Category> origin = new ArrayList<Category>(categories);

        this.categories = new ArrayList<Category>();
        for (Category c : origin) {
            if (c.products.size() > 0) this.categories.add(c);
        }
        this.context = context;
    }

    @Override
    public int numberOfSections() {
        return categories.size();
    }

    @Override
    public int numberOfRows(int section) {
        int number = 0;

        // An out-of-range section, or any other exception, yields 0 rows.
        try {
            number = categories.get(section).products.size();
        } catch (Exception e) {
        }
        return number;
    }

    @Override
    public Object getRowItem(int section, int row) {
        Object item = null;

        // Returns null when the section or row index is out of range.
        try {
            item = categories.get(section).products.get(row);
        } catch (Exception e) {
        }

        return item;
    }

    @Override
    public View getRowView(int section, int row, View convertView,
                           ViewGroup parent) {
        final Product product = (Product) getRowItem(section, row);
        /*
         * Check if an existing view is being reused, otherwise inflate the view
         */
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_product_item, parent, false);
        }
        /*
         * Bind data to views
         */
        TextView title = convertView.findViewById(R.id.product_title);
        title.setSelected(true);
        //stavljanje koristeci jezik
        TextView priceCurrency = convertView.findViewById(R.id.product_price_label);
        // The label text comes from LanguageUtils, with a colon added.
        priceCurrency.setText(LanguageUtils.getValue(LanguageUtils.price) + ":");
        title.setText(product.title);

        TextView introduction = convertView.findViewById(R.id.product_introduction);
        introduction.setText(product.introduction);

        TextView price = convertView.findViewById(R.id.product_price);
        final TextView price_discount = convertView.findViewById(R.id.product_price_discount);
        TextView discount = convertView.findViewById(R.id.product_price_discount_label);
        // "#0.00" keeps at least one integer digit and exactly two decimals, so 12.5 gives "12.50"
        // and 0.333 gives "0.33". The decimal separator follows the default locale.
        NumberFormat formatter = new DecimalFormat("#0.00");

        price.setText(formatter.format(Double.valueOf(product.price)) + " KM");
        // The special price shows only when discount is non-null and not "0". Otherwise both views
        // are hidden explicitly, because a reused row may still have them visible.
        if (product.discount != null && !"0".equals(product.discount)) {
            price_discount.setText(formatter.format(Double.valueOf(product.discount)) + " KM");
            price_discount.setVisibility(View.VISIBLE);
            discount.setText(LanguageUtils.getValue(LanguageUtils.special_price) + ":");
            discount.setVisibility(View.VISIBLE);
        } else {
            price_discount.setVisibility(View.GONE);
            discount.setVisibility(View.GONE);
        }

        // With no image URL the image view is left as it is.
        if (product.imageUrl != null) {
            ImageView imageView = convertView.findViewById(R.id.product_image);
            String url = Url.getImageURL(product.id, product.imageUrl, Url.PRODUCT);
            Picasso.get().load(url).into(imageView);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The product and its owning object are passed together to the product screen.
                MainActivity.changeFragment(new ProductFragment(product, product.object), null);
            }
        });

        return convertView;
    }

    @Override
    public int getSectionHeaderItemViewType(int section) {
        // Even sections use type 0 and odd sections type 1, which matches the count of 2 below.
        // Both types inflate the same layout and background.
        return section % 2;
    }

    @Override
    public int getSectionHeaderViewTypeCount() {
        return 2;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView,
                                     ViewGroup parent) {
        View sectionHeaderView = null;
        if (convertView == null) {
            // A header is inflated only when no recycled one is offered; the title and background
            // are rebound either way.
            sectionHeaderView = LayoutInflater.from(context).inflate(R.layout.group_list_header, parent, false);
        } else {
            sectionHeaderView = convertView;
        }
        /**bind view*/
        Category category = categories.get(section);
        TextView groupTitle = sectionHeaderView.findViewById(R.id.group_title);
        groupTitle.setText(category.title);

        // The white background is set on every bind, so reused headers look the same.
        sectionHeaderView.setBackgroundColor(Color.WHITE);

        return sectionHeaderView;
    }

    @Override
    public boolean hasSectionHeaderView(int section) {
        /** Add section header */
        return true;
    }

    @Override
    public void onRowItemClick(AdapterView<?> parent, View view, int section,
                               int row, long id) {
        // The parent's handling runs first, then a toast such as "Section 1 Row 3".
        super.onRowItemClick(parent, view, section, row, id);

        /** Toast row call back info */
        String selectItem = "Section " + section + " Row " + row;
        Toast.makeText(context, selectItem, Toast.LENGTH_SHORT).show();
    }

}
