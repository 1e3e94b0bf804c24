/*
 * Renders contact rows: the contact's text and an icon chosen by its subtype (phone, email or
 * web). A row view is inflated only when there is none to reuse, and it is rebound on every call.
 */
package rs.dornevia.for_family.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import rs.dornevia.for_family.R;
import rs.dornevia.for_family.model.Contact;
import rs.dornevia.for_family.model.EmailContact;
import rs.dornevia.for_family.model.PhoneContact;
import rs.dornevia.for_family.model.WebContact;

public class ContactAdapter extends ArrayAdapter<Contact> {

    public ContactAdapter(Context context, ArrayList<Contact> contacts) {
        // The layout resource is 0 because getView inflates contact_item itself.
        super(context, 0, contacts);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        /*
         * Get the data item for this position
         */
        Contact contact = getItem(position);
        /*
         * Check if an existing view is being reused, otherwise inflate the view
         */
        if (convertView == null) {
            // Inflated only when no recycled row is offered; otherwise the old row is rebound
            // below.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.contact_item, parent, false);
        }
        /*
         * Lookup views
         */
        TextView content = convertView.findViewById(R.id.contactContent);
        /*
         * Bind data to views
         */
        content.setText(contact.content);

        ImageView icon = convertView.findViewById(R.id.contactIcon);
        // Any other Contact subtype leaves the icon untouched, so a reused row keeps whatever icon
        // it already had.
        if (contact instanceof PhoneContact) {
            icon.setImageDrawable(convertView.getResources().getDrawable(R.drawable.ic_local_phone_black_48dp));
        } else if (contact instanceof EmailContact) {
            icon.setImageDrawable(convertView.getResources().getDrawable(R.drawable.ic_email_black_48dp));
        } else if (contact instanceof WebContact) {
            icon.setImageDrawable(convertView.getResources().getDrawable(R.drawable.ic_web_black_48dp));
        }

        /*
         * Return the completed view to render on screen
         */
        return convertView;
    }

}
