/*
 * Draws up to six labels around a circle, each beside a small dot, with skill tags on the right
 * and attributes on the left. init builds the six TextViews and the paints once. setModel fills or
 * hides the labels and asks for a redraw. onLayout works out the six dot positions from the
 * current width and places each label beside its dot. onDraw then paints a dot only where the
 * label is visible, so it depends on onLayout having filled points first.
 */
package com.raldetix.mechat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.raldetix.mechat.application.R;
import com.raldetix.mechat.model.PersonalInfoModel;
import com.raldetix.mechat.util.ScreenUtils;

import de.greenrobot.model.Tag;

/**
 * custom view for the tags of the personal page: up to three skill tags on the right
 * and up to three attributes on the left, each next to a dot around a circle
 */

public class CardTextsView extends FrameLayout {
    private Paint mPaintBlueDark, mPaintWhite, mPaintBlue, mPaintPurple;
    private Context mContext;
    private float mR; // circle radius
    private int screenWidth;
    private Point[] points;

    private float cirX; // x of circle center
    private float cirY; // y of circle center
    /**
     * Reused inside initPoints: it holds the outer ring radius for points 0 and 3 and the inner
     * ring radius for the other four.
     */
    private float cirR; // radius of ponit to circle center
    private float ponitR; //  radius of point


    /**
     * Indexes 0-2 show skill tags and 3-5 show attributes; the same index picks the dot in points.
     */
    private TextView[] textViews;
    /**
     * Copies of the texts setModel last showed, at the same indexes as textViews.
     */
    private String[] attrs;
    private PersonalInfoModel model;

    public CardTextsView(Context context) {
        super(context);
        init(context);
    }

    public CardTextsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CardTextsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // A FrameLayout skips onDraw by default, so this turns it on to let the dots be painted.
        setWillNotDraw(false);
        WindowManager systemService = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        screenWidth = systemService.getDefaultDisplay().getWidth();

        mContext = context;

        mPaintBlueDark = new Paint();
        mPaintBlueDark.setStyle(Paint.Style.STROKE);
        mPaintBlueDark.setAntiAlias(true);
        mPaintBlueDark.setColor(getResources().getColor(R.color.blue));
        mPaintBlueDark.setStrokeWidth(5);

        mPaintBlue = new Paint();
        mPaintBlue.setColor(getResources().getColor(R.color.bg_blue));
        mPaintPurple = new Paint();
        mPaintPurple.setColor(getResources().getColor(R.color.purple));
        mPaintPurple.setStrokeWidth(10);


        mPaintWhite = new Paint();
        mPaintWhite.setColor(Color.WHITE);
        mPaintWhite.setTextSize(42);

