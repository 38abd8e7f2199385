/*
 * Reuses WarningDialog with the intro as its message and the two button labels, and attaches a
 * sure listener that opens the update URL.
 */
package com.raldetix.mechat.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Tells what the new version brings; "update" opens its download address.
 */
public class UpdateVersionDialog extends WarningDialog {

    public UpdateVersionDialog(final Context context, String intro, final String updateUrl) {
        super(context, intro, "以后再说", "立即更新");
        setSureClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is parsed only when tapped, and whichever app handles ACTION_VIEW for it
                // opens it.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl)));
            }
        });
    }
}
