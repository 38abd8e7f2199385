/*
 * Inherits all WeChat login and share callback handling from Umeng's WXCallbackActivity, adding
 * nothing.
 */
package com.raldetix.mechat.application.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{

}
