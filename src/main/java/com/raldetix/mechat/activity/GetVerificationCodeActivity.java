/*
 * Fetches the user's invitation codes when the screen opens and shows one row per code in a
 * vertical list, with a loading dialog until the reply arrives. Rows for valid codes get a share
 * button that carries its code in the view tag. Rows for used codes are orange and have no click
 * handler. Tapping a share button copies the tag into the code field and shows a bottom popup of
 * platform buttons. Picking a platform dismisses the popup and hands that stored code to the
 * matching ShareUtils method, so the button tap must always come before the platform choice.
 */
package com.raldetix.mechat.activity;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.raldetix.mechat.application.R;
import com.raldetix.mechat.network.NetworkApi;
import com.raldetix.mechat.util.ShareUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetVerificationCodeActivity extends BaseActivity {

    /**
     * List container that each code row is appended to; it is also the anchor for showing the
     * share popup.
     */
    private LinearLayout mCodeLayout;
    private LayoutInflater mInflater;
    private Resources mResources;
    /**
     * One params object, reused for every row: full width, content height, with a bottom margin
     * from the margin_share_code dimension.
     */
    private LinearLayout.LayoutParams mParams;
    private PopupWindow mSharePopup;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInflater = LayoutInflater.from(this);
        mResources = getResources();
        // Built before the request is sent, because the response listener applies it to each row
        // it inflates.
        mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        mParams.bottomMargin = mResources.getDimensionPixelOffset(R.dimen.margin_share_code);

        setContentView(R.layout.activity_get_code_layout);
        setTopTitle(R.string.invite_friend);
        mCodeLayout = (LinearLayout) findViewById(R.id.verification_ll);

        // The dialog is hidden at the start of mGetCodeListener.
        showLoadingDialog();
        NetworkApi.getVerificationCode(mGetCodeListener);
    }

    /**
     * Parses the reply as a JSON array of objects, each read for invitation_code and
     * is_invitation_code_valid. A parse failure stops the loop at that entry and keeps the rows
     * already added. For example, if the second of three entries lacks a key, only the first row
     * appears.
     */
    private Response.Listener mGetCodeListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            hideLoadingDialog();
            try{
                JSONArray codeArray = new JSONArray(response);
                for (int i=0;i<codeArray.length();i++){

                    JSONObject itemObject = codeArray.getJSONObject(i);
                    // The row is inflated with no parent, so the root's XML layout params are not
                    // applied; the next line supplies mParams instead.
                    View itemView = mInflater.inflate(R.layout.item_verification_code_layout,null);
                    itemView.setLayoutParams(mParams);

                    TextView codeText = (TextView) itemView.findViewById(R.id.code_tv);
                    TextView operationText = (TextView) itemView.findViewById(R.id.operation_tv);

                    codeText.setText(itemObject.getString("invitation_code"));
                    // Only valid codes get a click listener; used codes show the have_used text
                    // and do nothing when tapped.
                    if (itemObject.getBoolean("is_invitation_code_valid")){
                        codeText.setTextColor(mResources.getColor(R.color.blue));
                        operationText.setText(R.string.click_invite);
                        // the code is carried on the button so the share handler can read it
                        operationText.setTag(codeText.getText().toString());
                        operationText.setBackgroundResource(R.drawable.bg_blue_right_radius);
                        operationText.setOnClickListener(mSharedClickListener);
                    }else{
                        codeText.setTextColor(mResources.getColor(R.color.text_orange));
                        operationText.setText(R.string.have_used);
                        operationText.setBackgroundResource(R.drawable.bg_orange_right_radius);
                    }
                    // Rows are added in array order, so the list follows the server's order.
                    mCodeLayout.addView(itemView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Code from the most recently tapped share button. It is written by mSharedClickListener and
     * read by mShareToPlatformListener, and stays null until the first tap.
     */
    private String code;
    private View.OnClickListener mSharedClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            code = (String) v.getTag();
            // The popup and its six button listeners are built once, on the first tap, and reused
            // by later taps.
            if (mSharePopup == null){
                View shareLayout = mInflater.inflate(R.layout.share_layout,null);
                mSharePopup = new PopupWindow(shareLayout,ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                mSharePopup.setAnimationStyle(R.style.animation_share);
                // The background drawable lets setOutsideTouchable dismiss the popup on a touch
                // outside it.
                mSharePopup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
                mSharePopup.setOutsideTouchable(true);

                shareLayout.findViewById(R.id.share_wx_btn).setOnClickListener(mShareToPlatformListener);
                shareLayout.findViewById(R.id.share_circle_btn).setOnClickListener(mShareToPlatformListener);
                shareLayout.findViewById(R.id.share_sina_btn).setOnClickListener(mShareToPlatformListener);
                shareLayout.findViewById(R.id.share_qq_btn).setOnClickListener(mShareToPlatformListener);
                shareLayout.findViewById(R.id.share_qzone_btn).setOnClickListener(mShareToPlatformListener);
                shareLayout.findViewById(R.id.share_more_btn).setOnClickListener(mShareToPlatformListener);

            }
            // Anchored to mCodeLayout only for its window; the popup appears at the bottom of the
            // screen with no offset.
            mSharePopup.showAtLocation(mCodeLayout, Gravity.BOTTOM, 0, 0);
        }
    };

    private View.OnClickListener mShareToPlatformListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            // The popup is dismissed before any share starts. A view id outside the six cases
            // still dismisses it and shares nothing.
            mSharePopup.dismiss();
            ShareUtils mShare = ShareUtils.getInstance(GetVerificationCodeActivity.this);
            switch (v.getId()) {
                case R.id.share_qq_btn:
                    mShare.shareCodeToQQ(code);
                    break;
                case R.id.share_qzone_btn:
                    mShare.shareCodeToQzone(code);
                    break;
                case R.id.share_sina_btn:
                    mShare.shareCodeToSina(code);
                    break;
                case R.id.share_wx_btn:
                    mShare.shareCodeToWX(code);
                    break;
                case R.id.share_circle_btn:
                    mShare.shareCodeToCircle(code);
                    break;
                case R.id.share_more_btn:
                    mShare.shareToMore(code);
                    break;
            }

        }
    };
}
