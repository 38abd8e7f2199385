/*
 * Provides a two-thumb range slider built from four child ImageViews: a full-width background
 * line, a left thumb, a right thumb and a highlight line between the thumbs. Thumb positions are
 * stored in pixels in rect_left and rect_right, and ratios from 0 to 1 map onto a track of
 * maxWidth - 2 * itemSize pixels, with the right thumb sitting one itemSize further along. Touch
 * events move the rectangles and call requestLayout, and onLayout places the children from the
 * rectangles and reports both ratios to the listener. The rectangles exist only after the first
 * layout, so the ratio getters need that layout to have run.
 */
package com.raldetix.mechat.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raldetix.mechat.application.R;

public class RangeView extends ViewGroup{
    
    private enum ActionType  {
        TYPE_NONE,TYPE_LEFT,TYPE_RIGHT;
    }

    private ActionType mActionType = ActionType.TYPE_NONE;
    private ImageView leftView,rightView,lineView,bgLineView;
    private Rect rect_left,rect_right;
    private DisplayMetrics dm;
    /**
     * Used only to build the rectangles at first layout; later ratios are read back from the
     * rectangle positions.
     */
    private float leftRatio = 0;
    private float rightRatio = 1;
    private OnRatioChangeListener mRatioChangeListener;
    private int maxWidth;
    private int lineHeight;
    private int itemSize;
    
    
    public interface OnRatioChangeListener{
        public void onRatioChange(float leftRatio,float rightRatio);
    }
    
    public RangeView(Context context) {
        this(context,null);
    }

    public RangeView(Context context, AttributeSet attrs) {
        super(context,attrs);
        initView(context);
    }
    
    /**
     * Before the first layout it only stores the ratios for onLayout; afterwards it moves the
     * rectangles directly. Left above right is ignored.
     */
    public void initRatio(float left,float right){
        if (left > right) {
            return;
        }
        if (rect_left == null) {
            leftRatio = left;
            rightRatio = right;
        }
        else {
            // With maxWidth 500 and itemSize 50 the track is 400 px, so left 0.25 puts the left
            // thumb at 100 to 150 and right 1 puts the right thumb at 450 to 500.
            int tempX = (int) ((maxWidth - itemSize * 2) * left);
            rect_left.set(tempX, rect_left.top, tempX + itemSize, rect_left.bottom);
            
            tempX = (int) ((maxWidth - itemSize * 2) * right);
            tempX += itemSize;
            rect_right.set(tempX, rect_right.top, tempX + itemSize, rect_right.bottom);
            requestLayout();
        }
    }
    
    public void setOnRatioChangeListener(OnRatioChangeListener listener){
        mRatioChangeListener = listener;
    }
    
    public float getLeftRatio(){
        return rect_left.left / (float)(maxWidth - itemSize * 2);
    }
    
    public float getRightRatio(){
        // Subtracts the itemSize offset that the right thumb carries, so a thumb at 450 with width
        // 500 and itemSize 50 gives (450 - 50) / 400 = 1.
        return (rect_right.left - itemSize) / (float)(maxWidth - itemSize * 2);
    }
    
