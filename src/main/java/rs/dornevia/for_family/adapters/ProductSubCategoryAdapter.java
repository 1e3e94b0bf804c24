/*
 * Feeds a grid with the products of one CategoryObject, reading object.products at every count,
 * item and view call, so the grid follows that list's current contents. Each cell shows the
 * product title and its image from the PRODUCT folder.
 */
package rs.dornevia.for_family.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import rs.dornevia.for_family.R;
import rs.dornevia.for_family.model.CategoryObject;
import rs.dornevia.for_family.model.Product;
import rs.dornevia.for_family.model.Url;

public class ProductSubCategoryAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Owner of the product list that the grid shows.
     */
    private CategoryObject object;

    public ProductSubCategoryAdapter(Context context, CategoryObject object) {
        this.mContext = context;
        this.object = object;
    }

    @Override
    public int getCount() {
        return object.products.size();
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids do not tell items apart.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return object.products.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Product product = object.products.get(position);

        if (convertView == null) {
            final LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            // Inflating with a null parent means the layout_* attributes on the layout's root
            // element are not applied.
            convertView = layoutInflater.inflate(R.layout.grid_product_item, null);
        }

        final ImageView imageView = convertView.findViewById(R.id.product_image);
        final TextView nameTextView = convertView.findViewById(R.id.product_title);

        if (product.imageUrl != null) {
            String url = Url.getImageURL(product.id, product.imageUrl, Url.PRODUCT);
            Picasso.get().load(url).into(imageView);
        } else {
            // A reused cell drops the previous product's picture and any load still on its way.
            Picasso.get().cancelRequest(imageView);
            imageView.setImageDrawable(null);
        }

        nameTextView.setText(product.title);

        return convertView;
    }
}
