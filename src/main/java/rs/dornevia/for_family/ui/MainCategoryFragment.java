/*
 * Shows a category's subcategories as up to three fixed tiles in the fragment_main_category
 * layout, each with a title and a Picasso-loaded image, and routes a tile tap to the screen that
 * fits that subcategory's content. The inflated view is kept in a field and the fragment is
 * retained across configuration changes, so tiles are built and listeners attached only on the
 * first onCreateView. Navigation goes through MainActivity.changeFragment, and the activity title
 * switches to the chosen subcategory's.
 */
package rs.dornevia.for_family.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import rs.dornevia.for_family.MainActivity;
import rs.dornevia.for_family.R;
import rs.dornevia.for_family.model.AbstractCategory;
import rs.dornevia.for_family.model.Category;
import rs.dornevia.for_family.model.MainModel;
import rs.dornevia.for_family.model.Url;
import rs.dornevia.for_family.utils.LanguageUtils;

public class MainCategoryFragment extends Fragment {

    /**
     * Category whose subcategories fill the tiles. The copy constructor replaces it with the
     * MainModel catalogue entry of the same id when one exists.
     */
    private Category category;
    /**
     * View built on the first onCreateView and returned unchanged on later calls.
     */
    private View root;

    /**
     * The framework recreates a fragment through this constructor. The fragment is retained across
     * configuration changes, so that happens only when the process itself was restarted; the
     * catalogue went with it, and the screen shows an empty category.
     */
    public MainCategoryFragment() {
        this(new Category(null, null, null, null));
    }

    public MainCategoryFragment(Category category) {
        this.category = category;
    }

    /**
     * Takes the category from the catalogue map by the other fragment's category id, so the
     * current catalogue entry is shown. Without a matching id, it shares the other fragment's
     * category object.
     */
    public MainCategoryFragment(MainCategoryFragment fragment) {
        if (MainModel.getInstance().categoryMap.containsKey(fragment.category.id))
            this.category = MainModel.getInstance().categoryMap.get(fragment.category.id);
        else
            this.category = fragment.category;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        if (this.root == null) {
            this.root = inflater.inflate(R.layout.fragment_main_category, container, false);

            LinearLayout listView = root.findViewById(R.id.main_category_list);
            // The weight sum is set to the subcategory count, for example 2 when there are two
            // subcategories.
            listView.setWeightSum(category.subCategories.size());
            for (final AbstractCategory subCategory : category.subCategories) {
                View item;
                TextView textView;
                ImageView imageView;
                // The tile is chosen by the subcategory's position in the list: index 0 goes to
                // the first tile, 1 to the second, and any higher index to the third.
                if (category.subCategories.indexOf(subCategory) == 0) {
                    item = root.findViewById(R.id.item1);
                    textView = root.findViewById(R.id.category_title1);
                    imageView = root.findViewById(R.id.categoryItemImage1);
                } else if (category.subCategories.indexOf(subCategory) == 1) {
                    item = root.findViewById(R.id.item2);
                    textView = root.findViewById(R.id.category_title2);
                    imageView = root.findViewById(R.id.categoryItemImage2);
                } else {
                    item = root.findViewById(R.id.item3);
                    textView = root.findViewById(R.id.category_title3);
                    imageView = root.findViewById(R.id.categoryItemImage3);
                }
                // A tile is made visible only when a subcategory is bound to it, so unused tiles
                // keep the visibility the layout gives them.
                item.setVisibility(View.VISIBLE);

                textView.setSelected(true);

                textView.setText(subCategory.title);
                String imageUrl;
                // Subcategories without an image path show the bundled logo. Otherwise the URL is
                // built by Url.getImageURL from the id, the image path and Url.CATEGORIES.
                if (subCategory.imageUrl != null) {
                    imageUrl = Url.getImageURL(subCategory.id, subCategory.imageUrl, Url.CATEGORIES);
                    Picasso.get()
                            .load(imageUrl)
                            .into(imageView);
                } else {
                    Picasso.get()
                            .load(R.drawable.logo_crop)
                            .into(imageView);
                }

                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only Category tiles react to a tap; other AbstractCategory kinds do
                        // nothing.
                        if (subCategory instanceof Category) {
                            Category category = (Category) subCategory;
                            // A subcategory with id "623" opens CustomerSupportFragment before any
                            // content checks run.
                            if (category.id.equals("623")) {
                                MainActivity.changeFragment(CustomerSupportFragment.newInstance(), MainActivity.instance.getTitle().toString());
                                MainActivity.instance.setTitle(category.title);
                                return;
                            }

                            // Checks run in order, so a leaf category with both companies and
                            // products opens ObjectsFragment. A leaf with no companies and three
                            // products opens ProductListFragment, and a category with every list
                            // empty only shows the no-details toast.
                            if (category.subCategories.size() == 0 && category.companies.size() > 0) {
                                // As on each branch, the current title is passed to changeFragment
                                // before setTitle replaces it with the subcategory's title.
                                MainActivity.changeFragment(new ObjectsFragment(category), MainActivity.instance.getTitle().toString());
                                MainActivity.instance.setTitle(category.title);
                            } else if (category.subCategories.size() == 0 && category.products.size() > 0) {
                                MainActivity.changeFragment(ProductListFragment.newInstance(category), MainActivity.instance.getTitle().toString());
                                MainActivity.instance.setTitle(category.title);
                            } else if (category.subCategories.size() == 0 && category.objects.size() > 0) {
                                MainActivity.changeFragment(new ObjectsFragment(category), MainActivity.instance.getTitle().toString());
                                MainActivity.instance.setTitle(category.title);
                            } else if (category.subCategories.size() > 0) {
                                MainActivity.changeFragment(new CategoryFragment(category), MainActivity.instance.getTitle().toString());
                                MainActivity.instance.setTitle(category.title);
                            } else {
                                Toast.makeText(MainCategoryFragment.this.getContext(), LanguageUtils.getValue(LanguageUtils.no_details), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
        }

        return this.root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Kept across configuration changes, with what it shows.
        setRetainInstance(true);
    }

}
