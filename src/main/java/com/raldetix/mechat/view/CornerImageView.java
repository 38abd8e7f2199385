/*
 * Draws the image through a rounded-rectangle clip the size of the view, with 8dp corners and
 * center-crop scaling so the picture fills the bounds.
 */
package com.raldetix.mechat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.ImageView;

/**
 * An ImageView cut to rounded corners, filling its bounds.
 */
public class CornerImageView extends ImageView {

    private final Path mClipPath = new Path();
    private final float mRadius;

    public CornerImageView(Context context) {
        super(context);
        // Converts 8dp to pixels; at density 2.0 the corner radius is 16px.
        mRadius = 8 * context.getResources().getDisplayMetrics().density;
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw so the clip follows any change of size.
        mClipPath.reset();
        mClipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), mRadius, mRadius, Path.Direction.CW);
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
    }
}