    private void initView(Context context){
        dm = getResources().getDisplayMetrics();
        lineHeight = (int) (3 * dm.density);
        
        leftView = new ImageView(context);
        rightView = new ImageView(context);
        lineView = new ImageView(context);
        bgLineView = new ImageView(context);

        leftView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
        rightView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));

        Bitmap itemBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_slide);
        // Thumb size comes from the bitmap's pixel width and is used as both the width and height
        // of each thumb rectangle.
        itemSize = itemBitmap.getWidth();
        leftView.setImageBitmap(itemBitmap);
        rightView.setImageBitmap(itemBitmap);
        lineView.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.text_orange)));
        bgLineView.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.blue)));
        
        // Children are added in drawing order, so the highlight line is drawn above the thumbs and
        // the background line is drawn below them.
        addView(bgLineView);
        addView(leftView);
        addView(rightView);
        addView(lineView);
    }
    
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
      maxWidth = r - l;
      // Rectangles are created only once and vertically centred; later size changes keep their
      // pixel positions rather than recomputing them from ratios.
      if (rect_left == null) {
          rect_left = new Rect((int)(leftRatio * (maxWidth - itemSize * 2)),(b - t) / 2 - itemSize / 2
                  ,(int)(leftRatio * (maxWidth - itemSize * 2)) + itemSize,(b - t) / 2 + itemSize / 2);
      }
      if(rect_right == null){
          rect_right = new Rect((int)(rightRatio * (maxWidth - itemSize * 2)) + itemSize,(b - t) / 2 - itemSize / 2
                  ,(int)(rightRatio * (maxWidth - itemSize * 2)) + itemSize + itemSize,(b - t) / 2 + itemSize / 2);                
      }
      bgLineView.layout(0, rect_left.top + itemSize / 2 - lineHeight / 2, maxWidth, rect_left.top + itemSize / 2 + lineHeight / 2);
      leftView.layout(rect_left.left, rect_left.top, rect_left.right, rect_left.bottom);
      rightView.layout(rect_right.left, rect_right.top, rect_right.right, rect_right.bottom);
      lineView.layout(rect_left.left, rect_left.top + itemSize / 2 - lineHeight / 2, rect_right.right, rect_left.top + itemSize / 2 + lineHeight / 2);
      // Because every drag calls requestLayout, this is where the listener receives ratio changes,
      // once per layout pass.
      if (mRatioChangeListener != null) {
          mRatioChangeListener.onRatioChange(getLeftRatio(),getRightRatio());
      }
	}
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float pointX = event.getX();
        float pointY = event.getY();
        switch(event.getAction()){
        case MotionEvent.ACTION_DOWN:
            // The left thumb is tested first, so it wins when the two rectangles overlap.
            if (rect_left.contains((int)pointX, (int)pointY)) {
                mActionType = ActionType.TYPE_LEFT;
            }else if(rect_right.contains((int)pointX, (int)pointY)){
                mActionType = ActionType.TYPE_RIGHT;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // If the thumbs overlap, both are butted together at the held thumb's inner edge,
            // clamped between itemSize and maxWidth - itemSize; the finger position of this move
            // is ignored.
            if (rect_left.right > rect_right.left && mActionType != ActionType.TYPE_NONE) {
                int point = mActionType == ActionType.TYPE_LEFT?rect_left.right:rect_right.left;
                if (point < itemSize) {
                    point = itemSize;
                }
                if (point > maxWidth - itemSize) {
                    point = maxWidth - itemSize;
                }
                rect_left.set(point - itemSize, rect_left.top, point, rect_left.bottom);
                rect_right.set(point , rect_right.top, point + itemSize, rect_right.bottom);                
                requestLayout();
            }else{
                switch(mActionType){
                case TYPE_LEFT:
                    // Centres the held thumb on the finger. With width 500 and itemSize 50, the
                    // left thumb's centre stays between 25 and 425 and the right thumb's between
                    // 75 and 475. A crossing is therefore only resolved on the next move.
                    if (pointX < itemSize / 2 ) {
                        pointX = itemSize / 2;
                    }else if(pointX > maxWidth - itemSize - itemSize / 2 ){
                        pointX = maxWidth - itemSize - itemSize / 2;
                    }
                    rect_left.set((int)(pointX - itemSize / 2), rect_left.top, (int)(pointX + itemSize / 2), rect_left.bottom);
                    requestLayout();
                    break;
                case TYPE_RIGHT:
                    if (pointX > maxWidth - itemSize / 2) {
                        pointX = maxWidth - itemSize / 2;
                    }else if(pointX < itemSize + itemSize / 2){
                        pointX = itemSize + itemSize / 2;
                    }
                    rect_right.set((int)(pointX - itemSize / 2), rect_right.top, (int)(pointX + itemSize / 2), rect_right.bottom);
                    requestLayout();
                    break;
                case TYPE_NONE:
                    break;
                }
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            mActionType = ActionType.TYPE_NONE;
            break;
        case MotionEvent.ACTION_UP:
            mActionType = ActionType.TYPE_NONE;
            break;
        }
        // Always consumes the event so the view keeps receiving the whole gesture.
        return true;
    }

}
