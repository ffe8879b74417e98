/*
 * Shows the create-level choice dialog and forwards a tap on save, start or guide to the matching
 * ISelectListener method. Each handler calls the listener before dismissing, so the listener's
 * work starts while this dialog is still showing.
 */
package org.vv.game.hrd;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

/**
 * 创建关卡选择弹层
 */
public class CreateGameAlert {

    public interface ISelectListener{
        void startClick();
        void saveClick();
        void guideClick();
    }

    private Context context;
    private ISelectListener listener;

    public CreateGameAlert(Context context, ISelectListener listener){
        this.context = context;
        this.listener = listener;
    }

    public void show(){
        // Content is set on the window after show, and the three buttons are looked up from that
        // layout, so the lookups must follow setContentView.
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.dialog).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.alert_create_game);

        TextView saveBtn = window.findViewById(R.id.btn_save);
        TextView startBtn = window.findViewById(R.id.btn_start);
        TextView guideBtn = window.findViewById(R.id.btn_guide);

        saveBtn.setOnClickListener(v -> {
            listener.saveClick();
            dialog.dismiss();
        });

        startBtn.setOnClickListener(v -> {
            listener.startClick();
            dialog.dismiss();
        });

        guideBtn.setOnClickListener(v -> {
            listener.guideClick();
            dialog.dismiss();
        });

    }

}
