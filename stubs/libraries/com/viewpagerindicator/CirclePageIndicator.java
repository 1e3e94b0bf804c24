/* Stand-in for the ViewPagerIndicator library's CirclePageIndicator (com.viewpagerindicator): only the members this app calls. */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of circles, one per page of a ViewPager, centred in the view. The current page's circle
 * is filled dark grey; the others are pale with a dark grey outline. Circles are one radius apart.
 */
public class CirclePageIndicator extends View {

    private static final int CURRENT_COLOR = 0xFF555555;
    private static final int PAGE_COLOR = 0x99FFFFFF;

    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float radius;
    private ViewPager viewPager;
    private int currentPage;
    private ViewPager.OnPageChangeListener listener;

    /** Registered on the pager: redraws on page selection and forwards everything to listener. */
    private final ViewPager.OnPageChangeListener pagerListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (listener != null) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            invalidate();
            if (listener != null) {
                listener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (listener != null) {
                listener.onPageScrollStateChanged(state);
            }
        }
    };

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The library reads radius and colours from the XML attributes; this stub ignores them and
        // always starts at a 3 dp radius with fixed colours.
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        currentPaint.setStyle(Paint.Style.FILL);
        currentPaint.setColor(CURRENT_COLOR);
        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(PAGE_COLOR);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(CURRENT_COLOR);
        strokePaint.setStrokeWidth(density);
    }

    /** Shows the pages of this pager and follows its page changes. */
    public void setViewPager(ViewPager pager) {
        if (viewPager == pager) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pagerListener);
        }
        viewPager = pager;
        currentPage = 0;
        // A null pager, or one without an adapter, is accepted here and simply shows no circles,
        // unlike the library, which throws IllegalStateException when the pager has no adapter.
        if (pager != null) {
            pager.addOnPageChangeListener(pagerListener);
            currentPage = pager.getCurrentItem();
        }
        requestLayout();
        invalidate();
    }

    /** Circle radius in pixels. */
    public void setRadius(float radius) {
        this.radius = radius;
        requestLayout();
        invalidate();
    }

    /** Hears every page change of the pager set with setViewPager. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    private int pageCount() {
        if (viewPager == null) {
            return 0;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = pageCount();
        float stroke = strokePaint.getStrokeWidth();
        int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight()
                + count * 2 * radius + Math.max(0, count - 1) * radius + stroke);
        int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * radius + stroke);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = pageCount();
        if (count == 0) {
            return;
        }
        float spacing = 3 * radius;
        float rowWidth = (count - 1) * spacing + 2 * radius;
        float innerWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float innerHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float firstX = getPaddingLeft() + (innerWidth - rowWidth) / 2 + radius;
        float y = getPaddingTop() + innerHeight / 2;
        for (int i = 0; i < count; i++) {
            float x = firstX + i * spacing;
            if (i == currentPage) {
                canvas.drawCircle(x, y, radius, currentPaint);
            } else {
                canvas.drawCircle(x, y, radius, pagePaint);
                canvas.drawCircle(x, y, radius - strokePaint.getStrokeWidth() / 2, strokePaint);
            }
        }
    }
}
