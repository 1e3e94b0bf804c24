package rs.dornevia.for_family.model;

/**
 * What Category and CategoryObject share, so one list adapter can hold both; both sort by
 * position.
 */
public abstract class AbstractCategory implements Comparable<AbstractCategory> {

    public String id;
    public String title;
    public String imageUrl;
    public String position;

    AbstractCategory(String id, String title, String imageUrl) {
        this.id = id;
        this.title = title;
        this.imageUrl = imageUrl;
    }

    @Override
    public int compareTo(AbstractCategory other) {
        return Integer.compare(position(position), position(other.position));
    }

    /**
     * The position as a number; a missing or non-numeric position sorts as 0.
     */
    private static int position(String position) {
        try {
            return Integer.parseInt(position.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
