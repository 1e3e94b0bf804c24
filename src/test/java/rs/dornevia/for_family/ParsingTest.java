/*
 * Starts the app against the backend and checks the catalogue that SplashScreen's loaders put into
 * MainModel. Each test reads MainModel's maps of categories, objects, companies, news and
 * products, and the lists that hang off them. Each test checks one rule: what is dropped, which
 * entry an id maps to, where entries are filed, and how galleries and products are linked. Host's
 * newProcess runs before each test, so every start loads the catalogue afresh.
 */
package rs.dornevia.for_family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import rs.dornevia.for_family.model.Category;
import rs.dornevia.for_family.model.CategoryObject;
import rs.dornevia.for_family.model.MainModel;
import rs.dornevia.for_family.model.Product;

/**
 * The rules SplashScreen's loaders apply to the backend's catalogue.
 */
public class ParsingTest extends Host {

    /**
     * Product is not an AbstractCategory, so Host's ids() cannot take a product list; this
     * collects ids in list order for the same kind of comparison.
     */
    private static List<String> productIds(List<Product> products) {
        List<String> ids = new ArrayList<>();
        for (Product product : products) {
            ids.add(product.id);
        }
        return ids;
    }

    @Test
    public void entriesWithStatusZeroAreDroppedWithTheirSubtree() {
        // Language 0 is enough here, because status filtering does not depend on the language
        // chosen.
        start(0);
        MainModel model = MainModel.getInstance();
        // Category 626 is gone, and so are 627 and 650, the entries of its subtree; a status-zero
        // object, news object and product are dropped the same way.
        assertFalse(model.categoryMap.containsKey("626"));
        assertFalse(model.categoryMap.containsKey("627"));
        assertFalse(model.categoryMap.containsKey("650"));
        assertFalse(model.objectMap.containsKey("106"));
        assertEquals(List.of("101", "102"), ids(model.categoryMap.get("620").objects));
        assertFalse(model.newsObjectMap.containsKey("n4"));
        assertEquals(List.of("n3"), ids(model.newsMap.get("701").objects));
        assertFalse(model.products.containsKey("507"));
        assertEquals(List.of("501", "502", "503"), productIds(model.objectMap.get("102").products));
    }

    @Test
    public void entriesWithoutANameInTheLanguageAreDropped() throws ReflectiveOperationException {
        start(0);
        MainModel serbian = MainModel.getInstance();
        // Resets the static model as a new process would, so the second load cannot reuse the
        // first one's maps. The serbian reference keeps the first model for comparison.
        newProcess();
        // Clearing the default preferences makes the second start a first start again, so start(3)
        // finds a language dialog to answer.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
        start(3);
        MainModel english = MainModel.getInstance();

        // An entry missing a name in the chosen language is absent from both its parent's list and
        // the id map, as 633, 107 and 508 show. Under language 0 those same entries are present.
        assertEquals(List.of("630", "631", "633"), ids(serbian.categoryMap.get("621").subCategories));
        assertEquals(List.of("630", "631"), ids(english.categoryMap.get("621").subCategories));
        assertFalse(english.categoryMap.containsKey("633"));
        assertEquals(List.of("103", "107"), ids(serbian.categoryMap.get("630").objects));
        assertEquals(List.of("103"), ids(english.categoryMap.get("630").objects));
        assertFalse(english.objectMap.containsKey("107"));
        assertEquals(List.of("506", "508"), productIds(serbian.companyMap.get("203").products));
        assertEquals(List.of("506"), productIds(english.companyMap.get("203").products));
        assertFalse(english.products.containsKey("508"));
    }

