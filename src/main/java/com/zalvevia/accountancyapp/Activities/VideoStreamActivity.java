/*
 * Plays one video full screen with the JZVideoPlayer library, taking its URL and title from the
 * "videoUrl" and "videoName" extras. The player's own back button and onPause both release every
 * player, so playback stops whenever the screen leaves the foreground. onBackPressed lets the
 * player consume a back press before the activity closes.
 */
package com.zalvevia.accountancyapp.Activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.zalvevia.accountancyapp.R;

public class VideoStreamActivity extends AppCompatActivity {
    JZVideoPlayerStandard jzVideoPlayerStandard;
    String video_url, video_name;
    ProgressDialog pd;
    int postId;
    int subCatId;
    int CatId;
    int sectionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_stream);
        jzVideoPlayerStandard = findViewById(R.id.jzVideoPlayerStandard);
        video_url=getIntent().getStringExtra("videoUrl");
        video_name=getIntent().getStringExtra("videoName");
        jzVideoPlayerStandard.setUp(video_url, JZVideoPlayer.SCREEN_WINDOW_FULLSCREEN, video_name);
        jzVideoPlayerStandard.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JZVideoPlayer.releaseAllVideos();
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When backPress() returns true the player has handled the press, so the activity stays
        // open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JZVideoPlayer.releaseAllVideos();
    }
}
