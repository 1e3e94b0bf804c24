package rs.dornevia.for_family.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import rs.dornevia.for_family.R;
import rs.dornevia.for_family.adapters.ContactAdapter;
import rs.dornevia.for_family.model.Contact;
import rs.dornevia.for_family.model.EmailContact;
import rs.dornevia.for_family.model.PhoneContact;
import rs.dornevia.for_family.model.WebContact;
import rs.dornevia.for_family.utils.LanguageUtils;

/**
 * The tourism service's name and address, then its phone, e-mail and web rows.
 */
public class ContactFragment extends Fragment {

    public ContactFragment() {
    }

    public static ContactFragment newInstance() {
        return new ContactFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_us, container, false);

        ArrayList<Contact> contacts = new ArrayList<>();
        contacts.add(new Contact(LanguageUtils.getValue(LanguageUtils.tourism_dep)));
        contacts.add(new Contact(LanguageUtils.getValue(LanguageUtils.address1)));
        contacts.add(new Contact(LanguageUtils.getValue(LanguageUtils.address2)));
        contacts.add(new PhoneContact("+387 00 000 000"));
        contacts.add(new EmailContact("info@client.example"));
        contacts.add(new WebContact("https://client.example/"));

        ListView listView = view.findViewById(R.id.categoryList);
        listView.setAdapter(new ContactAdapter(getContext(), contacts));
        return view;
    }
}
