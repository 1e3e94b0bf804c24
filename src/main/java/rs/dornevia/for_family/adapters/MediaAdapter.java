/*
 * Shows media entry rows and opens a gallery or video list built from every object in MainModel.
 * getView fully replaces the parent's version, and each item must be a Category. A row gets a
 * bundled gallery or video icon according to its imageUrl. A tap builds a temporary category on
 * the spot. For id "imageCategory" it collects every object that has gallery images; for any other
 * id it collects every object with a YouTube video URL. It then sorts the result and opens
 * ImagesFragment or VideosFragment.
 */
package rs.dornevia.for_family.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;

import rs.dornevia.for_family.MainActivity;
import rs.dornevia.for_family.R;
import rs.dornevia.for_family.model.AbstractCategory;
import rs.dornevia.for_family.model.Category;
import rs.dornevia.for_family.model.CategoryObject;
import rs.dornevia.for_family.model.MainModel;
import rs.dornevia.for_family.model.Url;
import rs.dornevia.for_family.ui.ImagesFragment;
import rs.dornevia.for_family.ui.VideosFragment;
import rs.dornevia.for_family.utils.LanguageUtils;

public class MediaAdapter extends CategoryObjectAdapter {

    public MediaAdapter(Context context, ArrayList<AbstractCategory> categories) {
        super(context, categories);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        /*
         * Get the data item for this position
         */
        final Category category = (Category) getItem(position);
        /*
         * Check if an existing view is being reused, otherwise inflate the view
         */
        if (convertView == null) {
            // Uses the multimedia_item layout instead of the parent's category_item.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.multimedia_item, parent, false);
        }
        /*
         * Lookup views
         */
        TextView title = convertView.findViewById(R.id.category_title);
        title.setSelected(true);
        /*
         * Bind data to views
         */
        title.setText(category.title);

        // Here imageUrl is used as a marker, not an address. "image" picks the gallery drawable
        // and any other non-null value picks the video icon. With null, the image view is left as
        // it is.
        if (category.imageUrl != null) {
            int id;
            if (category.imageUrl.equals("image")) {
                /*
                 * Prepare image category
                 */
                id = R.drawable.gallery;

            } else {
                /*
                 * Prepare video category
                 */
                id = R.drawable.video_icon;
            }

            ImageView imageView = convertView.findViewById(R.id.categoryItemImage);
            // Picasso loads a bundled drawable by resource id here, not from the network.
            Picasso.get().load(id).into(imageView);
        }

        // stavljanje action listener
        if (category.id.equals("imageCategory")) {
            // Only id "imageCategory" gets the image-collecting listener; every other id gets the
            // video one.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The category is rebuilt on each tap, so it reflects objectMap as it is at
                    // that moment.
                    Category allImagesCategory = new Category("tmpCategory", LanguageUtils.getValue(LanguageUtils.images), null, null);
                    for (String key : MainModel.getInstance().objectMap.keySet()) {

                        CategoryObject object = MainModel.getInstance().objectMap.get(key);
                        // Objects with an empty gallery are skipped; the gallery list itself must
                        // not be null.
                        if (object.galery.size() > 0)
                            allImagesCategory.addObject(object);
                    }
                    // Sorting by CategoryObject's natural order gives a fixed order whatever order
                    // the map's keys come in.
                    Collections.sort(allImagesCategory.objects);
                    MainActivity.changeFragment(new ImagesFragment(allImagesCategory), null);
                }
            });
        } else {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Category allVideosCategory = new Category("tmpCategory", LanguageUtils.getValue(LanguageUtils.videos), null, null);
                    for (String key : MainModel.getInstance().objectMap.keySet()) {

                        CategoryObject object = MainModel.getInstance().objectMap.get(key);
                        // The null check comes first because isYoutubeUrl receives the URL; links
                        // that are not YouTube are left out.
                        if (object.videoUrl != null && Url.isYoutubeUrl(object.videoUrl))
                            allVideosCategory.addObject(object);
                    }
                    Collections.sort(allVideosCategory.objects);
                    MainActivity.changeFragment(new VideosFragment(allVideosCategory), null);
                }
            });

        }


        /*
         * Return the completed view to render on screen
         */
        return convertView;
    }

}
