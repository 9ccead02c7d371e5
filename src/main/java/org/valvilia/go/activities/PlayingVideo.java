/*
 * Full-screen video player activity: it reads a "url" extra from its launching intent, sizes a
 * CustomVideoView to the whole display, attaches a MediaController and starts streaming at once.
 * Suspend and resume of the video follow the activity's pause and resume. It also publishes the
 * screen width, the status bar height and its own instance through static fields that other code
 * can read.
 */
package org.valvilia.go.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import org.valvilia.go.R;
import org.valvilia.go.classes.CustomVideoView;

public class PlayingVideo extends Activity
{
    public boolean isPlaying;
    String videoUrl;
    public static int screenWidth;
    public static int statusBarHeight;
    MediaController mediaController;
    CustomVideoView videoView;
    ProgressBar progressBar;
    public static PlayingVideo instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playing_media);

        videoView = findViewById(R.id.videoView);
        progressBar = findViewById(R.id.progress);

        // Each new instance overwrites this static reference, and onDestroy does not clear it.
        instance = this;

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        screenWidth = displaymetrics.widthPixels;

        int statHeight = 0;

        Context context = getApplicationContext();

        // Looks up the platform's status_bar_height dimension by name; an id of 0 means it was not
        // found, and the height then stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statHeight = context.getResources().getDimensionPixelSize(resourceId);
        }

        statusBarHeight = statHeight;

        int height = (int)((screenWidth - statusBarHeight) / 22 );
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // The view gets the full display size in pixels twice: through CustomVideoView's own
        // sizing call and as the surface holder's fixed buffer size.
        videoView.setNewDimension(displaymetrics.widthPixels, displaymetrics.heightPixels);
        videoView.getHolder().setFixedSize(displaymetrics.widthPixels, displaymetrics.heightPixels);
        videoView.setLayoutParams(layoutParams);

        final Intent intent = getIntent();
        videoUrl = intent.getStringExtra("url");
        final int duration = intent.getIntExtra("duration", 0);

        // Create media controller
        mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);

        // Set media controller
        videoView.setMediaController(mediaController);

        // The launching intent is expected to carry a "url" string extra; it is used as the video
        // source with no checks.
        final Uri uri = Uri.parse(videoUrl);
        if (videoView.isPlaying()) { videoView.stopPlayback(); }

        progressBar.setVisibility(View.VISIBLE);
        videoView.setVideoURI(uri);
        videoView.requestFocus();
        videoView.start();

        videoView.setOnCompletionListener(new VideoCompletionListener(this));
        videoView.setOnPreparedListener(new VideoPreparedListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Exceptions from suspending or resuming the view are only logged, so these lifecycle
        // callbacks never fail because of the player.
        try {
            videoView.suspend();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            videoView.resume();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
}
