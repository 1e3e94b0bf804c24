/*
 * Hides a FloatingActionButton while content in its CoordinatorLayout scrolls down and shows it on
 * scrolling up; nested scroll events reach onNestedScroll only after onStartNestedScroll accepts
 * them.
 */
package rs.dornevia.for_family.ui.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FABHideOnScroll extends FloatingActionButton.Behavior {

    /**
     * This two-argument form is the one CoordinatorLayout uses to create a behaviour named in a
     * layout's layout_behavior attribute.
     */
    public FABHideOnScroll(Context context, AttributeSet attrs) {}

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull FloatingActionButton child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout,
                child,
                target,
                dxConsumed,
                dyConsumed,
                dxUnconsumed,
                dyUnconsumed);
        // Example: 12 px consumed downward while visible hides the button; -8 px while gone shows
        // it.
        if(child.getVisibility() == View.VISIBLE && dyConsumed > 0) {
            child.hide();
        } else if(child.getVisibility() == View.GONE && dyConsumed < 0) {
            child.show();
        }
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull FloatingActionButton child, @NonNull View directTargetChild, @NonNull View target, int axes) {
        // Only a purely vertical scroll is accepted.
        return (axes == ViewCompat.SCROLL_AXIS_VERTICAL);
    }
}
