/*
 * Shows a catalogue of readable texts as a row of tall vertical columns in a horizontal scroll
 * view and opens the chosen text in ReadContentActivity. onCreate sizes each column from the
 * screen height, then initData builds the columns from ReaderUtils.getCatelog(), and each column
 * keeps its entry's file in its view tag. onResume reads the "lastFile" key, which
 * ReadContentActivity writes to the "Settings" preferences when it pauses, to enable or disable
 * the continue button. The back icon and the back key both finish with a slide-right animation.
 */
package org.vv.game.hrd;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.List;
import java.util.Map;

import org.vv.business.ImageUtils;
import org.vv.business.ReaderUtils;

public class ReadActivity extends AppCompatActivity
{
	HorizontalScrollView hsv;
	LinearLayout llV;
	ImageView ivContinue, ivBack;
	int textPadding = 0;
	List<Map<String, String>> list;
	int screenHeight = 0;
	int textHeight = 0;
	int textWidth = 0;

	@Override
	protected void onCreate(Bundle save)
	{
		super.onCreate(save);

		setContentView(R.layout.activity_read);
		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);

		ImageView iv=findViewById(R.id.iv_back);
		iv.setOnClickListener((v)-> {
			finish();
			overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
		});
		ivContinue = findViewById(R.id.iv_continue);

		llV = findViewById(R.id.ll_v);
		hsv = findViewById(R.id.hsv);

		textPadding = ImageUtils.dip2px(this, 12);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenHeight = metrics.heightPixels;
		// Each column is the screen height less 100 dp tall and one tenth of that wide. For
		// example, a 1920 px screen where dip2px turns 100 dp into 300 px gives columns 1620 px
		// tall and 162 px wide.
		textHeight = screenHeight - ImageUtils.dip2px(this, 100);
		textWidth = textHeight / 10;

		System.out.println("textWidth:" + textWidth + " textHeight:" + textHeight);
		initData();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		SharedPreferences settings = getSharedPreferences("Settings", Context.MODE_PRIVATE);
		{
			// onResume rebinds the listener each time, so the continue button always opens the
			// file saved by the most recent pause of the reader.
			String lastFile = settings.getString("lastFile", null);
			if(lastFile != null) {
				ivContinue.setImageResource(R.drawable.ic_auto);
				ivContinue.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Intent intent = new Intent(ReadActivity.this, ReadContentActivity.class);
						intent.putExtra("file", lastFile);
						startActivity(intent);
						overridePendingTransition(R.anim.view_move_left_show, R.anim.view_move_left_hide);
					}
				});
				ivContinue.setEnabled(true);
			}
			else {
				// With no saved file the button shows the disabled icon and ignores taps.
				ivContinue.setImageResource(R.drawable.ic_auto_disabled);
				ivContinue.setEnabled(false);
			}
		}

		super.onResume();
	}

	/**
	 * Puts a line break after every character, so the name stacks top to bottom in a column one
	 * character wide; "ab" becomes "a\nb\n".
	 */
	private String convert(String t)
	{
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < t.length(); i++) {
			sb.append(t.charAt(i));
			sb.append("\n");
		}
		return sb.toString();
	}

	private void initData()
	{
		list = ReaderUtils.getCatelog();
		TextView tvHead = new TextView(this);
		tvHead.setLayoutParams(new LayoutParams(textWidth, textHeight));
		tvHead.setBackgroundResource(R.drawable.ic_catelog_end);
		tvHead.setGravity(Gravity.CENTER_HORIZONTAL);
		llV.addView(tvHead);
		// Entries are added in reverse order between the two decorative end columns. The first
		// catalogue entry therefore sits rightmost, next to the head image, and the row reads
		// right to left.
		for(int i = list.size() - 1; i >= 0; i--) {
			Map<String, String> m = list.get(i);
			String name = m.get("name");
			TextView tv = new TextView(this);
			tv.setLayoutParams(new LayoutParams(textWidth, textHeight));
			tv.setText(convert(name));
			tv.setBackgroundResource(R.drawable.btn_catelog_item);
			tv.setTextColor(0xff5e0c00);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			tv.setLineSpacing(0, 1f);
			// One em of width matches the line break after each character from convert, so each
			// column shows one character per line.
			tv.setEms(1);
			tv.setGravity(Gravity.CENTER_HORIZONTAL);
			tv.setPadding(textPadding, ImageUtils.dip2px(this, 60), textPadding, ImageUtils.dip2px(this, 40));
			tv.setClickable(true);
			tv.setOnClickListener(tvOnClickListener);
			// The tag passes the entry's file name to tvOnClickListener.
			tv.setTag(m.get("file"));
			llV.addView(tv);
		}
		TextView tvEnd = new TextView(this);
		tvEnd.setLayoutParams(new LayoutParams(textWidth, textHeight));
		tvEnd.setBackgroundResource(R.drawable.ic_catelog_head);
		tvEnd.setGravity(Gravity.CENTER_HORIZONTAL);
		llV.addView(tvEnd);
		// After one second the view scrolls fully to the right, so reading starts at the head
		// image and the first entry.
		hsv.postDelayed(()-> {
			hsv.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
		}, 1000);
	}

	/**
	 * Every catalogue column shares this listener, which opens ReadContentActivity with the tapped
	 * column's file in the "file" extra.
	 */
	OnClickListener tvOnClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			String file = (String)v.getTag();
			System.out.println(file);

			Intent intent = new Intent(ReadActivity.this, ReadContentActivity.class);
			intent.putExtra("file", file);
			startActivity(intent);
			overridePendingTransition(R.anim.view_move_left_show, R.anim.view_move_left_hide);
		}
	};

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
