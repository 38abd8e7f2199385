/*
 * Shows a frameless dialog built from layout_alert_slide that takes no arguments; its sure button
 * just closes it.
 */
package com.raldetix.mechat.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raldetix.mechat.application.R;

public class AlertSlideFragment extends DialogFragment implements View.OnClickListener {

    private View rootView;
    private ImageView iv_alert;

    /**
     * There are no arguments, so a recreated instance has nothing to restore.
     */
    public static AlertSlideFragment getInstance() {
        AlertSlideFragment fragment = new AlertSlideFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME with Dialog_Fragment_Style leaves the dialog's look to the layout, the
        // same setup that AlertFragment uses.
        setStyle(STYLE_NO_FRAME, R.style.Dialog_Fragment_Style);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_alert_slide, null);
        rootView.findViewById(R.id.btn_sure).setOnClickListener(this);
        return rootView;
    }

    /**
     * Only btn_sure is wired to this listener, so pressing it always dismisses the dialog.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }
}
