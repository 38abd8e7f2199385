/*
 * Draws a horizontal bar divided into mTickCount ticks and fills a rectangle over the selected
 * span from mLeftIndex to mRightIndex. The tick count and fill color start from defaults, are then
 * read from XML attributes in the attribute constructors, and can be changed later through
 * setters. setIndices, setLeftIndex and setRightIndex move the span, report it to the listener and
 * then redraw, while setTickCount resets the span without a callback. The count, color and span
 * are saved into a Bundle under fixed keys and read back when the view is recreated.
 */
package com.raldetix.mechat.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.raldetix.mechat.application.R;

public class RangeBar extends View {

    /**
     * Used when XML gives no tickCount; a count is accepted only if it is above 1.
     */
    private static final int DEFAULT_TICK_COUNT = 50;
    private static final int DEFAULT_CONNECTING_LINE_COLOR = 0xFF3F51B5;
    private static final int DEFAULT_WIDTH = 500;
    private static final int DEFAULT_HEIGHT = 15;

    private static final String TAG = "RangeBar";

    /**
     * Kept so that 0 <= mLeftIndex <= mRightIndex < mTickCount by every setter that changes the
     * span.
     */
    private int mTickCount;
    private int mLeftIndex;
    private int mRightIndex;

    private int mConnectingLineColor;
    private Paint mBarPaint;
    private Paint mConnectingLinePaint;
    private OnRangeBarChangeListener mListener;

    /**
     * No span is set here, so both indices keep their default of 0 and only the first tick is
     * selected.
     */
    public RangeBar(Context context) {
        super(context);
        mConnectingLineColor = DEFAULT_CONNECTING_LINE_COLOR;
        mTickCount = DEFAULT_TICK_COUNT;
        init();
    }