        // six text views, one per tag
        textViews = new TextView[6];
        for (int i = 0; i < 6; i++) {
            textViews[i] = new TextView(mContext);
            textViews[i].setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // Views 0-2 sit right of their dots and views 3-5 sit left of theirs, so each side
            // gets its own background.
            if (i < 3)
                textViews[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.attr_left));
            else {
                textViews[i].setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.attr_right));
            }

            textViews[i].setPadding(5, 5, 5, 5);
            // setModel replaces this at each index whose tag exists; if a whole list is null, this
            // text stays shown.
            textViews[i].setText(i + " text ");
            textViews[i].setTextColor(Color.WHITE);
            textViews[i].setMinWidth(ScreenUtils.dpToPxInt(getContext(), 50));

            // Points 1 and 4 lie furthest out sideways, at 0.87 of the ring radius against 0.5 for
            // points 0 and 3 and 0.71 for points 2 and 5, so their labels get the smaller width
            // cap.
            if (i == 1 || i == 4)
                textViews[i].setMaxWidth(ScreenUtils.dpToPxInt(getContext(), 80));
            else
                textViews[i].setMaxWidth(ScreenUtils.dpToPxInt(getContext(), 100));

            textViews[i].setMaxLines(2);

            textViews[i].setGravity(Gravity.CENTER);
            addView(textViews[i]);
        }

        attrs = new String[6];
        points = new Point[6];
        // Field initializers run right after super returns, so this 5 dp value replaces the
        // initializer of 10; it is the spacing between the two rings.
        interval_circle = ScreenUtils.dpToPx(getContext(), 5);
        ponitR = ScreenUtils.dpToPx(getContext(), 5);
        // Gap in px between a dot and the nearer edge of its label.
        interval = ScreenUtils.dpToPxInt(getContext(), 10);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec as the height spec makes the view square, which initPoints relies
        // on when it uses the width for the center's y.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public void setModel(PersonalInfoModel model) {
        this.model = model;
        // model must be non-null. Skill tags fill views 0-2 in list order, and a missing or null
        // entry hides its view.
        if (model.getSkill_tags() != null) {
            if (model.getSkill_tags().size() > 0 && model.getSkill_tags().get(0) != null) {
                attrs[0] = model.getSkill_tags().get(0).getValue();

                textViews[0].setText(attrs[0]);
                textViews[0].setVisibility(VISIBLE);

            } else {
                textViews[0].setVisibility(View.GONE);

            }

            if (model.getSkill_tags().size() > 1 && model.getSkill_tags().get(1) != null) {
                attrs[1] = model.getSkill_tags().get(1).getValue();

                textViews[1].setText(attrs[1]);
                textViews[1].setVisibility(VISIBLE);

            } else {
                textViews[1].setVisibility(View.GONE);
            }

            if (model.getSkill_tags().size() > 2 && model.getSkill_tags().get(2) != null) {
                attrs[2] = model.getSkill_tags().get(2).getValue();

                textViews[2].setText(attrs[2]);
                textViews[2].setVisibility(VISIBLE);

            } else {
                textViews[2].setVisibility(View.GONE);

            }
        }

        // Attributes fill views 3-5 the same way, from list items 0 to 2.
        if (model.getAttributes() != null) {
            if (model.getAttributes().size() > 0 && model.getAttributes().get(0) != null) {
                attrs[3] = model.getAttributes().get(0).getValue();

                textViews[3].setText(attrs[3]);
                textViews[3].setVisibility(VISIBLE);

            } else {
                textViews[3].setVisibility(View.GONE);
            }
            if (model.getAttributes().size() > 1 && model.getAttributes().get(1) != null) {
                attrs[4] = model.getAttributes().get(1).getValue();

                textViews[4].setText(attrs[4]);
                textViews[4].setVisibility(VISIBLE);

            } else {
                textViews[4].setVisibility(View.GONE);

            }
            if (model.getAttributes().size() > 2 && model.getAttributes().get(2) != null) {
                attrs[5] = model.getAttributes().get(2).getValue();

                textViews[5].setText(attrs[5]);

                textViews[5].setVisibility(VISIBLE);

            } else {
                textViews[5].setVisibility(View.GONE);

            }
        }
        // onDraw reads each label's visibility to choose which dots to paint, so the redraw
        // follows the new state.
        invalidate();
    }

    /*
    * places the six points 0-5 on two rings around the center:
    * 0-2 on the right side, 3-5 on the left side
    */
    private void initPoints() {
        // Integer division: width 300 gives center (150, 150) and mR 100. With interval_circle at
        // 10 px, the outer ring radius is 120 and the inner is 110.
        cirY = cirX = getWidth() / 2;
        mR = getWidth() / 3;// circle radius

        cirR = mR + interval_circle + interval_circle;
        // Point 0 sits 60 degrees above the horizontal on the outer ring: (150 + 120*0.5, 150 -
        // 120*0.866) is (210, 46) after the int cast truncates.
        points[0] = new Point((int) (cirX + cirR * Math.sin(Math.PI / 6)), (int) (cirY - cirR * Math.sin(Math.PI / 3)));
        cirR = mR + interval_circle;
        // Points 1 and 2 use the inner ring, 30 degrees above and 45 degrees below the right
        // horizontal, which gives (245, 95) and (227, 227) in the same example.
        points[1] = new Point((int) (cirX + cirR * Math.sin(Math.PI / 3)), (int) (cirY - cirR * Math.sin(Math.PI / 6)));
        points[2] = new Point((int) (cirX + cirR * Math.sin(Math.PI / 4)), (int) (cirY + cirR * Math.sin(Math.PI / 4)));
        mPaintBlueDark.setStyle(Paint.Style.FILL);
        cirR = mR + interval_circle + interval_circle;
        // Points 3 to 5 mirror points 0 to 2 through the center, so 3 and 4 land lower left and 5
        // lands upper left.
        points[3] = new Point((int) (cirX - cirR * Math.sin(Math.PI / 6)), (int) (cirY + cirR * Math.sin(Math.PI / 3)));
        cirR = mR + interval_circle;
        points[4] = new Point((int) (cirX - cirR * Math.sin(Math.PI / 3)), (int) (cirY + cirR * Math.sin(Math.PI / 6)));
        points[5] = new Point((int) (cirX - cirR * Math.sin(Math.PI / 4)), (int) (cirY - cirR * Math.sin(Math.PI / 4)));

    }

    float interval_circle = 10;
    private int interval;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The loop below lays out the six labels again, replacing where super put them.
        super.onLayout(changed, l, (int) interval_circle - getWidth() / 6, r, b);

        // Dot positions are recomputed on every layout pass, so they follow size changes.
        initPoints();
        for (int i = 0; i < 6; i++) {
            // Right-side labels start interval px right of the dot and left-side ones end interval
            // px left of it, both centered on the dot's y. With dot (210, 46), a 60 x 40 label and
            // interval 20, label 0 gets (230, 26, 290, 66).
            if (i < 3)
                textViews[i].layout(
                        points[i].x + interval, points[i].y
                                - textViews[i].getMeasuredHeight() / 2,
                        +points[i].x + interval
                                + textViews[i].getMeasuredWidth(),
                        points[i].y + textViews[i].getMeasuredHeight() / 2);
            else
                textViews[i].layout(
                        points[i].x - interval - textViews[i].getMeasuredWidth(),
                        points[i].y - textViews[i].getMeasuredHeight() / 2,
                        points[i].x - interval,
                        points[i].y + textViews[i].getMeasuredHeight() / 2);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mPaintBlueDark.setStyle(Paint.Style.STROKE);

        for (int i = 0; i < 6; i++) {
            // A dot of radius ponitR is painted only for a visible label, purple on the right and
            // bg_blue on the left.
            if (textViews[i].getVisibility() == VISIBLE) {
                if (i < 3) {
                    canvas.drawCircle(points[i].x, points[i].y, ponitR, mPaintPurple);
                } else {
                    canvas.drawCircle(points[i].x, points[i].y, ponitR, mPaintBlue);
                }

            }

        }

    }
}
