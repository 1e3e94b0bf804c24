package rs.dornevia.for_family.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import rs.dornevia.for_family.MainActivity;
import rs.dornevia.for_family.R;
import rs.dornevia.for_family.model.AboutUsObject;
import rs.dornevia.for_family.model.AbstractCategory;
import rs.dornevia.for_family.model.CategoryObject;
import rs.dornevia.for_family.model.Company;
import rs.dornevia.for_family.model.ContactObject;
import rs.dornevia.for_family.model.Url;
import rs.dornevia.for_family.ui.AboutUsFragment;
import rs.dornevia.for_family.ui.ContactFragment;
import rs.dornevia.for_family.ui.ObjectDetailsFragment;

/**
 * Every item must be a CategoryObject, or the cast fails. The layout is fixed, so convertView is
 * reused.
 */
public class CategoryObjectAdapter extends ArrayAdapter<AbstractCategory> {

    public CategoryObjectAdapter(Context context, ArrayList<AbstractCategory> categories) {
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
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.category_item, parent, false);

        }
        /*
         * Lookup views
         */
        TextView title = convertView.findViewById(R.id.category_title);
        title.setSelected(true);
        /*
         * Bind data to views
         */
        title.setText(object.title);

        imageView = convertView.findViewById(R.id.categoryItemImage);
        if (object.imageUrl != null) {
            // For cached objects, imageUrl holds a local file path. Otherwise it is a server image
            // name that Url.getImageURL resolves within the chosen folder.
            if (object.isCached) {
                Picasso.get().load(new File(object.imageUrl)).into(imageView);
            } else {
                String folder = Url.OBJECTS;
                if (object.isNewsObject) folder = Url.NEWS;
                // Company overrides the news folder because it is checked last.
                if (object instanceof Company) folder = Url.COMPANIES;
                String url = Url.getImageURL(object.id, object.imageUrl, folder);
                // These flags change the shared Picasso instance, so they affect every later image
                // load in the app: no debug logging and no source ribbons on the images.
                Picasso.get().setLoggingEnabled(false);
                Picasso.get().setIndicatorsEnabled(false);
                Picasso.get().load(url).into(imageView);
            }
        } else {
            // A reused row drops the previous entry's picture and any load still on its way.
            Picasso.get().cancelRequest(imageView);
            imageView.setImageDrawable(null);
        }

        // stavljanje action listener
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /*
                 * Prepare object list
                 */
                ArrayList<CategoryObject> objectList = new ArrayList<>();
                // Positions are counted among CategoryObject items only, matching how
                // ObjectDetailsFragment pages.
                int objectPosition = 0;
                for (int i = 0; i < getCount(); i++) {
                    if(getItem(i) instanceof CategoryObject){
                        CategoryObject item = (CategoryObject) getItem(i);
                        objectList.add(item);
                        if (item == object) {
                            objectPosition = objectList.indexOf(item);
                        }
                    }
                }

                // AboutUsObject and ContactObject rows open their own fixed screens instead of the
                // details pager.
                if (object instanceof AboutUsObject) {
                    MainActivity.changeFragment(AboutUsFragment.newInstance(), null);
                } else if (object instanceof ContactObject) {
                    MainActivity.changeFragment(ContactFragment.newInstance(), null);
                } else {
                    MainActivity.changeFragment(new ObjectDetailsFragment(object, objectList, objectPosition), null);
                }

            }
        });

        /*
         * Return the completed view to render on screen
         */
        return convertView;
    }

}