    /**
     * The defaults are assigned before init so the connecting paint gets the default color, and
     * rangeBarInit then overrides the count, span and color from XML.
     */
    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mConnectingLineColor = DEFAULT_CONNECTING_LINE_COLOR;
        mTickCount = DEFAULT_TICK_COUNT;
        init();
        rangeBarInit(context, attrs);
    }

    public RangeBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mConnectingLineColor = DEFAULT_CONNECTING_LINE_COLOR;
        mTickCount = DEFAULT_TICK_COUNT;
        init();
        rangeBarInit(context, attrs);
    }

    /**
     * The bar paint gets only antialiasing, while the connecting paint takes whatever
     * mConnectingLineColor holds at this moment.
     */
    private void init() {
        mBarPaint = new Paint();
        mBarPaint.setAntiAlias(true);
        mConnectingLinePaint = new Paint();
        mConnectingLinePaint.setColor(mConnectingLineColor);
        mConnectingLinePaint.setAntiAlias(true);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Bundle bundle = new Bundle();
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putInt("TICK_COUNT", mTickCount);
        bundle.putInt("CONNECTING_LINE_COLOR", mConnectingLineColor);
        bundle.putInt("LEFT_INDEX", mLeftIndex);
        bundle.putInt("RIGHT_INDEX", mRightIndex);
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            final Bundle bundle = (Bundle) state;
            mConnectingLineColor = bundle.getInt("CONNECTING_LINE_COLOR");
            mLeftIndex = bundle.getInt("LEFT_INDEX");
            mRightIndex = bundle.getInt("RIGHT_INDEX");
            // The count is restored before setIndices below, so the saved indices are checked
            // against the saved count and not the current one.
            mTickCount = bundle.getInt("TICK_COUNT");

            mBarPaint = new Paint();
            mBarPaint.setAntiAlias(true);
            mConnectingLinePaint = new Paint();
            mConnectingLinePaint.setColor(mConnectingLineColor);
            mConnectingLinePaint.setAntiAlias(true);

            // Validates the restored span, throwing IllegalArgumentException if it does not fit,
            // and notifies any listener already attached.
            setIndices(mLeftIndex, mRightIndex);

            super.onRestoreInstanceState(bundle.getParcelable("instanceState"));
        } else {
            // Any other Parcelable was not produced by onSaveInstanceState here and goes straight
            // to the superclass.
            super.onRestoreInstanceState(state);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int measureWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int measureHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int measureHeight = MeasureSpec.getSize(heightMeasureSpec);

        final int width;
        final int height;

        if (measureWidthMode == MeasureSpec.AT_MOST) {
            width = Math.min(DEFAULT_WIDTH, measureWidth);
        } else if (measureWidthMode == MeasureSpec.EXACTLY) {
            width = measureWidth;
        } else {
            width = DEFAULT_WIDTH;
        }

        if (measureHeightMode == MeasureSpec.AT_MOST) {
            height = Math.min(DEFAULT_HEIGHT, measureHeight);
        } else if (measureHeightMode == MeasureSpec.EXACTLY) {
            height = measureHeight;
        } else {
            height = DEFAULT_HEIGHT;
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int paddingLeft = getPaddingLeft();
        final int barLength = getWidth() - paddingLeft - getPaddingRight();

        final float barCenterY = getHeight() / 2.0f;

        canvas.drawLine(paddingLeft, barCenterY, paddingLeft + barLength, barCenterY, mBarPaint);

        // Each end is moved half a tick outward so the fill covers the selected ticks fully: with
        // 50 ticks, a 490 px bar and span 0 to 49, one tick is 490 / 49 = 10 px, so the fill runs
        // from 5 px before the bar to 5 px past it.
        final float leftThumbXPos = paddingLeft + (mLeftIndex - 0.5f) / (mTickCount - 1.0f) * barLength;
        final float rightThumbXPos = paddingLeft + (mRightIndex + 0.5f) / (mTickCount - 1.0f) * barLength;
        canvas.drawRect(leftThumbXPos, 0, rightThumbXPos, getHeight(), mConnectingLinePaint);

    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        mListener = listener;
    }

    /**
     * Updates the live paint as well as the field, because init has already built the paint.
     */
    public void setConnectingLineColor(int connectingLineColor) {
        mConnectingLineColor = connectingLineColor;
        mConnectingLinePaint.setColor(connectingLineColor);
        invalidate();
    }

    /**
     * As in XML, a valid count resets the selection to the full span, and a count below 2 is
     * ignored.
     */
    public void setTickCount(int tickCount) {
        if (isValidTickCount(tickCount)) {
            mTickCount = tickCount;
            mLeftIndex = 0;
            mRightIndex = mTickCount - 1;
            invalidate();
        }
    }

    /**
     * Requires 0 <= left <= right < mTickCount; otherwise it logs and throws
     * IllegalArgumentException and leaves the span unchanged. On success the listener is called
     * before the redraw.
     */
    public void setIndices(int leftPinIndex, int rightPinIndex) {

        if (indexOutOfRange(leftPinIndex, rightPinIndex)) {
            Log.e(TAG, "Pin index left " + leftPinIndex + ", or right " + rightPinIndex + " is out of bounds.");
            throw new IllegalArgumentException("Pin index left " + leftPinIndex + ", or right " + rightPinIndex
                    + " is out of bounds.");

        } else {
            mLeftIndex = leftPinIndex;
            mRightIndex = rightPinIndex;
            if (mListener != null) {
                mListener.onRangeChangeListener(this, mLeftIndex, mRightIndex);
            }
            invalidate();
            requestLayout();
        }
    }
    
    /**
     * An index outside 0 to mTickCount - 1 is ignored with no callback. Moving left past right
     * drags right with it: span 3 to 5 with setLeftIndex(7) becomes 7 to 7. The listener fires
     * even if the index did not change.
     */
    public void setLeftIndex(int index){
    	if(index < 0 || index >= mTickCount){
    		return;
    	}else if(index > mRightIndex){
    		mLeftIndex = index;
    		mRightIndex = index;
    	}else{
    		mLeftIndex = index;
    	}
    	
    	if(mListener != null){
    		mListener.onRangeChangeListener(this, mLeftIndex, mRightIndex);
    	}
    	invalidate();
        requestLayout();
    }
    
    /**
     * Mirrors setLeftIndex: span 3 to 5 with setRightIndex(1) becomes 1 to 1.
     */
    public void setRightIndex(int index){
    	if(index < 0 || index >= mTickCount){
    		return;
    	}else if(index < mLeftIndex){
    		mLeftIndex = index;
    		mRightIndex = index;
    	}else{
    		mRightIndex = index;
    	}
    	
    	if(mListener != null){
    		mListener.onRangeChangeListener(this, mLeftIndex, mRightIndex);
    	}
    	
    	invalidate();
        requestLayout();
    }

    public int getTickCount() {
        return mTickCount;
    }

    public int getLeftIndex() {
        return mLeftIndex;
    }

    public int getRightIndex() {
        return mRightIndex;
    }

    private void rangeBarInit(Context context, AttributeSet attrs) {

        // A valid tickCount attribute resets the span to the whole bar, 0 to count - 1; an invalid
        // one is logged and the earlier count is kept.
        final TypedArray droidRangeBar = context.obtainStyledAttributes(attrs, R.styleable.RangeBar, 0, 0);

        try {

            final int tickCount = droidRangeBar.getInt(R.styleable.RangeBar_tickCount, DEFAULT_TICK_COUNT);
            if (isValidTickCount(tickCount)) {
                mTickCount = tickCount;
                mLeftIndex = 0;
                mRightIndex = mTickCount - 1;
                if (mListener != null) {
                    mListener.onRangeChangeListener(this, mLeftIndex, mRightIndex);
                }
            } else {
                Log.e(TAG, "tickCount less than 2; " + "invalid tickCount. XML input ignored.");
            }

            mConnectingLineColor = droidRangeBar.getColor(R.styleable.RangeBar_connectingLineColor, DEFAULT_CONNECTING_LINE_COLOR);
            mConnectingLinePaint.setColor(mConnectingLineColor);

        } finally {
            // Recycling in finally returns the TypedArray even if reading an attribute throws.
            droidRangeBar.recycle();
        }
    }

    private boolean indexOutOfRange(int leftThumbIndex, int rightThumbIndex) {
        return ((leftThumbIndex < 0) || (leftThumbIndex > rightThumbIndex) || (rightThumbIndex < leftThumbIndex) || (rightThumbIndex >= mTickCount));
    }

    private boolean isValidTickCount(int tickCount) {
        return (tickCount > 1);
    }

    /**
     * Called by setIndices, setLeftIndex and setRightIndex and, when set, by rangeBarInit, but not
     * by setTickCount.
     */
    public interface OnRangeBarChangeListener {

        public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex);
    }

}
