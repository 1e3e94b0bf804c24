package rs.dornevia.for_family.model;

public class PhoneContact extends Contact {

    public PhoneContact(String content) {
        super(content);
    }
}
