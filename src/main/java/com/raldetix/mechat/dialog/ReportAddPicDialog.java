/*
 * Lets the user choose between a screenshot and an album picture. Both options close the dialog
 * and hand the clicked view to one listener, which tells them apart by view id.
 */
package com.raldetix.mechat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.raldetix.mechat.application.R;

public class ReportAddPicDialog extends Dialog implements View.OnClickListener{
    private View.OnClickListener mChoosePicListener;
    public ReportAddPicDialog(Context context) {
        super(context, R.style.AppDialog);
    }
    public void setChoosePicListener(View.OnClickListener listener){
        mChoosePicListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.dialog_report_add_pic_layout);

        findViewById(R.id.tv_screenshot).setOnClickListener(this);
        findViewById(R.id.tv_choose_album).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismisses before forwarding, so the listener can open the next screen with the dialog
        // already closed.
        dismiss();
        if (mChoosePicListener != null){
            mChoosePicListener.onClick(v);
        }
    }
}
