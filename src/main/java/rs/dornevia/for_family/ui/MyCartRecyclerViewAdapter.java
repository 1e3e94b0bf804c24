/*
 * Binds cart items to rows of the fragment_cart layout, taking each row's title and price from the
 * MainModel product with the item's product ID and its count from the item itself. Row controls
 * update several places at once. Delete changes the adapter list, the Cart, the cart badge in
 * MainActivity and the stored database entry. Edit opens UpdateCartItemDialog and, on
 * confirmation, refreshes the row, cart price, badge and stored entry. A tap elsewhere on the row
 * is forwarded to the listener passed in from CartFragment.
 */
package rs.dornevia.for_family.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import rs.dornevia.for_family.MainActivity;
import rs.dornevia.for_family.MyApplication;
import rs.dornevia.for_family.R;
import rs.dornevia.for_family.dialog.UpdateCartItemDialog;
import rs.dornevia.for_family.model.Cart;
import rs.dornevia.for_family.model.CartItem;
import rs.dornevia.for_family.model.MainModel;
import rs.dornevia.for_family.model.Product;
import rs.dornevia.for_family.utils.LanguageUtils;

/**
 * {@link RecyclerView.Adapter} that can display a {@link CartItem} and makes a call to the
 * specified {@link CartFragment.OnListFragmentInteractionListener}.
 */
public class MyCartRecyclerViewAdapter extends RecyclerView.Adapter<MyCartRecyclerViewAdapter.ViewHolder> {

    /**
     * The list returned by Cart.getItems() when the adapter was created; getItemCount and binding
     * both read it.
     */
    private final List<CartItem> mValues;
    /**
     * Checked for null before use, so a null listener only disables row taps.
     */
    private final CartFragment.OnListFragmentInteractionListener mListener;

    public MyCartRecyclerViewAdapter(CartFragment.OnListFragmentInteractionListener listener) {
        mValues = Cart.getItems();
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_cart, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // mItem is replaced on every bind, and the listeners below read it at click time, so a
        // recycled holder acts on the item it currently shows.
        holder.mItem = mValues.get(position);
        Product product = MainModel.getInstance().products.get(mValues.get(position).getProductID());
        holder.mProductName.setText(product.title);
        // Price text is the localized label, a colon and Product.getFormattedPrice(). Count text
        // follows the same pattern with the item's count.
        holder.mProductPrice.setText(LanguageUtils.getValue(LanguageUtils.price) + ": " + product.getFormattedPrice());
        holder.mProductCount.setText(LanguageUtils.getValue(LanguageUtils.count) + ": " + mValues.get(position).getCount());

        holder.mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the item from the adapter list and the cart, refreshes the badge from
                // the cart's new total, animates the row out, then deletes the stored entry by
                // product ID. The row's current position is asked for, since rows above it may
                // have gone since it was bound.
                mValues.remove(holder.mItem);
                Cart.getInstance().removeItem(holder.mItem);
                MainActivity.setCartItemCount(Cart.getInstance().totalCount);
                notifyItemRemoved(holder.getAdapterPosition());
                MyApplication.databaseHandler.removeCartItem(holder.mItem.getProductID());
            }
        });

        holder.mEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog gets the row's own CartItem and MainActivity.instance as its context.
                // Nothing is refreshed unless its yes button is pressed.
                UpdateCartItemDialog dialog = new UpdateCartItemDialog(MainActivity.instance, holder.mItem, new UpdateCartItemDialog.UpdateCartItemInterface() {
                    @Override
                    public void OnYesButtonPressed() {
                        // Uses the holder's current adapter position rather than the position at
                        // bind time, since deletions above may have shifted the row.
                        notifyItemChanged(holder.getAdapterPosition());
                        Cart.getInstance().updatePrice();
                        MainActivity.setCartItemCount(Cart.getInstance().totalCount);
                        MyApplication.databaseHandler.updateCartItem(holder.mItem);
                    }
                });
                dialog.show();
            }
        });

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    // Notify the active callbacks interface (the activity, if the
                    // fragment is attached to one) that an item has been selected.
                    mListener.onListFragmentInteraction(holder.mItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mProductName;
        public final TextView mProductCount;
        public final TextView mProductPrice;
        public final ImageView mEdit;
        public final ImageView mDelete;
        /**
         * Set in onBindViewHolder. It is the only non-final field, because a holder is reused for
         * different items.
         */
        public CartItem mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mProductName = view.findViewById(R.id.product_name);
            mProductPrice = view.findViewById(R.id.price);
            mProductCount = view.findViewById(R.id.count);
            mDelete = view.findViewById(R.id.deleteIcon);
            mEdit = view.findViewById(R.id.editIcon);
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }
}
