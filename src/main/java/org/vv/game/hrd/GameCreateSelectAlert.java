/*
 * Shows a four-choice dialog, reports the tapped choice, 0 to 3, to the listener given at
 * construction, and closes. Each choice shows its string resource and a count, and it is hidden
 * when that count is 0 or its enable flag is false.
 */
package org.vv.game.hrd;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class GameCreateSelectAlert {
    private ISelectListener listener;
    private Context context;

    public GameCreateSelectAlert(Context context, ISelectListener listener) {
        super();
        this.context = context;
        this.listener = listener;
    }

    /**
     * Overwritten on every show() call, so they refer to the dialog shown last.
     */
    TextView tv0;
    TextView tv1;
    TextView tv2;
    TextView tv3;
    TextView tvTitle;

    /**
     * Choices are paired in order: tv0 with count22 and enable22, tv1 with count21, tv2 with
     * count12, tv3 with count11. Each call builds and shows a fresh dialog.
     */
    public void show(int count22, int count21, int count12, int count11, boolean enable22, boolean enable21, boolean enable12, boolean enable11) {
        AlertDialog dlg = new AlertDialog.Builder(context, R.style.dialog).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.alert_game_create_select);
        tvTitle = window.findViewById(R.id.tv_title);
        tv0 = window.findViewById(R.id.tv0);
        tv1 = window.findViewById(R.id.tv1);
        tv2 = window.findViewById(R.id.tv2);
        tv3 = window.findViewById(R.id.tv3);
        tv0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called before the dialog is dismissed.
                listener.select(0);
                dlg.dismiss();
            }
        });
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.select(1);
                dlg.dismiss();
            }
        });
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.select(2);
                dlg.dismiss();
            }
        });
        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.select(3);
                dlg.dismiss();
            }
        });
        tv0.setText(Html.fromHtml(context.getString(R.string.c22) + "<br/>X " + count22));
        tv1.setText(Html.fromHtml(context.getString(R.string.c21) + "<br/>X " + count21));
        tv2.setText(Html.fromHtml(context.getString(R.string.c12) + "<br/>X " + count12));
        tv3.setText(Html.fromHtml(context.getString(R.string.c11) + "<br/>X " + count11));

        // INVISIBLE keeps the hidden choice's space, so the others stay in place; count21 = 0
        // hides tv1 even when enable21 is true.
        if (count22 == 0 || !enable22) {
            tv0.setVisibility(View.INVISIBLE);
        }
        if (count21 == 0 || !enable21) {
            tv1.setVisibility(View.INVISIBLE);
        }
        if (count12 == 0 || !enable12) {
            tv2.setVisibility(View.INVISIBLE);
        }
        if (count11 == 0 || !enable11) {
            tv3.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * pos is 0 to 3, the index of the tapped choice.
     */
    public interface ISelectListener {
        void select(int pos);
    }
}
