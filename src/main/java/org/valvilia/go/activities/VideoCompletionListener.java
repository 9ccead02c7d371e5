/*
 * Completion callback for PlayingVideo: it clears the activity's isPlaying flag and then finishes
 * the activity, so reaching the end of the video always closes the screen.
 */
package org.valvilia.go.activities;

import android.media.MediaPlayer;

/**
 * The video has played to its end: the player closes.
 */
class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final PlayingVideo activity;

    VideoCompletionListener(PlayingVideo activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.isPlaying = false;
        activity.finish();
    }
}
