/*
 * Shows a date picker dialog that starts at the current date. When the sure button is pressed, it
 * writes the chosen date as "yyyy/MM/dd" into an optional result TextView and then calls an
 * optional click listener. The picked date is kept in a Calendar field across the confirm step,
 * and the formatter turns that calendar's time into text.
 */
package com.raldetix.mechat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.raldetix.mechat.application.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ChooseDataDialog extends Dialog{
    private TextView mResultView;
    private SimpleDateFormat mFormat = new SimpleDateFormat("yyyy/MM/dd");
    private Calendar mCalendar = Calendar.getInstance();
    private View.OnClickListener mClickListener;

    public ChooseDataDialog(Context context, TextView resultView) {
        super(context, R.style.AppDialog);
        mResultView = resultView;
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        mClickListener = clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_choose_data);

        final DatePicker mDatePicker = (DatePicker) findViewById(R.id.data_dp);
        // Keeps the picker's child input fields from taking focus, so the date is changed only
        // through the picker controls.
        mDatePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        mDatePicker.init(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH), null);

        findViewById(R.id.sure_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DatePicker and Calendar both count months from zero, with January as 0, so the
                // month is copied without adjustment.
                mCalendar.set(Calendar.YEAR, mDatePicker.getYear());
                mCalendar.set(Calendar.MONTH, mDatePicker.getMonth());
                mCalendar.set(Calendar.DAY_OF_MONTH, mDatePicker.getDayOfMonth());
                // The text is set and the dialog dismissed before the listener runs, so the
                // listener already sees the formatted date in mResultView.
                if (mResultView != null)
                    mResultView.setText(mFormat.format(mCalendar.getTimeInMillis()));
                dismiss();
                if (mClickListener != null)
                    mClickListener.onClick(v);
            }
        });
    }
}
