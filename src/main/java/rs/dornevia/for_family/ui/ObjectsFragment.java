/*
 * Lists the entries of one category in a ListView through CategoryObjectAdapter. It uses the
 * category's objects when there are any and its companies otherwise. The copy constructor rebinds
 * to the current category with the same id in MainModel, and the fragment is kept across
 * configuration changes.
 */
package rs.dornevia.for_family.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import rs.dornevia.for_family.R;
import rs.dornevia.for_family.adapters.CategoryObjectAdapter;
import rs.dornevia.for_family.model.AbstractCategory;
import rs.dornevia.for_family.model.Category;
import rs.dornevia.for_family.model.CategoryObject;
import rs.dornevia.for_family.model.MainModel;

public class ObjectsFragment extends Fragment {

    /**
     * The category on screen; its objects and companies lists must not be null, since onCreateView
     * reads their sizes.
     */
    protected Category category;

    /**
     * The framework recreates a fragment through this constructor. The fragment is retained across
     * configuration changes, so that happens only when the process itself was restarted; the
     * catalogue went with it, and the screen shows an empty category.
     */
    public ObjectsFragment() {
        this(new Category(null, null, null, null));
    }

    public ObjectsFragment(Category category) {
        super();

        this.category = category;
    }

    public Category getCategory() {
        return this.category;
    }

    /**
     * Uses the category with the same id from MainModel's categoryMap when present, otherwise
     * keeps the original's category.
     */
    public ObjectsFragment(ObjectsFragment objectsFragment){
        MainModel main = MainModel.getInstance();
        if(main.categoryMap.containsKey(objectsFragment.category.id)){
            this.category = main.categoryMap.get(objectsFragment.category.id);
        } else{
            this.category = objectsFragment.category;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reuses the fragment_about_us layout, which supplies the categoryList view.
        View view = inflater.inflate(R.layout.fragment_about_us, container, false);

        ListView list = view.findViewById(R.id.categoryList);
        ArrayList<AbstractCategory> abstractList = new ArrayList<>();
        // Objects take priority; companies are listed only when there are no objects, and with
        // neither the list is empty.
        if (this.category.objects.size() > 0) {
            for (CategoryObject o : this.category.objects) {
                abstractList.add(o);
            }
        } else if (this.category.companies.size() > 0) {
            for (CategoryObject c : this.category.companies) {
                abstractList.add(c);
            }
        }

        CategoryObjectAdapter adapter = new CategoryObjectAdapter(getContext(), abstractList);
        list.setAdapter(adapter);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Kept across configuration changes, with what it shows.
        setRetainInstance(true);

    }
}
