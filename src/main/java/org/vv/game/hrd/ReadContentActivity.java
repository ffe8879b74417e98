/*
 * Displays one text as a column of TextViews in a ScrollView, with ad containers placed between
 * them; the lines come from ReaderUtils.readLines for the "file" extra. onPause stores the scroll
 * offset under "scroll_y" and the file under "lastFile" in the "Settings" preferences. When the
 * same file is opened again, onCreate sends SCROLL_LINE and the handler restores that offset.
 * ReadActivity reads "lastFile" for its continue button.
 */
package org.vv.game.hrd;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

import org.vv.business.ReaderUtils;

public class ReadContentActivity extends AppCompatActivity
{

	private static final String TAG = "ReadContentActivity";

	ScrollView svContent;
	private LinearLayout ll;
	private List<TextView> tvContents = new ArrayList<>();
	String file = "";
	/**
	 * Saved scroll offset in pixels. onResume reloads it from preferences, and the delayed scroll
	 * uses whatever value it holds when it runs.
	 */
	int scrollY = 0;

	private static final int SCROLL_LINE = 4097;
	final Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// On SCROLL_LINE it waits 200 ms and then scrolls down by scrollY. scrollBy is
			// relative, so it reaches the saved offset because a freshly built view starts at the
			// top.
			if(msg.what == SCROLL_LINE) {
				handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						svContent.scrollBy(0, scrollY);
					}
				}, 200);
			}
		}
	};

	@Override
	protected void onCreate(Bundle save)
	{
		super.onCreate(save);

		setContentView(R.layout.activity_read_content);
		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);

		ImageView iv = findViewById(R.id.iv_back);
		iv.setOnClickListener((v)->{
			finish();
			overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
		});

		ll = findViewById(R.id.ll);
		svContent = findViewById(R.id.sv_content);
		Intent intent = getIntent();
		file = intent.getStringExtra("file");

		List<String> contents = ReaderUtils.readLines(file);
		TextView tv;
		int count = 0;
		for(int i = 0; i < contents.size(); i++) {
			String content = contents.get(i);
			tv = (TextView)LayoutInflater.from(this).inflate(R.layout.tv_content, ll, false);
			tv.setText(content);
			tvContents.add(tv);
			ll.addView(tv);

			// insert an ad container after roughly every 1800 characters
			count += content.length();
			if(count > 1800) {
				View withAd = LayoutInflater.from(this).inflate(R.layout.ad_container, ll, false);
				ll.addView(withAd);
				count = 0;
			}
		}
		// One more ad container always ends the list, even for an empty text or a last block under
		// 1800 characters.
		View withAd = LayoutInflater.from(this).inflate(R.layout.ad_container, ll, false);
		ll.addView(withAd);

		SharedPreferences settings = getSharedPreferences("Settings", Context.MODE_PRIVATE);
		// The position is restored only when the last-read file is reopened; any other file starts
		// at the top.
		if(file.equals(settings.getString("lastFile", null))) {
			scrollY = settings.getInt("scroll_y", 0);
			if(scrollY != -1) {
				// The handler was created on the main thread along with the activity, so the
				// scroll it posts runs there even though the message is sent from this thread.
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						handler.sendEmptyMessage(SCROLL_LINE);
					}
				}).start();
			}
		}
	}

	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy()
	{
		Log.i(TAG, "onDestroy");
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		SharedPreferences settings = getSharedPreferences("Settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// The offset is read here, before the pause, and saved together with the file name so the
		// next visit can return to the same place.
		scrollY = svContent.getScrollY();
		editor.putInt("scroll_y", scrollY);
		editor.putString("lastFile", file);
		editor.apply();

		super.onPause();
	}

	@Override
	protected void onResume()
	{
		SharedPreferences settings = getSharedPreferences("Settings", Context.MODE_PRIVATE);
		scrollY = settings.getInt("scroll_y", 0);
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
