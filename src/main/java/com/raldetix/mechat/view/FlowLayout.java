/*
 * Places visible children in rows from the left and stacks the rows downward. A new row starts
 * when the next child's width plus margins would pass the available width. onMeasure and onLayout
 * repeat the same wrapping rule, so both must stay in step: measure sizes children and sums row
 * heights, and layout positions them using the measured sizes. Children whose row is above the
 * line limit add no height and get a zero-size frame; gone children are skipped entirely. The
 * layout-params overrides make sure every child carries MarginLayoutParams.
 */
package com.raldetix.mechat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays children left to right and wraps to a new line when one is full. With a line limit, the
 * children past the last allowed line are not shown.
 */
public class FlowLayout extends ViewGroup {

    /**
     * Integer.MAX_VALUE means no line limit.
     */
    private int mMaxLineNum = Integer.MAX_VALUE;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxLineNum(int maxLineNum) {
        mMaxLineNum = maxLineNum;
        // Wrapping and hidden children depend on the limit, so a new measure and layout pass is
        // needed.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With no width constraint nothing wraps, and all children share one row.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            maxWidth = Integer.MAX_VALUE;
        }
        int lineWidth = 0, lineHeight = 0, height = 0, width = 0, lines = 1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The lineWidth > 0 check keeps a child wider than the whole row on the current empty
            // row instead of opening an empty one. With maxWidth 300 and three children 120 wide,
            // the third gives 240 + 120 > 300 and starts row two.
            if (lineWidth + childWidth > maxWidth && lineWidth > 0) {
                // Stops counting once the limit is passed, so later children add neither width nor
                // height.
                if (++lines > mMaxLineNum) {
                    break;
                }
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
            width = Math.max(width, lineWidth);
        }
        // Adds the last row, which the loop never closes, plus the vertical padding.
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int left = getPaddingLeft(), top = getPaddingTop(), lineHeight = 0, lines = 1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            // Same break rule as onMeasure, checked against the inner right edge; left >
            // getPaddingLeft() plays the role of lineWidth > 0.
            if (left + childWidth > maxRight && left > getPaddingLeft()) {
                lines++;
                left = getPaddingLeft();
                top += lineHeight;
                lineHeight = 0;
            }
            // Children past the limit get an empty frame at the origin, so they draw nothing.
            if (lines > mMaxLineNum) {
                child.layout(0, 0, 0, 0);
                continue;
            }
            child.layout(left + lp.leftMargin, top + lp.topMargin, left + lp.leftMargin + child.getMeasuredWidth(),
                    top + lp.topMargin + child.getMeasuredHeight());
            left += childWidth;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
