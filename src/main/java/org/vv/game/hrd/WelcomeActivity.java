/*
 * Opens the start screen straight away: onCreate inflates its view binding and calls jumpDelayed,
 * which launches StartActivity and finishes this activity. The consent dialog builds its message
 * from a raw text resource followed by two link labels, enlarges and bolds the opening characters,
 * and makes each label open a document in a bottom sheet. Agreeing stores a true flag under the
 * version key in the settings preferences and then moves on to the start screen. Disagreeing
 * closes this activity.
 */
package org.vv.game.hrd;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.vv.business.ContentUtils;
import org.vv.game.hrd.databinding.ActivityWelcomeBinding;
import org.vv.game.hrd.databinding.DialogFirstShowProtocolBinding;
import org.vv.game.hrd.databinding.DialogSecurityPrivacyProtocolBinding;

public class WelcomeActivity extends AppCompatActivity {

    public static final String SETTINGS_CONFIG_NAME = "settings";
    private static final String TAG = WelcomeActivity.class.getSimpleName();
    ActivityWelcomeBinding binding;
    /**
     * Used as the preference key under which consent is stored.
     */
    private final String version = "1.0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        binding = ActivityWelcomeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        jumpDelayed();
    }

    private void showSecurityPrivacyProtocolDialog() {
        String text = new ContentUtils().readTextFile(this, R.raw.first_show_protocal);

        DialogFirstShowProtocolBinding dialogBinding = DialogFirstShowProtocolBinding.inflate(getLayoutInflater());
        ConstraintLayout root = dialogBinding.getRoot();

        AlertDialog tipsDialog = new AlertDialog.Builder(WelcomeActivity.this, R.style.TransparentDialog).create();
        tipsDialog.show();
        tipsDialog.setCancelable(false);
        tipsDialog.getWindow().setContentView(root);

        // apply() writes in the background, so the dialog closes and the start screen opens
        // without waiting for the disk.
        dialogBinding.btnAgree.setOnClickListener(view -> {
            SharedPreferences.Editor editor = getSharedPreferences(SETTINGS_CONFIG_NAME, MODE_PRIVATE).edit();
            editor.putBoolean(version, true);
            editor.apply();

            tipsDialog.dismiss();
            jumpDelayed();
        });

        String agreement = "User Agreement";
        String privacy = "Privacy Policy";
        text += agreement;
        text += " and ";
        text += privacy;
        // Converting through Html.fromHtml turns the markup into plain displayed text, so the
        // indexes found below and the spans set on it line up with what the user sees.
        text = Html.fromHtml(text).toString();

        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(text);
        // lastIndexOf finds the labels appended at the end even if the same words also appear
        // earlier in the protocol text.
        int index1 = text.lastIndexOf(agreement);
        int index2 = text.lastIndexOf(privacy);

        // The text must hold at least 33 characters, or setSpan throws an
        // IndexOutOfBoundsException.
        spannableString.setSpan(new RelativeSizeSpan(1.25f), 0, 33, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, 33, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Tapping either label reads the security_privacy_protocol resource and shows it in the
        // bottom sheet. The draw override colours the label and removes the underline.
        ClickableSpan span1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                ContentUtils contentUtils = new ContentUtils();
                String html = contentUtils.readTextFile(WelcomeActivity.this, R.raw.security_privacy_protocol);
                showContentDialog(html);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(WelcomeActivity.this, R.color.blue)); //设置超链接文本颜色
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan span2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                ContentUtils contentUtils = new ContentUtils();
                String html = contentUtils.readTextFile(WelcomeActivity.this, R.raw.security_privacy_protocol);
                showContentDialog(html);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(WelcomeActivity.this, R.color.blue)); //设置超链接文本颜色
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(span1, index1, index1 + agreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(span2, index2, index2 + privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The spans only react to taps because a LinkMovementMethod is set on the view below.
        dialogBinding.tv.setText(spannableString);

        // Declining closes this activity without saving anything.
        dialogBinding.btnDisagree.setOnClickListener(view -> finish());
        //配置给TextView
        dialogBinding.tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Shows HTML content in a bottom sheet whose peek height equals the content's full measured
     * height.
     */
    private void showContentDialog(String html) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(WelcomeActivity.this, R.style.BottomSheetDialogStyle);
        DialogSecurityPrivacyProtocolBinding dialogBinding = DialogSecurityPrivacyProtocolBinding.inflate(getLayoutInflater(), null, false);
        bottomSheetDialog.setContentView(dialogBinding.getRoot());
        // The parent exists only after setContentView, which wraps the root in the sheet's
        // container. The background is set on that container.
        ViewGroup parent = (ViewGroup) dialogBinding.getRoot().getParent();
        parent.setBackgroundResource(R.drawable.dialog_content_background);
        dialogBinding.tv.setText(Html.fromHtml(html));

        BottomSheetBehavior behavior = BottomSheetBehavior.from((View) dialogBinding.getRoot().getParent());
        // Measuring with zero specs, which is MeasureSpec.UNSPECIFIED, gives the content's natural
        // height before layout, and that height becomes the peek height.
        dialogBinding.getRoot().measure(0, 0);
        behavior.setPeekHeight(dialogBinding.getRoot().getMeasuredHeight());

        bottomSheetDialog.show();
    }

    /**
     * StartActivity starts at once, and finish() removes this screen from the back stack.
     */
    private void jumpDelayed() {
        Intent intent = new Intent(WelcomeActivity.this, StartActivity.class);
        startActivity(intent);
        finish();
    }
}
