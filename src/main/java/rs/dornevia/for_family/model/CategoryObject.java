package rs.dornevia.for_family.model;

import java.util.ArrayList;

/**
 * An object, news item or company of the catalogue. imageUrl holds the server image name, or a
 * local file path when isCached.
 */
public class CategoryObject extends AbstractCategory {

    public String introduction;
    public String content;
    public String phone;
    public String address;
    public String email;
    public String web;
    public String webshop;
    public String videoUrl;
    public String latitude;
    public String longitude;
    public String facebook;
    public String instagram;
    public String publish_date;
    public String object_url;
    public boolean isNewsObject = false;
    public boolean isCached = false;
    public ArrayList<Image> galery = new ArrayList<>();
    public ArrayList<Product> products = new ArrayList<>();

    public CategoryObject(String id, String title, String introduction, String content, String phone,
                          String address, String email, String web, String videoUrl, String latitude,
                          String longitude, String discount, String facebook, String position,
                          String instagram) {
        super(id, title, null);
        this.introduction = introduction;
        this.content = content;
        this.phone = phone;
        this.address = address;
        this.email = email;
        this.web = web;
        this.videoUrl = videoUrl;
        this.latitude = latitude;
        this.longitude = longitude;
        this.facebook = facebook;
        this.position = position;
        this.instagram = instagram;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void addProduct(Product product) {
        products.add(product);
    }
}
