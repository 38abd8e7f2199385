/*
 * Builds a dialog in the AppDialog style whose only content is a progress spinner.
 */
package com.raldetix.mechat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.raldetix.mechat.application.R;

/**
 * A spinner shown while a request runs.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.AppDialog);
        setContentView(new ProgressBar(context));
        // Only outside touches are blocked; the back key can still cancel it.
        setCanceledOnTouchOutside(false);
    }
}
