/*
 * Holds the about-us text as LiveData, set once in the constructor; getText exposes it read-only,
 * so observers cannot change it.
 */
package rs.dornevia.for_family.ui.about_us;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class AboutUsViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public AboutUsViewModel() {
        mText = new MutableLiveData<>();

        mText.setValue("This is about us fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
