package rs.dornevia.for_family.model;

/**
 * What Category and CategoryObject share, so one list adapter can hold both.
 */
public abstract class AbstractCategory {

    public String id;
    public String title;
    public String imageUrl;

    AbstractCategory(String id, String title, String imageUrl) {
        this.id = id;
        this.title = title;
        this.imageUrl = imageUrl;
    }

    /**
     * The position as a number; a missing or non-numeric position sorts as 0.
     */
    static int position(String position) {
        try {
            return Integer.parseInt(position.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
