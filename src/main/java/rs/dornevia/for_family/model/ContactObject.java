package rs.dornevia.for_family.model;

/**
 * A list row that opens the contact screen instead of object details.
 */
public class ContactObject extends CategoryObject {

    public ContactObject(String id, String title) {
        super(id, title, null, null, null, null, null, null, null, null, null, null, null, null, null);
    }
}
