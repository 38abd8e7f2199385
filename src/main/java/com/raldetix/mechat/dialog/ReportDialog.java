/*
 * Collects a report: a required reason from a radio group, optional free text, and an optional
 * picture. Touching outside does not close it. The right button checks that a reason is chosen,
 * saves that reason's label into content, and passes the click to the report listener. The
 * add-photo text passes its click to the same listener, which tells the two apart by view id. The
 * caller then supplies the picture through updatePic, and reads content, getMiscString and
 * getUploadBitmap to build the report.
 */
package com.raldetix.mechat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.raldetix.mechat.application.R;

public class ReportDialog extends Dialog implements View.OnClickListener{

    private View.OnClickListener mReportClickListener;

    private ImageView mPicView;
    private TextView mAddPicTv;
    /**
     * Holds the last picture given to updatePic; it stays null until a picture is added and after
     * clear.
     */
    private Bitmap mBitmap;
    private RadioGroup mReasonGroup;
    private EditText mMiscEt;
    /**
     * Label of the chosen reason, filled only when the right button passes the reason check.
     */
    private String content;

    private Context mContext;
    public ReportDialog(Context context) {
        super(context, R.style.AppDialog);

        mContext = context;
        this.setCanceledOnTouchOutside(false);
    }

    public void setReportClickListener(View.OnClickListener reportClickListener) {
        mReportClickListener = reportClickListener;
    }

    /**
     * Does nothing before onCreate has found the views or when bitmap is null. Otherwise it shows
     * the image and relabels the add-photo text to change the picture.
     */
    public void updatePic(Bitmap bitmap){
        if (mPicView == null || bitmap == null){
            return;
        }
        mPicView.setVisibility(View.VISIBLE);
        mAddPicTv.setText(R.string.change_pic);
        mBitmap = bitmap;
        mPicView.setImageBitmap(bitmap);
    }

    public String getContent() {
        return content;
    }

    /**
     * Returns an empty string when the views are not yet created.
     */
    public String getMiscString(){
        if (mMiscEt != null) {
            return mMiscEt.getText().toString();
        }

        return "" ;
    }

    public Bitmap getUploadBitmap(){
        return mBitmap;
    }

    /**
     * Uses views that are found in onCreate, so it must not run before the dialog has been shown.
     */
    public void clear(){
        mBitmap = null;
        mMiscEt.setText("");
        mPicView.setImageBitmap(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_report_layout);

        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_right).setOnClickListener(this);
        mReasonGroup = (RadioGroup) findViewById(R.id.rg_report_reason);

        mPicView = (ImageView) findViewById(R.id.iv_pic);

        mAddPicTv = (TextView) findViewById(R.id.tv_add_photo);
        mAddPicTv.setOnClickListener(this);

        mMiscEt = (EditText) findViewById(R.id.et_message);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.btn_left:
                dismiss();
                break;
            case R.id.btn_right:
                int radioId = mReasonGroup.getCheckedRadioButtonId();
                // -1 means no radio button is checked; the toast is shown and the dialog stays
                // open with content unchanged.
                if (radioId == -1){
                    Toast.makeText(mContext, R.string.please_check_reason, Toast.LENGTH_SHORT).show();
                    return;
                }
                RadioButton selectItem = (RadioButton) mReasonGroup.findViewById(radioId);
                content = selectItem.getText().toString();
                // Runs before dismiss, so the listener can read getContent, getMiscString and
                // getUploadBitmap while the views are still in place.
                if (mReportClickListener != null)
                    mReportClickListener.onClick(v);

                dismiss();
                break;
            // Passes the click on without dismissing, so the caller can pick a picture and return
            // it through updatePic.
            case R.id.tv_add_photo:
                if (mReportClickListener != null)
                    mReportClickListener.onClick(v);
                break;
        }
    }

}
