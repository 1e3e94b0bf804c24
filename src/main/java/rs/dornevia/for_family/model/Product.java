package rs.dornevia.for_family.model;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class Product {

    public String id;
    public String title;
    public String introduction;
    public String content;
    public String discount;
    public String price;
    public String imageUrl;
    public int stock;
    public CategoryObject object;
    public ArrayList<Image> galery = new ArrayList<>();

    public Product(String id, String title, String introduction, String content, String code,
                   String discount, String price, String currency, int count, CategoryObject object,
                   String imageUrl, int stock) {
        this.id = id;
        this.title = title;
        this.introduction = introduction;
        this.content = content;
        this.discount = discount;
        this.price = price;
        this.object = object;
        this.imageUrl = imageUrl;
        this.stock = stock;
    }

    /**
     * The unit price the cart charges: the special price while a code is stored and the product
     * has one (not null and not "0"), else the regular price.
     */
    public double getPrice() {
        if (Cart.isThereACode && discount != null && !"0".equals(discount)) {
            return Double.valueOf(discount);
        }
        return Double.valueOf(price);
    }

    public String getFormattedPrice() {
        return format(getPrice());
    }

    static String format(double value) {
        return new DecimalFormat("#0.00").format(value) + " KM";
    }
}
