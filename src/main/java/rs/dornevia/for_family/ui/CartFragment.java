/*
 * Shows the shopping cart as a RecyclerView bound to the Cart singleton and drives the purchase
 * flow from its buy button. A tap is refused with a toast when the cart is empty, sends the user
 * to the profile screen when required profile fields are blank, and otherwise asks for
 * confirmation before handing the profile values to HttpUtils.buyProducts. The column count comes
 * from the arguments read in onCreate. The listener stored in onAttach is handed to the row
 * adapter in onCreateView, so the host activity has to implement OnListFragmentInteractionListener
 * or attaching fails.
 */
package rs.dornevia.for_family.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import rs.dornevia.for_family.MainActivity;
import rs.dornevia.for_family.R;
import rs.dornevia.for_family.databinding.FragmentCartListBinding;
import rs.dornevia.for_family.model.Cart;
import rs.dornevia.for_family.model.CartItem;
import rs.dornevia.for_family.utils.HttpUtils;
import rs.dornevia.for_family.utils.LanguageUtils;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnListFragmentInteractionListener}
 * interface.
 */
public class CartFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the column count and onCreate reads it back.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    public String totalPrice = "TEST";
    /**
     * Number of list columns: 1 or less gives a vertical list, anything higher a grid. It stays 1
     * when the fragment was created without arguments.
     */
    private int mColumnCount = 1;
    /**
     * Host activity acting as listener, set in onAttach and cleared in onDetach so the fragment
     * holds no reference to an activity it has left.
     */
    private OnListFragmentInteractionListener mListener;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public CartFragment() {
    }

    /**
     * Puts the column count into the argument bundle rather than a field, because the framework
     * keeps the arguments when it recreates the fragment through the empty constructor.
     */
    public static CartFragment newInstance(int columnCount) {
        CartFragment fragment = new CartFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        FragmentCartListBinding binding = DataBindingUtil.inflate(inflater,
                R.layout.fragment_cart_list, container, false);
        View root = binding.getRoot();
        // Gives the layout's data binding the shared cart object, so the layout can bind to its
        // values.
        binding.setMyCart(Cart.getInstance());
        View view = root.findViewById(R.id.list);
        Button buyButton = root.findViewById(R.id.button_buy);
        buyButton.setText(LanguageUtils.getValue(LanguageUtils.button_buy));
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checked first, so an empty cart never reaches the profile check or the dialogs.
                if (Cart.isEmpty()) {
                    Toast.makeText(CartFragment.this.getContext(), LanguageUtils.getValue(LanguageUtils.empty_cart), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Each profile value is read through UserProfileFragment's static getters at click
                // time, so edits made on the profile screen apply to the next tap.
                String username = UserProfileFragment.getUserName(CartFragment.this.getContext());
                String userphone = UserProfileFragment.getUserPhone(CartFragment.this.getContext());
                String useremail = UserProfileFragment.getUserEmail(CartFragment.this.getContext());
                String usercode = UserProfileFragment.getUserCode(CartFragment.this.getContext());
                String useraddress = UserProfileFragment.getUserAddress(CartFragment.this.getContext());
                String usercity = UserProfileFragment.getUserCity(CartFragment.this.getContext());

                // Name, phone, email, address and city must all be non-null and non-empty. The
                // user code is not checked, so a purchase can go ahead with it null or empty.
                if (useremail == null || useremail.isEmpty() ||
                        username == null || username.isEmpty() ||
                        userphone == null || userphone.isEmpty() ||
                        useraddress == null || useraddress.isEmpty() ||
                        usercity == null || usercity.isEmpty()) {
                    showUserProfiileAlert(CartFragment.this.getContext());
                    return;
                }
                showConfirmationAlert(CartFragment.this.getContext(), username, useremail, userphone, usercode, useraddress, usercity);
            }
        });
        DividerItemDecoration itemDecor = new DividerItemDecoration(MainActivity.instance, DividerItemDecoration.VERTICAL);
        // Context.getDrawable(int) exists only from API 21, so the custom divider is set, and the
        // decoration added, only on those versions; older devices get no divider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            itemDecor.setDrawable(MainActivity.instance.getDrawable(R.drawable.divider));
            ((RecyclerView) view).addItemDecoration(itemDecor);
        }
        // Set the adapter
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            RecyclerView recyclerView = (RecyclerView) view;
            // For example, newInstance(1) or no arguments gives a LinearLayoutManager, while
            // newInstance(3) gives a three-column grid.
            if (mColumnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
            }
            // mListener is already set here because onAttach runs before onCreateView; row taps in
            // the adapter are reported to it.
            recyclerView.setAdapter(new MyCartRecyclerViewAdapter(mListener));
        }
        return root;
    }

    /**
     * Static, so it takes the context explicitly. The positive button leaves the cart for the
     * profile screen, and the negative one only closes the dialog.
     */
    private static void showUserProfiileAlert(Context context) {

        AlertDialog ad = new AlertDialog.Builder(context).create();
        ad.setIcon(android.R.drawable.ic_dialog_alert);
        ad.setTitle(LanguageUtils.getValue(LanguageUtils.user_profile_not_complete_title));
        ad.setMessage(LanguageUtils.getValue(LanguageUtils.user_profile_not_complete_message));
        ad.setButton(DialogInterface.BUTTON_POSITIVE, LanguageUtils.getValue(LanguageUtils.button_setup), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The current activity title is read before setTitle replaces it, and it is passed
                // to changeFragment along with the new fragment.
                MainActivity.changeFragment(UserProfileFragment.newInstance(), MainActivity.instance.getTitle().toString());
                MainActivity.instance.setTitle(LanguageUtils.getValue(LanguageUtils.profile));
                dialogInterface.dismiss();
            }
        });
        ad.setButton(DialogInterface.BUTTON_NEGATIVE, LanguageUtils.getValue(LanguageUtils.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        ad.show();

    }

    /**
     * Nothing is sent until the positive button is pressed. The profile values collected in the
     * click handler are captured by the listener and passed unchanged to HttpUtils.buyProducts,
     * including a possibly empty user code.
     */
    private static void showConfirmationAlert(Context context, String username, String useremail, String userphone, String usercode, String address, String city) {

        AlertDialog ad = new AlertDialog.Builder(context).create();
        ad.setIcon(android.R.drawable.ic_dialog_info);
        ad.setMessage(LanguageUtils.getValue(LanguageUtils.confirm_buy_action));
        ad.setButton(DialogInterface.BUTTON_POSITIVE, LanguageUtils.getValue(LanguageUtils.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                HttpUtils.buyProducts(context, username, useremail, userphone, usercode, address, city);
                dialogInterface.dismiss();
            }
        });
        ad.setButton(DialogInterface.BUTTON_NEGATIVE, LanguageUtils.getValue(LanguageUtils.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        ad.show();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at once with a RuntimeException when the host does not implement the interface,
        // since the adapter's row taps are reported through it.
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(CartItem item);
    }

}
