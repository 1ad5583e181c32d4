/*
 * Shows a dialog with a scrollable message and two buttons. init inflates dialog_confirm, looks up
 * its views and makes both buttons simply dismiss. setPositiveBtn and setNegativeBtn replace those
 * listeners, so a caller's listener must call dismiss itself if the dialog should close. Hiding
 * either button also hides the divider image. Every setter uses views found in init, so the
 * setters work straight after construction, before show.
 */
package com.evvarix.ksqd.view;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvarix.ksqd.R;

public class ConfirmDialog extends Dialog {
    private Button positiveBtn;
    private Button negativeBtn;
    private TextView tvMessage;
    /**
     * A single space is shown when no message is passed in.
     */
    private String message = " ";
    private ImageView imgLine;

    public ConfirmDialog(Context context) {
        super(context, R.style.dialog);
        init();
    }

    /**
     * Uses R.style.dialog regardless of the theme passed in.
     */
    public ConfirmDialog(Context context, int theme) {
        super(context, R.style.dialog);
        init();
    }

    public ConfirmDialog(Context context, String message) {
        super(context, R.style.dialog);
        // Must be assigned before init, because init copies this field into the TextView.
        this.message = message;
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_confirm);
        tvMessage = (TextView) findViewById(R.id.confirm_dialog_content);
        // Lets text taller than the TextView scroll inside it.
        tvMessage.setMovementMethod(ScrollingMovementMethod.getInstance());

        positiveBtn = (Button) findViewById(R.id.confirm_dialog_confirm);
        negativeBtn = (Button) findViewById(R.id.confirm_dialog_cancel);

        tvMessage.setText(message);

        imgLine = (ImageView) findViewById(R.id.confirm_dialog_line);

        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Changes only the shown text; the message field keeps its old value.
     */
    public void setMessage(String msg) {
        tvMessage.setText(msg);
    }

    /**
     * 设置确定按钮、事件
     *
     * @param btnText
     * @param l
     */
    public void setPositiveBtn(String btnText, View.OnClickListener l) {
        positiveBtn.setText(btnText);
        // Replaces the default dismissing listener.
        positiveBtn.setOnClickListener(l);
    }

    /**
     * 设置取消按钮、事件
     *
     * @param btnText
     * @param l
     */
    public void setNegativeBtn(String btnText, View.OnClickListener l) {
        negativeBtn.setText(btnText);
        negativeBtn.setOnClickListener(l);
    }

    /**
     * 不显示取消按钮
     */
    public void hideCanclBtn() {
        negativeBtn.setVisibility(View.GONE);
        // Hides the divider together with the button, so no stray line is left beside the
        // remaining one.
        imgLine.setVisibility(View.GONE);
    }

    /**
     * 不显示确定按钮
     */
    public void hidePositiveBtn() {
        positiveBtn.setVisibility(View.GONE);
        imgLine.setVisibility(View.GONE);
    }
}
