/* Stand-in for the FrescoImageViewer library's ImageViewer (com.stfalcon.frescoimageviewer): only the members this app calls. */
package com.stfalcon.frescoimageviewer;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen viewer paging through a list of images. Each item is turned into an image URL by
 * the formatter (String.valueOf(item) without one) and loaded with Picasso. Back closes it.
 */
public final class ImageViewer {

    private ImageViewer() {
    }

    /** Turns a list item into the URL of its image. */
    public interface Formatter<T> {
        String format(T t);
    }

    public static class Builder<T> {
        private final Context context;
        private final List<T> items;
        private Formatter<T> formatter;

        public Builder(Context context, List<T> items) {
            this.context = context;
            this.items = new ArrayList<>(items);
        }

        public Builder<T> setFormatter(Formatter<T> formatter) {
            this.formatter = formatter;
            return this;
        }

        /** Opens the viewer at the first item. An empty list shows nothing. */
        public void show() {
            if (items.isEmpty()) {
                return;
            }
            Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            ViewPager pager = new ViewPager(dialog.getContext());
            pager.setAdapter(new ImagePagerAdapter());
            dialog.setContentView(pager);
            dialog.show();
        }

        private String urlOf(T item) {
            return formatter == null ? String.valueOf(item) : formatter.format(item);
        }

        private class ImagePagerAdapter extends PagerAdapter {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                container.addView(imageView);
                String url = urlOf(items.get(position));
                // Picasso rejects an empty path, so such a page stays black.
                if (url != null && url.trim().length() > 0) {
                    Picasso.get().load(url).into(imageView);
                }
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                ImageView imageView = (ImageView) object;
                Picasso.get().cancelRequest(imageView);
                container.removeView(imageView);
            }
        }
    }
}
