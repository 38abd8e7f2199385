/*
 * Square frame that draws two thin concentric circles around its center. It holds two centered
 * images: an alert background sized to two thirds of the view and hidden until showAlert(true),
 * and a 40 dp image tagged "tag" drawn above it. The ring radii follow the current width on every
 * draw.
 */
package com.raldetix.mechat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.raldetix.mechat.application.R;
import com.raldetix.mechat.util.ScreenUtils;

public class CircleView extends FrameLayout {
    private Paint mPaintBlueDark, mPaintGary;
    private float mR; // circle radius

    ImageView iv_alert;

    public CircleView(Context context) {
        super(context);
        init(context);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // A FrameLayout skips onDraw unless this is cleared, and without it the rings would not
        // show.
        setWillNotDraw(false);
        WindowManager systemService = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        mPaintBlueDark = new Paint();
        mPaintBlueDark.setStyle(Paint.Style.STROKE);
        mPaintBlueDark.setAntiAlias(true);
        mPaintBlueDark.setColor(Color.parseColor("#06406e"));
        mPaintBlueDark.setStrokeWidth(1);

        // Replaces the field initializer of 10 with 5 dp, the spacing between the rings.
        interval_circle = ScreenUtils.dpToPx(getContext(), 5);


        ImageView imageview = new ImageView(context);
        imageview.setTag("tag");
        int w = ScreenUtils.dpToPxInt(context, 40);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, w);
        params.gravity = Gravity.CENTER;
        imageview.setLayoutParams(params);

        iv_alert = new ImageView(getContext());
        iv_alert.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_circle_dark));
        iv_alert.setVisibility(INVISIBLE);
        // Added before imageview, so it draws beneath it. addView without params gives it
        // FrameLayout.LayoutParams, which the cast in onLayout depends on.
        addView(iv_alert);

        addView(imageview);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Replacing the height spec with the width spec makes the view measure square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    float interval_circle = 10;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Two thirds of the final size, e.g. 300 px gives 200 px. setLayoutParams requests a new
        // layout, so the size applies on the next pass; it is set only when the size changes, or
        // every pass would request another.
        FrameLayout.LayoutParams alertParms = (LayoutParams) iv_alert.getLayoutParams();
        if (alertParms.width != getWidth() * 2 / 3 || alertParms.height != getHeight() * 2 / 3) {
            alertParms.width = getWidth() * 2 / 3;
            alertParms.height = getHeight() * 2 / 3;
            alertParms.gravity = Gravity.CENTER;
            iv_alert.setLayoutParams(alertParms);
        }


    }

    public void showAlert(boolean show) {
        // Hiding uses GONE rather than the starting INVISIBLE, so the alert also drops out of
        // measuring and layout.
        if (show)
            iv_alert.setVisibility(VISIBLE);
        else
            iv_alert.setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Integer division then widening: width 300 with interval_circle at 10 px draws radii 110
        // and 120 around (150, 150).
        mR = getWidth() / 3;

        mPaintBlueDark.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, mR + interval_circle + interval_circle, mPaintBlueDark);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, mR + interval_circle, mPaintBlueDark);

    }
}
