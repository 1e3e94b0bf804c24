package rs.dornevia.for_family.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import rs.dornevia.for_family.R;
import rs.dornevia.for_family.adapters.CategoryAdapter;
import rs.dornevia.for_family.model.AbstractCategory;
import rs.dornevia.for_family.model.Category;
import rs.dornevia.for_family.model.MainModel;

public class CategoryFragment extends Fragment {

    private Category category;

    public Category getCategory() {
        return this.category;
    }

    /**
     * The framework recreates a fragment through this constructor. The fragment is retained across
     * configuration changes, so that happens only when the process itself was restarted; the
     * catalogue went with it, and the screen shows an empty category.
     */
    public CategoryFragment() {
        this(new Category(null, null, null, null));
    }

    public CategoryFragment(Category category) {
        this.category = category;
    }

    /**
     * The category with the same id is taken from MainModel's categoryMap, so the new fragment
     * shows the model's current data. If the id is not in the map, the old fragment's category is
     * kept.
     */
    public CategoryFragment(CategoryFragment fragment) {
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
        View view = inflater.inflate(R.layout.fragment_about_us, container, false);

        ListView categoryListView = view.findViewById(R.id.categoryList);

        // The adapter takes AbstractCategory items, so the subcategories are copied into a new
        // list; the category's own list is left unchanged.
        ArrayList<AbstractCategory> subCategories = new ArrayList<>();

        for (Category category : this.category.subCategories) {
            subCategories.add(category);
        }

        categoryListView.setAdapter(new CategoryAdapter(getContext(), subCategories));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Kept across configuration changes, with what it shows.
        setRetainInstance(true);
    }


}
