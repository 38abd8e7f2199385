/*
 * Shows a message dialog with an optional title and message, and either the layout's two buttons
 * or one labelled button. The constructors chain down to the four-argument one, which only stores
 * the strings, and onCreate copies whichever are non-empty into the views. The left button only
 * closes the dialog. The right or single button calls the sure listener and then closes.
 */
package com.raldetix.mechat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raldetix.mechat.application.R;

public class WarningMessageDialog extends Dialog implements android.view.View.OnClickListener{

    /**
     * Leaves title, message and button label null, so onCreate keeps the layout's own text and
     * both buttons unless setMessage is called first.
     */
    public WarningMessageDialog(Context context) {
        super(context, R.style.AppDialog);
        this.setCanceledOnTouchOutside(false);
    }

    public WarningMessageDialog(Context context, String message){
        this(context, null, message);
    }

    public WarningMessageDialog(Context context, String title, String message) {
        this(context, title, message, null);
    }

    public WarningMessageDialog(Context context, String title, String message, String buttonString){
        super(context, R.style.AppDialog);
        this.title = title;
        this.message = message;

        this.buttonString = buttonString;
        this.setCanceledOnTouchOutside(false);
    }

    /**
     * The message is read only in onCreate, which a Dialog runs when it is first shown, so a
     * message set after that does not change the text on screen.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_warning_message_layout);

        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_right).setOnClickListener(this);

        if(!TextUtils.isEmpty(title)){
            TextView titleTv = (TextView) findViewById(R.id.tv_title);
            titleTv.setText(title);
        }

        if (!TextUtils.isEmpty(message)) {
            TextView messageTv = (TextView) findViewById(R.id.tv_message);
            messageTv.setText(message);
        }

        // A non-empty label hides the two-button row and shows one button wired to the confirm
        // path; otherwise the two-button row stays.
        if (!TextUtils.isEmpty(buttonString)) {
            Button button = (Button) findViewById(R.id.btn_single);
            findViewById(R.id.ll_button_multi).setVisibility(View.GONE);
            button.setVisibility(View.VISIBLE);
            button.setText(buttonString);
            button.setOnClickListener(this);
        }
    }

    /**
     * Returns the dialog so the call can be chained before show.
     */
    public Dialog setSureClickListener(View.OnClickListener listener){
        mSureClickListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            // Only dismisses, since this dialog has no cancel listener.
            case R.id.btn_left:
                dismiss();
                break;
            case R.id.btn_single:
            case R.id.btn_right:
                if (mSureClickListener != null)
                    mSureClickListener.onClick(v);
                dismiss();
                break;
        }
    }

    private View.OnClickListener mSureClickListener;

    private String title;

    private String buttonString;

    private String message;
}
