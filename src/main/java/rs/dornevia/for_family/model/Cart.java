package rs.dornevia.for_family.model;

import androidx.databinding.BaseObservable;

import java.util.ArrayList;

/**
 * The one cart. totalCount and the total price follow its items; each change notifies the
 * data binding of fragment_cart_list.
 */
public class Cart extends BaseObservable {

    /**
     * True while the user has a stored code, which switches prices to the special price.
     */
    public static boolean isThereACode = false;

    private static Cart instance = new Cart();

    private ArrayList<CartItem> items = new ArrayList<>();
    public int totalCount = 0;
    private double totalPrice = 0;

    public static Cart getInstance() {
        return instance;
    }

    /**
     * The same product again adds to the count of the item already in the cart.
     */
    public static void addCartItem(CartItem cartItem) {
        for (CartItem item : instance.items) {
            if (item.getProductID().equals(cartItem.getProductID())) {
                item.setCount(item.getCount() + cartItem.getCount());
                instance.updatePrice();
                return;
            }
        }
        instance.items.add(cartItem);
        instance.updatePrice();
    }

    public static void removeAll() {
        instance.items.clear();
        instance.updatePrice();
    }

    public static ArrayList<CartItem> getItems() {
        return instance.items;
    }

    public static boolean isEmpty() {
        return instance.items.isEmpty();
    }

    public static String getFormattedTotalPrice() {
        return Product.format(instance.totalPrice);
    }

    public void removeItem(CartItem cartItem) {
        items.remove(cartItem);
        updatePrice();
    }

    /**
     * Recounts the items and the total at the current unit prices. Items whose product is not in
     * the catalogue count but cost nothing.
     */
    public void updatePrice() {
        int count = 0;
        double price = 0;
        for (CartItem item : items) {
            count += item.getCount();
            Product product = MainModel.getInstance().products.get(item.getProductID());
            if (product != null) {
                price += product.getPrice() * item.getCount();
            }
        }
        totalCount = count;
        totalPrice = price;
        notifyChange();
    }
}
