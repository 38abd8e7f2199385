/*
 * Shows a confirmation dialog with an optional title and either two buttons or one. The
 * constructors only store strings, and onCreate decides the layout from them. If a left (cancel)
 * label is given, both buttons are relabelled. If only a button label is given, the button pair is
 * hidden and a single button is shown. With neither, the layout's default buttons remain. The
 * listener setters return the dialog, so a caller can chain them before show.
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

public class WarningDialog extends Dialog implements android.view.View.OnClickListener{

    public WarningDialog(Context context) {
        super(context, R.style.AppDialog);
        this.setCanceledOnTouchOutside(false);
    }

    public WarningDialog(Context context, String titleString){
        super(context, R.style.AppDialog);
        title = titleString;
        this.setCanceledOnTouchOutside(false);
    }

    public WarningDialog(Context context, String titleString, String buttonString) {
        super(context, R.style.AppDialog);
        title = titleString;
        this.buttonString = buttonString;
        this.setCanceledOnTouchOutside(false);
    }

    /**
     * The left label becomes the cancel text and the right label the confirm text; a non-empty
     * left label selects the two-button layout in onCreate.
     */
    public WarningDialog(Context context, String titleString, String leftButton, String rightButton ){
        super(context, R.style.AppDialog);
        title = titleString;
        cancelButtonString = leftButton;
        buttonString = rightButton;
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_warning_layout);

        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_right).setOnClickListener(this);
        if(!TextUtils.isEmpty(title)){
            TextView titleTv = (TextView) findViewById(R.id.tv_dialog_title);
            titleTv.setText(title);
        }

        // When a cancel label is set, the right button is relabelled even if buttonString is null
        // or empty, so the four-argument constructor should be given both labels.
        if (!TextUtils.isEmpty(cancelButtonString)) {
            TextView leftButton = (TextView) findViewById(R.id.btn_left);
            leftButton.setText(cancelButtonString);
            TextView rightButton = (TextView) findViewById(R.id.btn_right);
            rightButton.setText(buttonString);

        } else if (!TextUtils.isEmpty(buttonString)) {
            Button button = (Button) findViewById(R.id.btn_single);
            findViewById(R.id.ll_button_multi).setVisibility(View.GONE);
            button.setVisibility(View.VISIBLE);
            button.setText(buttonString);
            button.setOnClickListener(this);
        }
    }

    public WarningDialog setSureClickListener(View.OnClickListener listener){
        mSureClickListener = listener;
        return this;
    }

    public WarningDialog setCancelClickListener(View.OnClickListener listener){
        mCancelClickListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            // Cancel dismisses before calling its listener, while confirm below calls its listener
            // first, so the confirm listener runs while the dialog is still showing.
            case R.id.btn_left:
                dismiss();
                if (mCancelClickListener != null)
                    mCancelClickListener.onClick(v);
                break;
            // The single button shares the confirm path with the right button.
            case R.id.btn_single:
            case R.id.btn_right:
                if (mSureClickListener != null)
                    mSureClickListener.onClick(v);
                dismiss();
                break;
        }
    }

    private View.OnClickListener mCancelClickListener;

    private View.OnClickListener mSureClickListener;

    private String title;

    private String buttonString;
    private String cancelButtonString;
}