    @Test
    public void theFirstEntryOfAnIdIsMappedYetADuplicateIsStillListed() {
        start(2);
        MainModel model = MainModel.getInstance();
        Category testData = model.categoryMap.get("628");

        // Object 101 appears twice in the catalogue; the map keeps the first entry, "Hotel
        // Rijeka", and category 620 lists that same instance.
        assertEquals("Hotel Rijeka", model.objectMap.get("101").title);
        assertSame(model.objectMap.get("101"), model.categoryMap.get("620").objects.get(0));
        // The duplicate is still listed under category 628 with its own title. The gallery lands
        // only on the mapped instance, so 101 has 3 pictures and the duplicate has none.
        assertEquals("Dvojnik hotela", testData.objects.get(0).title);
        assertEquals(3, model.objectMap.get("101").galery.size());
        assertTrue(testData.objects.get(0).galery.isEmpty());

        assertEquals("Počinje jesenski sajam", model.newsObjectMap.get("n1").title);
        assertEquals("Dvojnik vijesti", model.newsMap.get("703").objects.get(0).title);

        assertEquals("Pekarna Klas", model.companyMap.get("201").title);
        // Companies follow the same rule: 628 lists 201 a second time, as the duplicate titled
        // "Dvojnik pekare", alongside 204.
        assertEquals(List.of("201", "204"), ids(testData.companies));
        assertEquals("Dvojnik pekare", testData.companies.get(0).title);
    }

    @Test
    public void entriesAreFiledUnderTheirCategories() {
        start(0);
        MainModel model = MainModel.getInstance();
        CategoryObject farm = model.objectMap.get("102");
        // One object can be filed under several categories as the same instance, here under both
        // 620 and 631.
        assertSame(farm, model.categoryMap.get("620").objects.get(1));
        assertTrue(model.categoryMap.get("631").objects.contains(farm));

        Category souvenirs = model.categoryMap.get("641");
        // Subcategories keep catalogue order under their parent (640 before 641), and companies
        // are filed under the deepest category that names them.
        assertSame(souvenirs, model.categoryMap.get("622").subCategories.get(1));
        assertSame(model.categoryMap.get("640"), model.categoryMap.get("622").subCategories.get(0));
        assertSame(model.categoryMap.get("643"), souvenirs.subCategories.get(0));
        assertEquals(List.of("203"), ids(model.categoryMap.get("643").companies));
        assertEquals(List.of("201", "202"), ids(model.categoryMap.get("640").companies));

        assertEquals(List.of("n1", "n2"), ids(model.newsMap.get("700").objects));
        assertTrue(model.newsMap.get("700").objects.get(0).isNewsObject);
        assertTrue(model.newsMap.containsKey("702"));
        // getNews() lists 700 and 701 but not 702, even though 702 is in newsMap.
        assertEquals(List.of("700", "701"), ids(model.getNews()));
    }

    @Test
    public void galleriesAndProductsLinkByIdAndACompanyWinsOverAnObject() {
        start(2);
        MainModel model = MainModel.getInstance();
        assertEquals("soba.jpg", model.objectMap.get("101").galery.get(0).getUrl());
        assertEquals(2, model.objectMap.get("102").galery.size());
        assertEquals(3, model.companyMap.get("201").galery.size());
        assertTrue(model.companyMap.get("202").galery.isEmpty());

        Product honey = model.products.get("501");
        // A product points at the object whose id it carries and is listed under that object's
        // category.
        assertSame(model.objectMap.get("102"), honey.object);
        assertEquals(List.of("501", "502", "503"), productIds(model.categoryMap.get("624").products));
        assertSame(model.companyMap.get("201"), model.products.get("504").object);
        assertEquals(List.of("504"), productIds(model.companyMap.get("201").products));

        // Product 509 names both object 108 and company 204. Its object field takes the company,
        // yet the product is still listed under object 108, company 204 and category 628.
        Product both = model.products.get("509");
        assertSame(model.companyMap.get("204"), both.object);
        assertEquals(List.of(both), model.objectMap.get("108").products);
        assertEquals(List.of(both), model.companyMap.get("204").products);
        assertEquals(List.of(both), model.categoryMap.get("628").products);
    }
}
