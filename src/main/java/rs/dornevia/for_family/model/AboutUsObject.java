package rs.dornevia.for_family.model;

/**
 * A list row that opens the about-us screen instead of object details.
 */
public class AboutUsObject extends CategoryObject {

    public AboutUsObject(String id, String title) {
        super(id, title, null, null, null, null, null, null, null, null, null, null, null, null, null);
    }
}
