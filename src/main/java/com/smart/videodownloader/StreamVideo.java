package com.smart.videodownloader;

import android.app.Activity;
import android.os.Bundle;
import android.widget.VideoView;

/**
 * Plays the file or link given in the "video_url" extra.
 */
public class StreamVideo extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VideoView videoView = new VideoView(this);
		setContentView(videoView);
		// Calling start() before the video is prepared only records the request, and playback
		// begins once it is prepared.
		videoView.setVideoPath(getIntent().getStringExtra("video_url"));
		videoView.start();
	}
}
