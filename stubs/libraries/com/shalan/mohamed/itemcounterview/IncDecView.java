/* Stand-in for the ItemCounterView library (com.shalan.mohamed.itemcounterview): only the members this app calls. */
package com.shalan.mohamed.itemcounterview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A "−" button, the count and a "+" button in a row. The count starts at 1 and never goes below
 * 1. A click on "−" at 1 leaves the count at 1 and still tells the listener.
 */
public class IncDecView extends LinearLayout {

    private final TextView valueView;
    private int value = 1;
    private CounterListener listener;

    public IncDecView(Context context) {
        this(context, null);
    }

    public IncDecView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);

        Button decButton = new Button(context);
        decButton.setText("\u2212");
        valueView = new TextView(context);
        valueView.setGravity(Gravity.CENTER);
        valueView.setPadding(padding, 0, padding, 0);
        valueView.setText(String.valueOf(value));
        Button incButton = new Button(context);
        incButton.setText("+");

        addView(decButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(valueView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(incButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        decButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCounterValue(value - 1);
                if (listener != null) {
                    listener.onDecClick(String.valueOf(value));
                }
            }
        });
        incButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCounterValue(value + 1);
                if (listener != null) {
                    listener.onIncClick(String.valueOf(value));
                }
            }
        });
    }

    public void setCounterListener(CounterListener listener) {
        this.listener = listener;
    }

    /** Shows this count without telling the listener. Values below 1 become 1. */
    public void setCounterValue(int value) {
        this.value = Math.max(1, value);
        valueView.setText(String.valueOf(this.value));
    }

    public int getCounterValue() {
        return value;
    }
}
