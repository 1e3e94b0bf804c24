package rs.dornevia.for_family.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import rs.dornevia.for_family.BR;
import rs.dornevia.for_family.R;
import rs.dornevia.for_family.model.Cart;
import rs.dornevia.for_family.utils.LanguageUtils;

/**
 * The binding of fragment_cart_list, written in the shape the data-binding compiler generates:
 * the total line follows the bound cart.
 */
public class FragmentCartListBinding extends ViewDataBinding {

    @NonNull
    public final TextView totalPrice;
    @Nullable
    private Cart mMyCart;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentCartListBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, 1);
        totalPrice = root.findViewById(R.id.total_price);
        setRootTag(root);
        invalidateAll();
    }

    public void setMyCart(@Nullable Cart myCart) {
        updateRegistration(0, myCart);
        mMyCart = myCart;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.myCart);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (variableId == BR.myCart) {
            setMyCart((Cart) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        if (mMyCart != null) {
            totalPrice.setText(LanguageUtils.getValue(LanguageUtils.total_price) + ": " + Cart.getFormattedTotalPrice());
        }
    }
}
