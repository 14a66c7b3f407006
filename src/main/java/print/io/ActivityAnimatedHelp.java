/*
 * Plays the video named by the VIDEO_URL intent extra in a transparent VideoView and, when
 * playback completes, finishes with RESULT_OK and a fade; each resume logs an "Animated Help"
 * screen view.
 */
package print.io;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import print.io.superactivities.SuperActivity;

import unnamed.AnalyticsTracker;

public class ActivityAnimatedHelp extends SuperActivity {

	private VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_animated_help);
		videoView = findViewById(R.id.animated_help);
		// Clearing the view's background lets the video show through.
		videoView.setBackgroundColor(Color.TRANSPARENT);

		Intent intent = getIntent();
		if (intent != null) {
			String videoUrl = intent.getStringExtra("VIDEO_URL");

			videoView.setVideoURI(Uri.parse(videoUrl));
			videoView.requestFocus();
			videoView.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {
					// RESULT_OK is set only when the video plays to its end; leaving earlier keeps
					// the default cancelled result.
					setResult(RESULT_OK);
					finish();
					// Called right after finish so the fade animates this exit.
					overridePendingTransition(R.anim.fade_in,
							R.anim.fade_out);
				}
			});
			videoView.start();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
        AnalyticsTracker.getInstance(this).trackScreen("Animated Help");
	}
}
