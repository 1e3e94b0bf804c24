/*
 * Stand-in for the YouTube Android Player API (com.google.android.youtube.player): only the
 * members this app calls. The player itself is the installed YouTube app, which is the host
 * here and is not rebuilt.
 */
package com.google.android.youtube.player;

/** Whether videos can be handed to the YouTube app. */
public enum YouTubeInitializationResult {
    SUCCESS,
    SERVICE_MISSING
}
