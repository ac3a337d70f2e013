/*
 * A VideoView fills the activity and starts at once. Only the completion listener sets a result,
 * so any other exit leaves the activity's default result.
 */
package com.sa.egg1;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

/**
 * Plays the video ad whose URL comes in the extra "ADS" full screen. A video played to the end
 * returns RESULT_OK; one left earlier with Back returns RESULT_CANCELED.
 */
public class RealMLMAds extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Without this the result stays RESULT_CANCELED, the activity default that Back
                // also returns.
                setResult(RESULT_OK);
                finish();
            }
        });
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("ADS")));
        videoView.start();
    }
}
