/*
 * Shows one row for each CategoryObject, with its title and thumbnail. Tapping a row opens a
 * full-screen viewer over that object's gallery. Every item must be a CategoryObject, because
 * getView casts without checking. Thumbnails come from a folder chosen by object kind, while
 * gallery pictures always come from the photos folder.
 */
package rs.dornevia.for_family.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.stfalcon.frescoimageviewer.ImageViewer;

import java.util.ArrayList;

import rs.dornevia.for_family.R;
import rs.dornevia.for_family.model.AbstractCategory;
import rs.dornevia.for_family.model.CategoryObject;
import rs.dornevia.for_family.model.Company;
import rs.dornevia.for_family.model.Image;
import rs.dornevia.for_family.model.Url;

public class ImageAdapter extends ArrayAdapter<AbstractCategory> {

    public ImageAdapter(Context context, ArrayList<AbstractCategory> categories) {
        // The layout resource is 0 because getView inflates category_item itself.
        super(context, 0, categories);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;

        /*
         * Get the data item for this position
         */
        final CategoryObject object = (CategoryObject) getItem(position);
        /*
         * Check if an existing view is being reused, otherwise inflate the view
         */
        if (convertView == null) {
            // A recycled row is rebound instead of being inflated again, which is why the no-image
            // branch below has to clear the old picture.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.category_item, parent, false);

        }
        /*
         * Lookup views
         */
        TextView title = convertView.findViewById(R.id.category_title);
        // Selection lets a marquee title scroll, if the layout enables marquee ellipsizing.
        title.setSelected(true);
        /*
         * Bind data to views
         */
        title.setText(object.title);

        imageView = convertView.findViewById(R.id.categoryItemImage);
        if (object.imageUrl != null) {
            // The later assignment wins, so a Company loads from COMPANIES even when isNewsObject
            // is true.
            String folder = Url.OBJECTS;
            if (object.isNewsObject) folder = Url.NEWS;
            if (object instanceof Company) folder = Url.COMPANIES;
            String url = Url.getImageURL(object.id, object.imageUrl, folder);
            Picasso.get().load(url).into(imageView);

        } else {
            // A reused row drops the previous entry's picture and any load still on its way.
            Picasso.get().cancelRequest(imageView);
            imageView.setImageDrawable(null);
        }

        // stavljanje action listener
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The viewer receives the object's gallery list as it is at the time of the tap,
                // and it asks the formatter below for each picture's address.
                new ImageViewer.Builder<>(v.getContext(), object.galery)
                        .setFormatter(new ImageViewer.Formatter<Image>() {
                            @Override
                            public String format(Image customImage) {
                                // Each gallery image is built from its own id and URL in the
                                // PHOTOS folder, not the folder used for the thumbnail.
                                return Url.getImageURL(customImage.getId(), customImage.getUrl(), Url.PHOTOS);
                            }
                        })
                        .show();
            }
        });

        /*
         * Return the completed view to render on screen
         */
        return convertView;
    }

}
