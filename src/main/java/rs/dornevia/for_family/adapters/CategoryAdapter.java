/*
 * Builds list rows for a mix of Category and CategoryObject items and decides where a tap leads.
 * getView inflates a new row on every call, binds the title and a Picasso image, and attaches a
 * click listener. A tapped category opens a fragment chosen by what the category contains, through
 * MainActivity.changeFragment. A tapped object opens ObjectDetailsFragment with every object in
 * this adapter and the index of the tapped one among them.
 */
package rs.dornevia.for_family.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import rs.dornevia.for_family.MainActivity;
import rs.dornevia.for_family.R;
import rs.dornevia.for_family.model.AbstractCategory;
import rs.dornevia.for_family.model.Category;
import rs.dornevia.for_family.model.CategoryObject;
import rs.dornevia.for_family.model.Company;
import rs.dornevia.for_family.model.Url;
import rs.dornevia.for_family.ui.CategoryFragment;
import rs.dornevia.for_family.ui.CustomerSupportFragment;
import rs.dornevia.for_family.ui.ObjectDetailsFragment;
import rs.dornevia.for_family.ui.ObjectsFragment;
import rs.dornevia.for_family.ui.ProductListFragment;
import rs.dornevia.for_family.utils.LanguageUtils;

/**
 * Items may be either Category or CategoryObject, and each getView and click branch checks which
 * one it has.
 */
public class CategoryAdapter extends ArrayAdapter<AbstractCategory> {

    public CategoryAdapter(Context context, ArrayList<AbstractCategory> categories) {
        // The layout resource is 0 because getView is overridden and inflates its layouts itself.
        super(context, 0, categories);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageView imageView;


        /*
         * Get the data item for this position
         */
        final AbstractCategory category = getItem(position);

        View rootView;

        // convertView is never reused, so each call inflates a new row. Category id "620" gets the
        // large layout and every other item gets the standard one.
        if (category instanceof Category) {
            if (category.id.equals("620")) {
                rootView = LayoutInflater.from(getContext()).inflate(R.layout.large_category_item, parent, false);
            } else {
                rootView = LayoutInflater.from(getContext()).inflate(R.layout.category_item, parent, false);
            }
        } else {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.category_item, parent, false);
        }
        /*
         * Lookup views
         */
        TextView title = rootView.findViewById(R.id.category_title);
        // A TextView only runs a marquee scroll while it is selected, so this has an effect only
        // if the layout sets marquee ellipsizing.
        title.setSelected(true);

        if (category instanceof Category) {
            Category cat = (Category) category;
            /*
             * Bind data to views
             */
            title.setText(cat.title);
            imageView = rootView.findViewById(R.id.categoryItemImage);
            // A category with no image URL shows the bundled logo instead.
            if (cat.imageUrl != null) {
                String url = Url.getImageURL(cat.id, cat.imageUrl, Url.CATEGORIES);
                Picasso.get().load(url).into(imageView);
            } else Picasso.get().load(R.drawable.logo_crop).into(imageView);
        } else {
            CategoryObject co = (CategoryObject) category;
            title.setText(co.title);
            // An object with no image URL keeps the freshly inflated image view unchanged.
            if (co.imageUrl != null) {
                imageView = rootView.findViewById(R.id.categoryItemImage);
                String folder = Url.OBJECTS;
                // The assignments run in order, so Company wins. A Company whose isNewsObject is
                // true still loads from the COMPANIES folder.
                if (co.isNewsObject) folder = Url.NEWS;
                if (co instanceof Company) folder = Url.COMPANIES;
                String url = Url.getImageURL(co.id, co.imageUrl, folder);
                Picasso.get().load(url).into(imageView);
            }
        }


        // stavljanje action listener
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (category instanceof Category) {

                    Category cat = (Category) category;

                    // The checks run in order. Id "623" goes to customer support whatever it
                    // holds. Without subcategories, companies are checked before products, and
                    // products before objects. Any subcategory leads to CategoryFragment, and an
                    // empty category shows a toast. Example: no subcategories, 0 companies and 3
                    // products gives ProductListFragment.
                    if (cat.id.equals("623")) {
                        // The current title is read and passed along before setTitle replaces it
                        // with the category's title.
                        MainActivity.changeFragment(CustomerSupportFragment.newInstance(),
                                MainActivity.instance.getTitle().toString());
                        MainActivity.instance.setTitle(cat.title);
                    } else if (cat.subCategories.size() == 0 && cat.companies.size() > 0) {
                        MainActivity.changeFragment(new ObjectsFragment(cat),
                                MainActivity.instance.getTitle().toString());
                        MainActivity.instance.setTitle(cat.title);
                    } else if (cat.subCategories.size() == 0 && cat.products.size() > 0) {
                        MainActivity.changeFragment(ProductListFragment.newInstance(cat),
                                MainActivity.instance.getTitle().toString());
                        MainActivity.instance.setTitle(cat.title);
                    } else if (cat.subCategories.size() == 0 && cat.objects.size() > 0) {
                        MainActivity.changeFragment(new ObjectsFragment(cat),
                                MainActivity.instance.getTitle().toString());
                        MainActivity.instance.setTitle(cat.title);
                    } else if (cat.subCategories.size() > 0) {
                        MainActivity.changeFragment(new CategoryFragment(cat),
                                MainActivity.instance.getTitle().toString());
                        MainActivity.instance.setTitle(cat.title);
                    } else {
                        Toast.makeText(getContext(), LanguageUtils.getValue(LanguageUtils.no_details), Toast.LENGTH_SHORT).show();
                    }
                } else {


                    CategoryObject object = (CategoryObject) category;

                    /*
                     * Prepare object list
                     */
                    ArrayList<CategoryObject> objectList = new ArrayList<>();
                    // Stays 0 if the tapped item is not found among the collected objects.
                    int objectPosition = 0;
                    // Only CategoryObject items are collected, so the index counts positions among
                    // objects and skips categories. Example: items [Category, ObjA, Category,
                    // ObjB] with ObjB tapped at position 3 give the list [ObjA, ObjB] and
                    // objectPosition 1.
                    for (int i = 0; i < getCount(); i++) {
                        if(getItem(i) instanceof CategoryObject){
                            CategoryObject item = (CategoryObject) getItem(i);
                            objectList.add(item);
                            // A reference comparison against the item at the tapped position.
                            if (item == getItem(position)) {
                                objectPosition = objectList.indexOf(item);
                            }
                        }
                    }
                    // Object details get null as the title argument, unlike the category branches.
                    MainActivity.changeFragment(new ObjectDetailsFragment(object, objectList, objectPosition), null);

                }

            }
        });

        /*
         * Return the completed view to render on screen
         */
        return rootView;
    }

}
