package rs.dornevia.for_family.model;

public class WebContact extends Contact {

    public WebContact(String content) {
        super(content);
    }
}
