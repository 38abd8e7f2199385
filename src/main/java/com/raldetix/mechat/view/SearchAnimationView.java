/*
 * Animates two bitmaps rotating around the view's centre, the outer one at 2 degrees and the inner
 * one at -1 degree per frame. The animation runs only while can_start is true, which is set only
 * by setVisibility(VISIBLE). Each onDraw advances count, rebuilds both matrices from it and
 * schedules the next frame.
 */
package com.raldetix.mechat.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.raldetix.mechat.application.R;

public class SearchAnimationView extends View {
	
	private Matrix mOutMatrix;
	private Bitmap srcOutCircle;
	private Bitmap srcInnerCircle;
	private Bitmap[] mBallBitmap = new Bitmap[5];
	private DisplayMetrics dm = getResources().getDisplayMetrics();
	private int count;
	private Matrix mInnerMatrix;
	/**
	 * Starts false, so nothing is drawn until setVisibility is called with VISIBLE.
	 */
	private boolean can_start;
	private final Runnable mRedraw = new Runnable() {

		@Override
		public void run() {
			invalidate();
		}
	};

	public SearchAnimationView(Context context) {
		this(context,null);
	}

	public SearchAnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initBitmap();
		initMatrix();
	}
	
	/**
	 * Each bitmap is translated to the centre and then rotated about the centre, so it turns in
	 * place. For example, count 90 gives the outer bitmap 180 degrees and the inner bitmap -90
	 * degrees. When called from the constructor, width and height are still 0, so onDraw rebuilds
	 * the matrices on every frame.
	 */
	private void initMatrix(){
		if(mOutMatrix == null){
			mOutMatrix = new Matrix();
		}else{
			mOutMatrix.reset();
		}
		if(mInnerMatrix == null){
			mInnerMatrix = new Matrix();
		}else{
			mInnerMatrix.reset();
		}
		mOutMatrix.postTranslate(getWidth()/2 - srcOutCircle.getWidth()/2, 
				getHeight()/2 - srcOutCircle.getWidth()/2);
		mInnerMatrix.postTranslate(getWidth()/2 - srcInnerCircle.getWidth()/2, 
				getHeight()/2 - srcInnerCircle.getWidth()/2);
		mOutMatrix.postRotate(count * 2, getWidth()/2, getHeight()/2);
		mInnerMatrix.postRotate(-1 * count, getWidth()/2, getHeight()/2);
	}
	
	private void initBitmap(){
		srcOutCircle = BitmapFactory.decodeResource(getResources(), R.drawable.icon_out_circle);
		srcInnerCircle = BitmapFactory.decodeResource(getResources(), R.drawable.icon_inner_circle);
	}
	
	@Override
	public void setVisibility(int visibility){
		if(visibility == View.VISIBLE)
			can_start = true;
		else
			can_start = false;
		super.setVisibility(visibility);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(can_start){
			count ++;
			// The matrices are recomputed on each frame so they follow the current size and the
			// new count.
			initMatrix();
			canvas.drawBitmap(srcOutCircle, mOutMatrix, null);
			canvas.drawBitmap(srcInnerCircle, mInnerMatrix, null);
			// Redraws every 50 ms, about 20 frames a second. The pending redraw is replaced, so
			// extra draws start no second loop. The loop stops by itself once can_start is false,
			// since onDraw then posts nothing.
			removeCallbacks(mRedraw);
			postDelayed(mRedraw, 50);
		}
	}

}
