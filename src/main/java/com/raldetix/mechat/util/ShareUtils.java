package com.raldetix.mechat.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.raldetix.mechat.Constants;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Shares the invitation through the platforms' apps. A platform share starts that app's send
 * screen for a result; until the result comes back its handler is pending under the request code.
 */
public class ShareUtils {

    private static final int Request_Share = 5650;
    private static ShareUtils mInstance;
    private Activity mActivity;
    private UMSsoHandler mPendingHandler;

    private ShareUtils() {
    }

    public static ShareUtils getInstance(Activity activity) {
        if (mInstance == null) {
            mInstance = new ShareUtils();
        }
        mInstance.mActivity = activity;
        return mInstance;
    }

    /**
     * The invitation text: with a code it asks to sign up with it, without one it points at the
     * app's site.
     */
    private String getShareText(String code) {
        return TextUtils.isEmpty(code) ? "一起来玩遇见吧：" + Constants.NiuDanUrl
                : "我的遇见邀请码：" + code + "，下载遇见后填写邀请码一起玩：" + Constants.NiuDanUrl;
    }

    private void shareToPackage(String packageName, String className, String code) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, getShareText(code));
        if (className == null) {
            intent.setPackage(packageName);
        } else {
            intent.setClassName(packageName, className);
        }
        try {
            mPendingHandler = new UMSsoHandler(Request_Share);
            mActivity.startActivityForResult(intent, Request_Share);
        } catch (ActivityNotFoundException e) {
            mPendingHandler = null;
            ToastUtils.show(mActivity, "未安装该应用");
        }
    }

    public void shareCodeToWX(String code) {
        shareToPackage("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI", code);
    }

    public void shareCodeToCircle(String code) {
        shareToPackage("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI", code);
    }

    public void shareCodeToSina(String code) {
        shareToPackage("com.sina.weibo", null, code);
    }

    public void shareCodeToQQ(String code) {
        shareToPackage("com.tencent.mobileqq", null, code);
    }

    public void shareCodeToQzone(String code) {
        shareToPackage("com.qzone", null, code);
    }

    /**
     * Any app that takes text, chosen by the user. A link is shared as it is.
     */
    public void shareToMore(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text != null && text.startsWith("http") ? text : getShareText(text));
        mActivity.startActivity(Intent.createChooser(intent, "分享到"));
    }

    /**
     * The handler of the share waiting for this request code's result, or null.
     */
    public UMSsoHandler getSsoHandler(int requestCode) {
        UMSsoHandler handler = mPendingHandler;
        if (handler == null || handler.getRequestCode() != requestCode) {
            return null;
        }
        mPendingHandler = null;
        return handler;
    }
}
