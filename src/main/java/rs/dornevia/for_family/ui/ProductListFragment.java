/*
 * Shows a list of products, taken either from a category or from an object, through
 * SimpleProductAdapter. The constructors and factory methods set one source, and onCreateView
 * picks the adapter from whichever one is set. Only the object source passes fromCompanyView on to
 * the adapter.
 */
package rs.dornevia.for_family.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import rs.dornevia.for_family.R;
import rs.dornevia.for_family.adapters.SimpleProductAdapter;
import rs.dornevia.for_family.model.Category;
import rs.dornevia.for_family.model.CategoryObject;

public class ProductListFragment extends Fragment {
    /**
     * Each constructor sets exactly one of category and object; the other stays null.
     */
    private Category category;
    private CategoryObject object;
    private boolean fromCompanyView =false;

    /**
     * The framework recreates a fragment through this constructor. The fragment is retained across
     * configuration changes, so that happens only when the process itself was restarted; the
     * catalogue went with it, and the screen shows an empty list.
     */
    public ProductListFragment() {
        // Delegates to the Category constructor, so the empty category is the one onCreateView
        // lists.
        this(new Category(null, null, null, null));
    }
    public ProductListFragment(Category category) {
        this.category = category;
    }
    public ProductListFragment(CategoryObject object) {
        this.object = object;
    }
    public static ProductListFragment newInstance(Category category) {
        return new ProductListFragment(category);
    }
    public static ProductListFragment newInstance(CategoryObject category) {
        return new ProductListFragment(category);
    }
    /**
     * The flag is set after construction because no constructor takes it.
     */
    public static ProductListFragment newInstance(CategoryObject object, boolean fromCompanyView) {
        ProductListFragment fragment = new ProductListFragment(object);
        fragment.fromCompanyView=fromCompanyView;
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept across configuration changes, with what it shows.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_list, container, false);
        ListView listView = view.findViewById(R.id.productList);
        ListAdapter listAdapter=null;
        // category wins when both are set. In the else branch object must be non-null, or reading
        // its products throws.
        if (category!=null) {
            listAdapter = new SimpleProductAdapter(getContext(), category.products);
        }
        else
        {
            listAdapter=new SimpleProductAdapter(getContext(),object.products,fromCompanyView);
        }
        listView.setAdapter(listAdapter);
        return view;
    }
}
