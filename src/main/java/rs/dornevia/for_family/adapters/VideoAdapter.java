/*
 * Binds list cells to CategoryObjects, showing each title and embedding its YouTube video in a
 * WebView as an iframe wrapped by Url.getHtmlData. When the YouTube API service reports SUCCESS, a
 * touch listener on the WebView treats a short tap as a click. That click launches the standalone
 * YouTube player through MainActivity.instance, using the video id pulled from the embed URL. The
 * HTML is reloaded on every bind, after the listener is set.
 */
package rs.dornevia.for_family.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.util.ArrayList;

import rs.dornevia.for_family.MainActivity;
import rs.dornevia.for_family.R;
import rs.dornevia.for_family.model.AbstractCategory;
import rs.dornevia.for_family.model.CategoryObject;
import rs.dornevia.for_family.model.Url;

public class VideoAdapter extends ArrayAdapter<AbstractCategory>{

    public VideoAdapter(Context context, ArrayList<AbstractCategory> objects) {
        super(context,0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Items are stored as AbstractCategory but cast here, so any item that is not a
        // CategoryObject throws ClassCastException.
        final CategoryObject categoryObject = (CategoryObject) getItem(position);
        if(convertView == null){
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.video_item, parent, false);
        }
        TextView tv = convertView.findViewById(R.id.category_title);
        tv.setSelected(true);
        tv.setText(categoryObject.title);

        // The same embed URL feeds the iframe and, on a tap, Url.youtubeId.
        final String url = Url.getEmbedYouyubeUrl(categoryObject.videoUrl);
        final WebView webVideo = convertView.findViewById(R.id.categoryItemImage);
        // htmlEncode escapes quotes, ampersands and angle brackets, so the URL cannot close the
        // src attribute early.
        String data = Url.getHtmlData("<iframe class=\"youtube-player\" " +
                "width=\"100%\" type=\"text/html\" src=\"" + TextUtils.htmlEncode(url) + "\" frameborder=\"0\">");
        webVideo.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // JavaScript is turned on so the embedded player can run inside the WebView.
        webVideo.getSettings().setJavaScriptEnabled(true);
        webVideo.getSettings().setPluginState(WebSettings.PluginState.ON);
        webVideo.getSettings().setDefaultFontSize(18);

        if (YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(getContext()).equals(YouTubeInitializationResult.SUCCESS) ) {
            // A tap on the embedded video opens it in the standalone YouTube player
            webVideo.setOnTouchListener(new View.OnTouchListener() {
                // MotionEvent coordinates are in pixels. A press at (100,100) released at
                // (250,180) moves 150 and 80, both within 200, so it counts as a click. A release
                // at (320,100) moves 220 and does not.
                private int CLICK_ACTION_THRESHOLD = 200;
                private float startX;
                private float startY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startX = event.getX();
                            startY = event.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                            float endX = event.getX();
                            float endY = event.getY();
                            if (isAClick(startX, endX, startY, endY)) {
                                String videoId = Url.youtubeId(url);
                                if (videoId == null) {
                                    // Only this case leaves the ACTION_UP unconsumed, handing it
                                    // back to the WebView.
                                    return false;
                                }
                                // The player is started from the static MainActivity.instance with
                                // the key from R.string.youtube_key, not from the adapter's
                                // context.
                                Intent intent = YouTubeStandalonePlayer.createVideoIntent(MainActivity.instance, MainActivity.instance.getString(R.string.youtube_key), videoId);
                                MainActivity.instance.startActivity(intent);
                            }
                            break;
                    }

                    // Consuming ACTION_DOWN and every other event keeps them from the WebView, so
                    // the embedded player never sees these touches.
                    return true;
                }

                private boolean isAClick(float startX, float endX, float startY, float endY) {
                    float differenceX = Math.abs(startX - endX);
                    float differenceY = Math.abs(startY - endY);
                    // Both axes must move by 200 pixels or less. Movement of exactly 200 still
                    // counts as a click.
                    return !(differenceX > CLICK_ACTION_THRESHOLD || differenceY > CLICK_ACTION_THRESHOLD);
                }
            });
        }
        webVideo.loadData(data, "text/html; charset=utf-8", null);

        return convertView;
    }
}
