package rs.dornevia.for_family.model;

public class EmailContact extends Contact {

    public EmailContact(String content) {
        super(content);
    }
}
