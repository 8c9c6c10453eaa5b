/*
 * Plays one video. onCreate reads the name and address from the starting intent's extras, shows
 * the name, attaches a MediaController and starts the VideoView at once. The single menu item
 * opens PEPlayerSettingActivity, and onDestroy stops playback.
 */
package com.huawei.PEPlayer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.pelnelio.prettymovie.Const;
import com.pelnelio.prettymovie.R;

/**
 * 播放页面：用系统的VideoView播放传入的地址并显示片名，菜单打开播放器设置
 */
public class PEPlayerActivity extends Activity {

	private VideoView mVideoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player);

		Intent intent = getIntent();
		((TextView) findViewById(R.id.movieNameTV)).setText(intent.getStringExtra(Const.EXTRA_MOVIE_NAME));
		mVideoView = (VideoView) findViewById(R.id.videoView);
		mVideoView.setMediaController(new MediaController(this));
		mVideoView.setVideoURI(Uri.parse(intent.getStringExtra(Const.EXTRA_MOVIE_URL)));
		mVideoView.start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item id Menu.FIRST is the id onOptionsItemSelected checks and the id PlayerJobsTest
		// clicks, so the two must change together.
		menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, R.string.player_setting);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == Menu.FIRST) {
			startActivity(new Intent(this, PEPlayerSettingActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		// Stops playback before the base teardown, so the VideoView lets go of its player along
		// with the activity.
		mVideoView.stopPlayback();
		super.onDestroy();
	}
}
