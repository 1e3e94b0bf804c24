package rs.dornevia.for_family.model;

public class CartItem {

    private String objectId;
    private String productId;
    private int count;
    private boolean fromCompanyView;

    public CartItem(String objectId, String productId, int count, boolean fromCompanyView) {
        this.objectId = objectId;
        this.productId = productId;
        this.count = count;
        this.fromCompanyView = fromCompanyView;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getProductID() {
        return productId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean getFromCompanyView() {
        return fromCompanyView;
    }
}
