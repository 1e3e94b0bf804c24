package rs.dornevia.for_family.model;

import java.util.ArrayList;

public class Company extends CategoryObject {

    private ArrayList<String> cities = new ArrayList<>();

    public Company(String id, String title, String introduction, String content, String phone,
                   String address, String email, String web, String videoUrl, String latitude,
                   String longitude, String discount, String facebook, String position,
                   String instagram, String webshop) {
        super(id, title, introduction, content, phone, address, email, web, videoUrl, latitude,
                longitude, discount, facebook, position, instagram);
        this.webshop = webshop;
    }

    public void addCity(String cityId) {
        cities.add(cityId);
    }

    public ArrayList<String> getCities() {
        return cities;
    }

    public boolean exitsInCity(City city) {
        return cities.contains(city.getId());
    }
}
