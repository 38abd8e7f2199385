/*
 * Loads the registration protocol page into a WebView and shows a loading dialog while it loads.
 * When the page finishes, the client hides the dialog and puts the page's title in the top bar.
 */
package com.raldetix.mechat.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.raldetix.mechat.application.R;

/**
 * 注册协议
 */
public class ShowProtocolActivity extends BaseActivity {
    /**
     * The page address loaded into the WebView; it is fixed at build time.
     */
    private final String protocolUrl = "http://203.0.113.10/eula.html";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_protocol);
        showLoadingDialog();

        WebView webView = (WebView) findViewById(R.id.wb_protocol);
        webView.loadUrl(protocolUrl);
        // The callback may run more than once if the page redirects, and each run hides the dialog
        // and sets the title again.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                hideLoadingDialog();
                setTopTitle(view.getTitle());
            }
        });
    }
}
