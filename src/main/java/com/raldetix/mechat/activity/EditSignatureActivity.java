/*
 * Fills the field with the incoming signature and, on the right OK view, returns the trimmed text
 * as an OK result and closes.
 */
package com.raldetix.mechat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.raldetix.mechat.application.R;

/**
 * Edits the signature passed in the "Sign" extra; OK returns it in "Sign".
 */
public class EditSignatureActivity extends BaseActivity {

    private EditText mSignEt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_signature_layout);
        setTopTitle(R.string.empty_sign);
        setRightView(R.drawable.icon_ok_selector);
        mSignEt = (EditText) findViewById(R.id.et_sign);
        String sign = getIntent().getStringExtra("Sign");
        if (sign != null) {
            mSignEt.setText(sign);
            // Puts the cursor after the last character of the loaded text.
            mSignEt.setSelection(sign.length());
        }
    }

    @Override
    public void onRightViewClick() {
        // Trimmed before returning, so "  hi " comes back as "hi"; with no incoming extra the
        // field starts empty.
        setResult(RESULT_OK, new Intent().putExtra("Sign", mSignEt.getText().toString().trim()));
        finish();
    }
}
