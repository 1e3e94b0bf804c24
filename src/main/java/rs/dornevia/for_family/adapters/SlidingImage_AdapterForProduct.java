/*
 * Supplies ViewPager pages for a product's pictures, one per URL string in IMAGES. Each page is
 * inflated from the shared slide layout and filled by Picasso. Destroyed pages are removed from
 * the container, and no adapter state is saved or restored. Tapping any page opens a full-screen
 * ImageViewer.
 */
package rs.dornevia.for_family.adapters;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;
import com.stfalcon.frescoimageviewer.ImageViewer;

import java.util.ArrayList;

import rs.dornevia.for_family.R;
import rs.dornevia.for_family.model.Image;
import rs.dornevia.for_family.model.Product;
import rs.dornevia.for_family.model.Url;

public class SlidingImage_AdapterForProduct extends PagerAdapter {
    private ArrayList<String> IMAGES;
    private LayoutInflater inflater;
    private Context context;
    private Product product;

    public SlidingImage_AdapterForProduct(Context context, ArrayList<String> IMAGES, Product product) {
        this.context = context;
        this.IMAGES = IMAGES;
        this.product = product;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // The pager asks for positions 0 to size minus 1, and each one indexes IMAGES in
        // instantiateItem.
        return IMAGES.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches only because instantiateItem returns the page view itself as its key.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        // null means no adapter state, so after a restore the pager rebuilds pages from IMAGES.
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        View imageLayout = inflater.inflate(R.layout.slidingimages_layout, view, false);

        final ImageView imageView = imageLayout.findViewById(R.id.sliding_image);

        Picasso.get().load(IMAGES.get(position)).into(imageView);
        // The page is attached to the container before being returned, as PagerAdapter requires of
        // instantiateItem.
        view.addView(imageLayout, 0);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping any page opens the viewer over product.galery, not IMAGES. Each entry's
                // URL is built with Url.PHOTOS.
                ArrayList<Image> imgs = product.galery;
                ImageViewer.Builder<Image> images = new ImageViewer.Builder<>(v.getContext(), imgs)
                        .setFormatter(new ImageViewer.Formatter<Image>() {
                            @Override
                            public String format(Image customImage) {
                                return Url.getImageURL(customImage.getId(), customImage.getUrl(), Url.PHOTOS);
                            }
                        });
                // No start position is set, so the tapped page's index is not passed to the
                // viewer.
                images.show();
            }
        });

        // This view is the key the pager later hands to isViewFromObject and destroyItem.
        return imageLayout;
    }
}
