/*
 * Lists the objects of one Category, each drawn by VideoAdapter. The category comes in through a
 * constructor and is held in the protected field. The copy constructor builds a new fragment over
 * the same Category, swapping each object for the current one in MainModel's objectMap when the
 * map has its id.
 */
package rs.dornevia.for_family.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import rs.dornevia.for_family.R;
import rs.dornevia.for_family.adapters.VideoAdapter;
import rs.dornevia.for_family.model.AbstractCategory;
import rs.dornevia.for_family.model.Category;
import rs.dornevia.for_family.model.CategoryObject;
import rs.dornevia.for_family.model.MainModel;

public class VideosFragment extends Fragment {

    protected Category category;

    /**
     * The framework recreates a fragment through this constructor. The fragment is retained across
     * configuration changes, so that happens only when the process itself was restarted; the
     * catalogue went with it, and the screen shows an empty category.
     */
    public VideosFragment() {
        this(new Category(null, null, null, null));
    }

    public VideosFragment(Category category) {
        this.category = category;
    }

    /**
     * Snapshots the list first, because the shared Category's objects is replaced below by a fresh
     * list that addObject then fills. The Category is shared, not copied, so the source fragment
     * sees the refreshed list too. Objects whose id is missing from objectMap are kept as they
     * were.
     */
    public VideosFragment(VideosFragment videosFragment) {
        ArrayList<CategoryObject> objects = new ArrayList<>(videosFragment.category.objects);
        this.category = videosFragment.category;
        this.category.objects = new ArrayList<>();
        for(CategoryObject object: objects) {
            if(MainModel.getInstance().objectMap.containsKey(object.id)) {
                this.category.addObject(MainModel.getInstance().objectMap.get(object.id));
            } else {
                this.category.addObject(object);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_us, container, false);

        ListView listView = view.findViewById(R.id.categoryList);
        // Copied element by element into a list typed as AbstractCategory, which is what
        // VideoAdapter is given.
        ArrayList<AbstractCategory> categories = new ArrayList<>();
        for(CategoryObject categoryObject: category.objects) {
            categories.add(categoryObject);
        }
        listView.setAdapter(new VideoAdapter(getContext(), categories));

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Kept across configuration changes, with what it shows.
        setRetainInstance(true);

    }
}
