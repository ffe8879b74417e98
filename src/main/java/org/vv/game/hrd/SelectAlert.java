/*
 * Shows a styled dialog with exam and read buttons and passes the tap to an ISelectListener.
 */
package org.vv.game.hrd;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

public class SelectAlert
{
	private Context context;
	private ISelectListener listener;

	public SelectAlert(Context context, ISelectListener listener)
	{
		this.context = context;
		this.listener = listener;
	}

	public void show()
	{
		final AlertDialog dialog = new AlertDialog.Builder(this.context, R.style.dialog).create();
		dialog.show();

		Window window = dialog.getWindow();
		// The layout is set on the window after show(), so it replaces the dialog's default
		// content.
		window.setContentView(R.layout.alert_select);
		TextView btnExam = window.findViewById(R.id.btn_exam);
		TextView btnRead = window.findViewById(R.id.btn_read);
		// Each button dismisses the dialog before calling the listener, so the dialog is closed
		// before the chosen action runs.
		btnExam.setOnClickListener((v) -> {
			dialog.dismiss();
			listener.examClick();
		});
		btnRead.setOnClickListener((v) -> {
			dialog.dismiss();
			listener.readClick();
		});
	}

	public interface ISelectListener
	{
		void examClick();

		void starClick();

		void readClick();
	}
}
