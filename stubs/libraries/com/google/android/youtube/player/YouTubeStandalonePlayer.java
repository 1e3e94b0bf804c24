/*
 * Stand-in for the YouTube Android Player API (com.google.android.youtube.player): only the
 * members this app calls. The player itself is the installed YouTube app, which is the host
 * here and is not rebuilt.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class YouTubeStandalonePlayer {

    /** Extra carrying the developer key passed to createVideoIntent. */
    public static final String EXTRA_DEVELOPER_KEY = "developer_key";

    private YouTubeStandalonePlayer() {
    }

    /** An intent that plays the video in the YouTube app. */
    public static Intent createVideoIntent(Activity activity, String developerKey, String videoId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
        intent.setPackage(YouTubeApiServiceUtil.YOUTUBE_PACKAGE);
        intent.putExtra(EXTRA_DEVELOPER_KEY, developerKey);
        return intent;
    }
}
