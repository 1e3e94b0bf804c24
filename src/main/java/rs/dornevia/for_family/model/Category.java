package rs.dornevia.for_family.model;

import java.util.ArrayList;

public class Category extends AbstractCategory {

    public ArrayList<Category> subCategories = new ArrayList<>();
    public ArrayList<CategoryObject> objects = new ArrayList<>();
    public ArrayList<Company> companies = new ArrayList<>();
    public ArrayList<Product> products = new ArrayList<>();

    public Category(String id, String title, String imageUrl, String position) {
        super(id, title, imageUrl);
        this.position = position;
    }

    public void addSubCategory(Category category) {
        subCategories.add(category);
    }

    public void addObject(CategoryObject object) {
        objects.add(object);
    }

    public void addCompany(Company company) {
        companies.add(company);
    }

    public void addProduct(Product product) {
        products.add(product);
    }
}
