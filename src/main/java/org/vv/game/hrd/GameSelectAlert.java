/*
 * Shows a two-button dialog and forwards the tap to the listener's gameClick or autoClick.
 */
package org.vv.game.hrd;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class GameSelectAlert {

    private final Context context;
    private final ISelectListener listener;

    public GameSelectAlert(Context context, ISelectListener listener) {
        super();
        this.context = context;
        this.listener = listener;
    }

    public interface ISelectListener {
        void gameClick();

        void autoClick();
    }

    public void show() {
        AlertDialog dlg = new AlertDialog.Builder(context, R.style.dialog)
                .create();
        // The layout is placed on the window after show(), once the window exists; each call
        // builds a new dialog.
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.alert_game_select); // 设置窗口布局
        TextView btnGame = window.findViewById(R.id.btn_game);
        TextView btnAuto = window.findViewById(R.id.btn_auto);
        btnGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so any screen or dialog the
                // listener opens appears while this one is already closing.
                dlg.dismiss();
                listener.gameClick();
            }
        });
        btnAuto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                listener.autoClick();
            }
        });
    }
}
