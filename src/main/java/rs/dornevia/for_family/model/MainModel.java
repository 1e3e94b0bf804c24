package rs.dornevia.for_family.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

/**
 * The one catalogue, filled by SplashScreen's chain of requests. The maps find entries by id;
 * categoryMap holds object and company categories at every depth.
 */
public class MainModel {

    /**
     * This app's site at the backend, sent with every request.
     */
    public static final String SITE_ID = "3";

    private static MainModel instance = new MainModel();

    public ArrayList<Category> categories = new ArrayList<>();
    public ArrayList<Category> news = new ArrayList<>();
    public ArrayList<City> cities = new ArrayList<>();
    public LinkedHashMap<String, Category> categoryMap = new LinkedHashMap<>();
    public LinkedHashMap<String, Category> newsMap = new LinkedHashMap<>();
    public LinkedHashMap<String, CategoryObject> objectMap = new LinkedHashMap<>();
    public LinkedHashMap<String, CategoryObject> newsObjectMap = new LinkedHashMap<>();
    public LinkedHashMap<String, Company> companyMap = new LinkedHashMap<>();
    public LinkedHashMap<String, Product> products = new LinkedHashMap<>();

    public static MainModel getInstance() {
        return instance;
    }

    public static void clear() {
        instance = new MainModel();
    }

    public void addCategory(Category category) {
        categories.add(category);
        categoryMap.put(category.id, category);
    }

    public void addNewsCategory(Category category) {
        news.add(category);
        newsMap.put(category.id, category);
    }

    public void addCity(City city) {
        cities.add(city);
    }

    public void addProduct(Product product) {
        products.put(product.id, product);
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }

    public ArrayList<Category> getNews() {
        return news;
    }

    public ArrayList<City> getCities() {
        return cities;
    }

    /**
     * Orders categories and news, and the subcategories at every depth, by position.
     */
    public void sort() {
        sort(categories);
        sort(news);
    }

    private static void sort(ArrayList<Category> list) {
        Collections.sort(list);
        for (Category category : list) {
            sort(category.subCategories);
        }
    }
}
