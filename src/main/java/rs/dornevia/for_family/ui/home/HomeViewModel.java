/*
 * Exposes the home screen's text as read-only LiveData.
 */
package rs.dornevia.for_family.ui.home;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import rs.dornevia.for_family.utils.LanguageUtils;

public class HomeViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public HomeViewModel() {
        mText = new MutableLiveData<>();
        // Looked up through LanguageUtils once, here, so it keeps the language active when this
        // view model was made.
        mText.setValue(LanguageUtils.getValue(LanguageUtils.no_details));
    }

    public LiveData<String> getText() {
        return mText;
    }
}
