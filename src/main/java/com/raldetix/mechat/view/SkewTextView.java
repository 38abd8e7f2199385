/*
 * Draws a TextView whose text is horizontally centred, padded from dimension resources, and drawn
 * skewed and rotated. onDraw transforms the canvas before the superclass draws the text.
 */
package com.raldetix.mechat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.raldetix.mechat.application.R;

/**
 * 可斜体的TextView。在XML中使用，即可显示斜体的标签.
 */
public class SkewTextView extends TextView {

	public SkewTextView(Context context){
		this(context, null);
	}
	
	public SkewTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_HORIZONTAL);
		setPadding(context.getResources().getDimensionPixelSize(R.dimen.font_tag_padding_left),
				context.getResources().getDimensionPixelSize(R.dimen.font_tag_padding_top), 0, 0);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec*2);
		
	}
	@Override
	protected void onDraw(Canvas canvas) {
		//skew()的参数依次为：x方向和y方向的斜率
		canvas.skew(0, 0.1f);
		// Rotates the canvas 15 degrees counterclockwise about its origin, after the skew, so the
		// text is tilted by both.
		canvas.rotate(-15);
		super.onDraw(canvas);
	}

}
