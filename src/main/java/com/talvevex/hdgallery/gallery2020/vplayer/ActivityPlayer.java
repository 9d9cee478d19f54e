package com.talvevex.hdgallery.gallery2020.vplayer;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.talvevex.hdgallery.gallery2020.R;

/**
 * Plays the video whose path comes in the "medium" extra, with the standard playback controls.
 * The grid also sends "video_position" and "FROM"; playing the one path does not need them.
 */
public class ActivityPlayer extends AppCompatActivity {
    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        videoView = findViewById(R.id.videoView);
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoPath(getIntent().getStringExtra("medium"));
        videoView.start();
    }
}
