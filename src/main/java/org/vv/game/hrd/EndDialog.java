/*
 * Shows an end-of-game dialog with a title passed in by the caller; the home icon and the first
 * back-key press both dismiss it and then call homeClick.
 */
package org.vv.game.hrd;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class EndDialog extends Dialog {

    /**
     * Callbacks for the dialog's actions; only homeClick is called here.
     */
    public interface ClickListener{
        void homeClick();
        void refreshClick();
    }

    ClickListener clickListener;

    ImageView ivHome;
    ImageView ivNext;
    ImageView ivRefresh;
    TextView tvTitle;

    boolean isSuccessful = true;

    String title;
    Context context;

    public EndDialog(Context context){
        super(context);
        this.context = context;
    }

    /**
     * Themed constructor that supplies the title, outcome flag and listener; isSuccessful stays
     * true when the short constructor is used.
     */
    public EndDialog(Context context, int theme, String title, boolean isSuccessful, ClickListener listener){
        super(context, theme);
        this.context = context;
        this.clickListener = listener;
        this.title = title;
        this.isSuccessful = isSuccessful;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.end_dialog);

        tvTitle = findViewById(R.id.tv_title);
        // The home action is bound to the view with id iv_back in end_dialog.
        ivHome = findViewById(R.id.iv_back);

        //没解出来不能开始下一关的游戏
        if(!isSuccessful && ivNext != null) {
            ivNext.setEnabled(false);
        }

        tvTitle.setText(title);

        //返回主页

        ivHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                clickListener.homeClick();
            }
        });


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event, with repeat count 0, is handled, so holding the key calls
        // homeClick once; returning true consumes it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            dismiss();
            clickListener.homeClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
