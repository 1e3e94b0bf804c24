/*
 * Builds the about-us screen: onCreateView inflates R.layout.fragment_about_us without attaching
 * it to the container, since the fragment framework adds the returned view itself, and obtains
 * this fragment's AboutUsViewModel, which ViewModelProviders keeps across configuration changes.
 */
package rs.dornevia.for_family.ui.about_us;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import rs.dornevia.for_family.R;

public class AboutUsFragment extends Fragment {

    private AboutUsViewModel aboutUsViewModel;

    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        aboutUsViewModel =
                ViewModelProviders.of(this).get(AboutUsViewModel.class);
        View root = inflater.inflate(R.layout.fragment_about_us, container, false);

        return root;
    }
}
