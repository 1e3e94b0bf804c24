package rs.dornevia.for_family.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import rs.dornevia.for_family.R;
import rs.dornevia.for_family.adapters.ImageAdapter;
import rs.dornevia.for_family.model.AbstractCategory;
import rs.dornevia.for_family.model.Category;
import rs.dornevia.for_family.model.CategoryObject;
import rs.dornevia.for_family.model.MainModel;

public class ImagesFragment extends Fragment {

    protected Category category;

    /**
     * The framework recreates a fragment through this constructor. The fragment is retained across
     * configuration changes, so that happens only when the process itself was restarted; the
     * catalogue went with it, and the screen shows an empty category.
     */
    public ImagesFragment() {
        this(new Category(null, null, null, null));
    }

    public ImagesFragment(Category category) {
        this.category = category;
    }

    /**
     * Shares the old fragment's category instance and replaces its objects list, so the source
     * fragment sees the rebuilt list too.
     */
    public ImagesFragment(ImagesFragment fragment) {
        // The objects are copied first because the list is replaced below and refilled through
        // addObject.
        ArrayList<CategoryObject> objects = new ArrayList<>(fragment.category.objects);
        this.category = fragment.category;
        this.category.objects = new ArrayList<>();
        for (CategoryObject object : objects) {
            // Each object is swapped for the model's entry with the same id when one exists;
            // otherwise the old object is kept.
            if (MainModel.getInstance().objectMap.containsKey(object.id))
                this.category.addObject(MainModel.getInstance().objectMap.get(object.id));
            else
                this.category.addObject(object);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_about_us, container, false);

        ListView categoryListView = view.findViewById(R.id.categoryList);

        ArrayList<AbstractCategory> subCategories = new ArrayList<>();

        for (CategoryObject object : category.objects) {
            subCategories.add(object);
        }

        categoryListView.setAdapter(new ImageAdapter(getContext(), subCategories));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Kept across configuration changes, with what it shows.
        setRetainInstance(true);
    }


}
