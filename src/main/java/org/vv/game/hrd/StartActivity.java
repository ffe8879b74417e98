/*
 * Main menu screen: it counts app launches and sends each menu button to its screen with a
 * slide-left animation. onCreate increments "openCount" in the lowercase "settings" preferences
 * file, which is a different file from the "Settings" file the reader screens use. The back key,
 * the home key and the exit button all go through exit, which asks for confirmation before
 * finishing.
 */
package org.vv.game.hrd;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import org.vv.game.hrd.databinding.ActivityStartBinding;

public class StartActivity extends AppCompatActivity
{
	ActivityStartBinding binding;
	long startTime;
	int openCount = 0;

	@Override
	protected void onCreate(Bundle save)
	{
		super.onCreate(save);
		binding = ActivityStartBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
		startTime = System.currentTimeMillis();
		SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
		// A first run reads the default 0 and stores 1; apply writes the value in the background.
		openCount = settings.getInt("openCount", 0);
		++openCount;
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("openCount", openCount);
		editor.apply();

		binding.btnCreate.setOnClickListener((v) -> {
			startActivity(new Intent(StartActivity.this, CreateActivity.class));
			overridePendingTransition(R.anim.view_move_left_show, R.anim.view_move_left_hide);
		});
		binding.btnSelect.setOnClickListener((v) -> {
			startActivity(new Intent(StartActivity.this, MainActivity.class));
			overridePendingTransition(R.anim.view_move_left_show, R.anim.view_move_left_hide);
		});
		binding.btnRead.setOnClickListener((v) -> {
			startActivity(new Intent(StartActivity.this, ReadActivity.class));
			overridePendingTransition(R.anim.view_move_left_show, R.anim.view_move_left_hide);
		});
		binding.btnDt.setOnClickListener((v) -> {
			startActivity(new Intent(StartActivity.this, StudyActivity.class));
			overridePendingTransition(R.anim.view_move_left_show, R.anim.view_move_left_hide);
		});
		binding.btnExit.setOnClickListener((v) -> exit());
		binding.btnIntro.setOnClickListener((v) -> {
			startActivity(new Intent(StartActivity.this, AboutActivity.class));
			overridePendingTransition(R.anim.view_move_left_show, R.anim.view_move_left_hide);
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Returning true consumes the key, so the activity stays open until OK is tapped in the
		// dialog.
		if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			exit();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	private void exit()
	{
		showExitGameAlert();
	}

	private void showExitGameAlert()
	{
		// Uses the R.style.dialog theme, and the exit_dialog layout is set on the window after
		// show().
		final AlertDialog dialog = new AlertDialog.Builder(StartActivity.this, R.style.dialog).create();
		dialog.show();

		Window window = dialog.getWindow();
		window.setContentView(R.layout.exit_dialog);
		TextView btnOK = window.findViewById(R.id.btn_ok);
		TextView btnCancel = window.findViewById(R.id.btn_cancel);
		btnOK.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// OK dismisses the dialog and finishes this activity; Cancel only dismisses the
				// dialog.
				dialog.dismiss();
				finish();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item)
	{
		// The toolbar home item finishes the screen, using the same slide-left animation the menu
		// uses when opening screens.
		if(item.getItemId() == android.R.id.home) {
			finish();
			overridePendingTransition(R.anim.view_move_left_show, R.anim.view_move_left_hide);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
