package rs.dornevia.for_family.model;

/**
 * One row of the contact screen; the subclasses pick its icon.
 */
public class Contact {

    public String content;

    public Contact(String content) {
        this.content = content;
    }
}
