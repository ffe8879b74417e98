/*
 * Shows the about screen with a blank toolbar title; the back icon and the hardware back key both
 * close it with a slide-right animation.
 */
package org.vv.game.hrd;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import org.vv.game.hrd.databinding.ActivityAboutBinding;

public class AboutActivity extends AppCompatActivity {

    ActivityAboutBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAboutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.toolbar.setTitle("");
        setSupportActionBar(binding.toolbar);

        binding.ivBack.setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The transition is set after finish so the closing uses the slide-right pair; the key
        // event still goes on to the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
        }
        return super.onKeyDown(keyCode, event);
    }
}
