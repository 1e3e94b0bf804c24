/*
 * Lists two fixed entries, images and videos, through MediaAdapter, reusing the fragment_about_us
 * layout and its categoryList list view.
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
import rs.dornevia.for_family.adapters.MediaAdapter;
import rs.dornevia.for_family.model.AbstractCategory;
import rs.dornevia.for_family.model.Category;
import rs.dornevia.for_family.utils.LanguageUtils;

public class MediaFragment extends Fragment {

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_about_us, container, false);

        ListView categoryListView = view.findViewById(R.id.categoryList);

        // Entries are built again on every onCreateView. Unlike the catalogue screens, this
        // fragment keeps no fields and is not retained.
        ArrayList<AbstractCategory> subCategories = new ArrayList<AbstractCategory>();

        // Ids are fixed strings, titles come from LanguageUtils so they follow the chosen
        // language, and the last constructor argument is null.
        Category imageCategory = new Category("imageCategory", LanguageUtils.getValue(LanguageUtils.images), "image", null);
        Category videoCategory = new Category("videoCategory", LanguageUtils.getValue(LanguageUtils.videos), "video", null);

        subCategories.add(imageCategory);
        subCategories.add(videoCategory);

        categoryListView.setAdapter(new MediaAdapter(getContext(), subCategories));
        return view;
    }
}
