/*
 * Prepared callback for PlayingVideo: once the player reports ready, it hides the activity's
 * progressBar and sets isPlaying to true, the flag that the completion listener later clears.
 */
package org.valvilia.go.activities;

import android.media.MediaPlayer;
import android.view.View;

/**
 * The video is ready: the loading spinner goes and playback runs.
 */
class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final PlayingVideo activity;

    VideoPreparedListener(PlayingVideo activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        activity.progressBar.setVisibility(View.GONE);
        activity.isPlaying = true;
    }
}
