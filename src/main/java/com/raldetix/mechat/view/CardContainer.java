/*
 * Shows adapter items as a stack of card views where the top card can be dragged, flung or
 * button-driven off screen to mark it liked or disliked. ensureFull builds one child per adapter
 * item, inserting each at index 0 so adapter item 0 ends up as the last, topmost child; curPostion
 * and mTopCard track that top child. onInterceptTouchEvent, onTouchEvent and the GestureListener
 * share the pointer fields and mDragging: drags translate and rotate the top card, and releases
 * spring it back. A strong enough fling, or excuteLikeAnimation, promotes the next child before
 * anmationRemove animates the old one away and removes it. The first dislike, tracked in a stored
 * preference, becomes a spring-back plus an intro-dialog callback instead of a removal.
 */
package com.raldetix.mechat.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.raldetix.mechat.Application;
import com.raldetix.mechat.adapter.CardStackAdapter;
import com.raldetix.mechat.application.R;
import com.raldetix.mechat.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Random;

public class CardContainer extends AdapterView<ListAdapter> {

	/**
	 * Callbacks to the hosting screen; every call is guarded by a null check on mlistener, so no
	 * listener is required.
	 */
	public interface ITouchListener {
		void onMove(float x, float y);

		void onLike(int curPos, int nextPos, boolean isLike);

		void onCancle();

		void onSingTapup();

		void onShowFirstDialog(boolean isLike);
	}

	/**
	 * Decides whether a fling removes the top card; it is fed from both onInterceptTouchEvent and
	 * onTouchEvent.
	 */
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			final View target = mTopCard;
			float offsetX = e2.getX() - e1.getX();
			boolean dealed = false;
			// Flings that stay within the left half while moving right, or within the right half
			// while moving left, are not handled here and fall through to normal drag handling.
			if (e1.getX() < getWidth() / 2 && e2.getX() < getWidth() / 2 && velocityX > 0)
				return false;
			if (e1.getX() > getWidth() / 2 && e2.getX() > getWidth() / 2 && velocityX < 0)
				return false;
			// A fling counts only if horizontal travel exceeds five touch slops, horizontal speed
			// beats vertical speed, and horizontal speed exceeds five times the platform minimum
			// fling velocity.
			if (Math.abs(offsetX) > mTouchSlop * 5 && Math.abs(velocityX) > Math.abs(velocityY)
					&& Math.abs(velocityX) > mFlingSlop * 5) {
				float dstX = target.getX();
				float dstY = target.getY();
				long duration = 0;
				// The exit area extends 100 px past each edge, and by the card's own size on the
				// left and top so the card ends fully hidden.
				boundsRect.set(0 - target.getWidth() - 100, 0 - target.getHeight() - 100, getWidth() + 100,
						getHeight() + 100);
				// Extrapolates the card in 100 ms steps of a tenth of the velocity until it leaves
				// the area; e.g. velocityX 3000 px/s moves 300 px per step, so from x 0 in a
				// 1080-wide view it takes four steps to pass 1180, giving 400 ms.
				while (boundsRect.contains((int) dstX, (int) dstY)) {
					dstX += velocityX / 10;
					dstY += velocityY / 10;
					duration += 100;
				}
				// Caps the exit animation at half a second, however slow the fling.
				duration = Math.min(500, duration);
				// the first dislike springs the card back and shows the intro dialog
				boolean islike = dstX > 0;
				// islike comes from where the extrapolated path leaves the area, not from the
				// current drag offset.
				if (checkisFirst(islike)) {
					// Resets translation and rotation, and moves the pivot, which dragging placed
					// under the finger, back to the card centre.
					ValueAnimator springBack = ObjectAnimator.ofPropertyValuesHolder(mTopCard,
							PropertyValuesHolder.ofFloat("translationX", 0), PropertyValuesHolder.ofFloat("translationY", 0),
							PropertyValuesHolder.ofFloat("rotation", 0),
							PropertyValuesHolder.ofFloat("pivotX", mTopCard.getWidth() / (float) 2), // mTopCard.getPivotX()是改变过程中变化的
							PropertyValuesHolder.ofFloat("pivotY", mTopCard.getHeight() / (float) 2)).setDuration(250);
					springBack.setInterpolator(new AccelerateInterpolator());
					springBack.start();
					// Returning true tells the touch handlers that the fling consumed the gesture.
					dealed = true;
				} else {
					// The next card becomes the touch target before anmationRemove decrements
					// curPostion; when the last card goes, getChildAt(-1) yields null and touch
					// handling stops.
					mTopCard = getChildAt(curPostion - 1);

					// The analytics event is sent only when a user and gender are known; gender 0
					// gets the f_ prefix, any other value m_.
					if (Application.getInstance().getCurrentUser() != null && Application.getInstance().getCurrentUser().getGender() != null) {
						HashMap<String, String> map = new HashMap<String, String>();
						if (dstX > 0) {
							if (Application.getInstance().getCurrentUser().getGender() == 0) {
								map.put("op", "f_swipe_like");
							} else {
								map.put("op", "m_swipe_like");
							}
						} else {
							if (Application.getInstance().getCurrentUser().getGender() == 0) {
								map.put("op", "f_swipe_dislike");
							} else {
								map.put("op", "m_swipe_dislike");
							}
						}
						MobclickAgent.onEvent(mContext, "LikeOrDislikeOnCardPage", map);
					}

					// Rotation is 45 degrees, signed like the horizontal velocity, so a left fling
					// tilts counter-clockwise.
					anmationRemove(target, duration, dstX, dstY, Math.copySign(45.0F, velocityX));
					dealed = true;
				}
			}

			return dealed;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (mlistener != null) {
				mlistener.onSingTapup();
			}
			return true;
		}
	}

	/**
	 * Shared exit path for flings and button likes: it reports the move, decrements curPostion,
	 * then animates target to the destination.
	 */
	private void anmationRemove(final View target, long duration, float dstX, float dstY, float rotation) {
		if (mlistener != null) {
			// The listener sees the indices before the decrement; e.g. curPostion 4 reports (4,
			// 3).
			mlistener.onLike(curPostion, curPostion - 1, dstX > 0);
		}
		curPostion--;

		target.animate().setDuration(duration).alpha(0.75f).setInterpolator(new LinearInterpolator()).x(dstX).y(dstY)
				.rotation(rotation).setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						// The cancel path calls this too, so a cancelled animation still removes
						// the card from the stack.
						removeViewInLayout(target);
					}

					@Override
					public void onAnimationCancel(Animator animation) {
						onAnimationEnd(animation);
					}
				});
	}

	public static final int INVALID_POINTER_ID = -1;

	private Context mContext;

	private CardStackAdapter mListAdapter;

	private View mTopCard;

	/**
	 * Pointer followed during a drag; set on a press inside the touch area and cleared when a drag
	 * ends or a press starts outside it.
	 */
	private int mActivePointerId = INVALID_POINTER_ID;

	private float mLastTouchX;

	private float mLastTouchY;

	/**
	 * Both slops are scaled from ViewConfiguration in init; drag and fling checks compare against
	 * them or multiples of them.
	 */
	private int mTouchSlop;

	private int mFlingSlop;

	/**
	 * Becomes true once movement exceeds the touch slop; only then does ACTION_MOVE move the card
	 * and ACTION_UP spring it back.
	 */
	private boolean mDragging;

	private GestureDetector mGestureDetector;

	/**
	 * Child index of the top card; equals getChildCount() - 1 after the stack is built and drops
	 * by one per removal.
	 */
	public int curPostion;

	private ITouchListener mlistener;

	/**
	 * Set by setAdapter so that the next onLayout resyncs curPostion with the child count.
	 */
	boolean needReset;

	private final DataSetObserver mDataSetObserver = new DataSetObserver() {
		// Any data change discards every card view and rebuilds the whole stack from the adapter,
		// losing any drag in progress.
		@Override
		public void onChanged() {
			super.onChanged();
			LogUtils.e("---", "on onChanged");
			clearStack();
			ensureFull();
		}

		@Override
		public void onInvalidated() {
			super.onInvalidated();
			LogUtils.e("---", "on onInvalidated");
			clearStack();

		}
	};

	private final Random mRandom = new Random();

	/**
	 * Reused scratch rect: it holds the view bounds in onLayout and the fling exit area in
	 * onFling.
	 */
	private final Rect boundsRect = new Rect();

	private final Rect childRect = new Rect();

	/**
	 * Central area, inset by a sixth of each dimension, where a press may start a drag; e.g. a
	 * 1080 x 1920 view gives (180, 320)-(900, 1600).
	 */
	private final Rect touchRect = new Rect();

	/**
	 * Holds the inverse of the top card's transform, used to map touch points into card
	 * coordinates.
	 */
	private final Matrix mMatrix = new Matrix();

	public CardContainer(Context context) {
		super(context);
		init(context);
	}

	public CardContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CardContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		final ViewConfiguration vc = ViewConfiguration.get(getContext());
		mFlingSlop = vc.getScaledMinimumFlingVelocity();
		mTouchSlop = vc.getScaledTouchSlop();
		mGestureDetector = new GestureDetector(getContext(), new GestureListener());
		mContext = context;
	}

	@Override
	public ListAdapter getAdapter() {
		return mListAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mListAdapter != null) {
			mListAdapter.unregisterDataSetObserver(mDataSetObserver);
		}

		clearStack();

		mListAdapter = (CardStackAdapter) adapter;
		adapter.registerDataSetObserver(mDataSetObserver);
		ensureFull();
		needReset = true;
		requestLayout();
	}

	/**
	 * Creates a fresh view for every adapter item and inserts each at index 0; with items A, B, C
	 * the children end as C, B, A, so A (item 0) sits on top at index 2.
	 */
	private void ensureFull() {
		for (int i = 0; i < mListAdapter.getCount(); i++) {
			final View card = mListAdapter.getView(i, null, this);
			card.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			// The tag holds the item's avatar, taken from getCardModel.
			card.setTag(mListAdapter.getCardModel(i).getAvatar());
			addViewInLayout(card, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT),
					false);
			requestLayout();
		}
		// With no items, curPostion becomes -1 and mTopCard is left unset.
		curPostion = (getChildCount() - 1);
		if (curPostion >= 0)
			mTopCard = getChildAt(curPostion);
	}

	private void clearStack() {
		removeAllViewsInLayout();
		mTopCard = null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
		int cw = MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST);
		int ch = MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST);
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View v = getChildAt(i);
			assert v != null;
			v.measure(cw, ch);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		boundsRect.set(0, 0, getWidth(), getHeight());

		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			int mw = v.getMeasuredWidth();
			int mh = v.getMeasuredHeight();
			// Each card takes its left and right edges from Gravity.apply on the full bounds,
			// while its top is pinned to 0 with its measured height.
			Gravity.apply(4, mw, mh, boundsRect, childRect);
			v.layout(childRect.left, 0, childRect.right, mh);
		}

		// compute the rect of the touch area
		touchRect.set((0 + getWidth() / 6), (0 + getHeight() / 6), (0 + getWidth() * 5 / 6), (0 + getHeight() * 5 / 6));
		// needReset is consumed once, so only the first layout after a new adapter resets
		// curPostion.
		if (needReset) {
			needReset = false;
			curPostion = (getChildCount() - 1);
		}

	}

	/**
	 * Set on ACTION_DOWN only when the press hits the top card inside the touch area; it gates
	 * ACTION_MOVE so that a gesture starting elsewhere never drags the card.
	 */
	boolean btouching = false;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With an empty stack, no events are consumed.
		if (mTopCard == null) {
			return false;
		}
		// When the detector consumes an event, such as a fling on ACTION_UP or a tap, the switch
		// below is skipped, so the gesture's drag ends here.
		if (mGestureDetector.onTouchEvent(ev)) {
			btouching = false;
			mDragging = false;
			return true;
		}

		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN : {
				// The press must hit the top card's current bounds and also lie inside touchRect.
				mTopCard.getHitRect(childRect);
				final int pointerIndex = ev.getActionIndex();
				final float x = ev.getX(pointerIndex);
				final float y = ev.getY(pointerIndex);
				if (!childRect.contains((int) x, (int) y))
					break;
				if (!touchRect.contains((int) ev.getX(), (int) ev.getY())) {
					btouching = false;
					break;
				}
				btouching = true;
				mLastTouchX = x;
				mLastTouchY = y;
				mActivePointerId = ev.getPointerId(pointerIndex);
				// Maps the touch point through the inverse of the card's transform so the pivot
				// sits under the finger in card coordinates, making later rotation turn around the
				// touch point.
				float[] point = { mLastTouchX - mTopCard.getLeft(), mLastTouchY - mTopCard.getTop() };
				mTopCard.getMatrix().invert(mMatrix);
				mMatrix.mapPoints(point);
				mTopCard.setPivotX(point[0]);
				mTopCard.setPivotY(point[1]);
				break;
			}

			case MotionEvent.ACTION_POINTER_UP : {
				final int pointerIndex = ev.getActionIndex();
				final int pointerId = ev.getPointerId(pointerIndex);

				if (pointerId == mActivePointerId) {
					// This was our active pointer going up. Choose a new
					// active pointer and adjust accordingly.
					final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
					mLastTouchX = ev.getX(newPointerIndex);
					mLastTouchY = ev.getY(newPointerIndex);
					mActivePointerId = ev.getPointerId(newPointerIndex);
				}
				break;
			}

			case MotionEvent.ACTION_MOVE : {
				if (!btouching)
					break;// block subsequent move which begin on the outside
				final int pointerIndex = ev.findPointerIndex(mActivePointerId);
				final float x = ev.getX(pointerIndex);
				final float y = ev.getY(pointerIndex);

				final float dx = x - mLastTouchX;
				final float dy = y - mLastTouchY;

				// Once either axis exceeds the slop, the drag stays active until release.
				if (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop) {
					mDragging = true;
				}
				if (!mDragging)
					break;

				if (mlistener != null) {
					// The listener receives the new total translation, not the per-event step.
					mlistener.onMove(mTopCard.getTranslationX() + dx, mTopCard.getTranslationY() + dy);
				}

				mTopCard.setTranslationX(mTopCard.getTranslationX() + dx);
				mTopCard.setTranslationY(mTopCard.getTranslationY() + dy);
				// Rotation is 20 degrees per half-width of horizontal offset; e.g. 270 px in a
				// 1080-wide view gives 10 degrees.
				mTopCard.setRotation(mTopCard.getTranslationX() * 20 / (getWidth() / (float) 2));

				mLastTouchX = x;
				mLastTouchY = y;
				break;
			}

			case MotionEvent.ACTION_CANCEL :
			case MotionEvent.ACTION_UP : {
				// a released drag springs back
				if (!mDragging)
					break;
				btouching = false;
				mDragging = false;
				mActivePointerId = INVALID_POINTER_ID;

				// resume because of dislike to the first one and show tips
				boolean islike = mTopCard.getTranslationX() > 0;
				// The result is not used here: the card springs back either way, and the call only
				// records the first dislike and raises the dialog.
				checkisFirst(islike);

				// Returns translation and rotation to 0 and the pivot to the card centre over 250
				// ms.
				ValueAnimator springBack = ObjectAnimator.ofPropertyValuesHolder(mTopCard,
						PropertyValuesHolder.ofFloat("translationX", 0), PropertyValuesHolder.ofFloat("translationY", 0),
						PropertyValuesHolder.ofFloat("rotation", 0),
						PropertyValuesHolder.ofFloat("pivotX", mTopCard.getWidth() / (float) 2), PropertyValuesHolder.ofFloat(
								"pivotY", mTopCard.getHeight() / (float) 2)).setDuration(250);
				springBack.setInterpolator(new AccelerateInterpolator());
				springBack.start();
				if (mlistener != null) {
					mlistener.onCancle();
				}
				break;
			}
		}
		// Always consumes the event once a top card exists, so the rest of the gesture keeps
		// arriving here.
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mTopCard == null) {
			return false;
		}
		boolean intercept = false;
		// When the detector consumes an event, such as a tap or fling, the container takes the
		// gesture from its children.
		if (mGestureDetector.onTouchEvent(ev)) {
			return true;
		}

		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN : {
				mTopCard.getHitRect(childRect);
				final int pointerIndex = ev.getActionIndex();
				final float x = ev.getX(pointerIndex);
				final float y = ev.getY(pointerIndex);
				// Presses outside the central area are left to the parent and the children.
				if (!touchRect.contains((int) x, (int) y)) {
					requestDisallowInterceptTouchEvent(false); // let the parent intercept
					mActivePointerId = INVALID_POINTER_ID;
					break;
				}
				requestDisallowInterceptTouchEvent(true); // keep the parent from intercepting
				mLastTouchX = x;
				mLastTouchY = y;
				mActivePointerId = ev.getPointerId(pointerIndex);
				break;
			}

			case MotionEvent.ACTION_MOVE : {
				final int pointerIndex = ev.findPointerIndex(mActivePointerId);
				// No pointer is followed when the press began outside the touch area.
				if (pointerIndex < 0)
					break;
				final float x = ev.getX(pointerIndex);
				final float y = ev.getY(pointerIndex);

				final float dx = x - mLastTouchX;
				final float dy = y - mLastTouchY;
				// Intercepts once the slop is passed, first moving the pivot under the finger as
				// onTouchEvent does on a direct press.
				if (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop) {
					float[] point = { x - mTopCard.getLeft(), y - mTopCard.getTop() };
					mTopCard.getMatrix().invert(mMatrix);
					mMatrix.mapPoints(point);
					mTopCard.setPivotX(point[0]);
					mTopCard.setPivotY(point[1]);
					intercept = true;
				}
				break;
			}

			case MotionEvent.ACTION_CANCEL :
			case MotionEvent.ACTION_UP :
				break;
		}
		return intercept;
	}

	@Override
	public View getSelectedView() {
		return getChildAt(getChildCount() - 1);
	}

	@Override
	public void setSelection(int position) {
	}

	/**
	 * Button-driven like or dislike: the same first-dislike rule and removal as a fling, but with
	 * a fixed 300 ms duration and 30-degree rotation.
	 */
	public void excuteLikeAnimation(boolean islike) {
		final View target = mTopCard;
		if (target == null)
			return;

		if (checkisFirst(islike)) {
			return; // first dislike: keep the card
		}
		mTopCard = getChildAt(curPostion - 1);
		float dstX = 0;
		float dstY = 0;
		long duraston = 300;
		float rotationVel = 30;
		if (islike) {
			// A like sends the card past its own right edge by 100 px, and a dislike moves it left
			// by the container width plus 100; both end 100 px above the container's own y.
			dstX = target.getX() + target.getWidth() + 100;
			dstY = getY() - 100;

		} else {
			dstX = target.getX() - getWidth() - 100;
			dstY = getY() - 100;
		}

		// Same gender-split analytics as the fling path, under a different event id and with
		// touch_ ops.
		if (Application.getInstance().getCurrentUser() != null && Application.getInstance().getCurrentUser().getGender() != null) {
			HashMap<String, String> map = new HashMap<String, String>();
			if (dstX > 0) {
				if (Application.getInstance().getCurrentUser().getGender() == 0) {
					map.put("op", "f_touch_like");
				} else {
					map.put("op", "m_touch_like");
				}
			} else {
				if (Application.getInstance().getCurrentUser().getGender() == 0) {
					map.put("op", "f_touch_dislike");
				} else {
					map.put("op", "m_touch_dislike");
				}
			}
			MobclickAgent.onEvent(mContext, "LikeOrDislikeBySwipingOrBtnOnCardPage", map);
		}

		anmationRemove(target, duraston, dstX, dstY, rotationVel);
	}

	/**
	 * Overlay alpha grows with drag offset as |x| * 3 / card width; on a 900-wide card, 150 px
	 * gives 0.5 and a third of the width gives 1.
	 */
	void updateAlertView(float x) {
		ImageView iv_alert = (ImageView) ((CircleView) mTopCard.findViewById(R.id.cicleview)).findViewWithTag("tag");
		float alpha = Math.abs(x) * 3 / (float) mTopCard.getWidth();
		// Right offsets show the like icon and the iv_alert view; left offsets show the dislike
		// icon with showAlert(true).
		if (x > 0) {
			iv_alert.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_like));
			mTopCard.findViewById(R.id.iv_alert).setVisibility(View.VISIBLE);
			((CircleView) mTopCard.findViewById(R.id.cicleview)).showAlert(false);
			((CircleView) mTopCard.findViewById(R.id.cicleview)).setAlpha(alpha);
			mTopCard.findViewById(R.id.iv_alert).setAlpha(alpha);
		} else {
			iv_alert.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_dislike));
			((CircleView) mTopCard.findViewById(R.id.cicleview)).showAlert(true);
			((CircleView) mTopCard.findViewById(R.id.cicleview)).setAlpha(alpha);
		}
		iv_alert.setAlpha(alpha);
	}

	/**
	 * Same icon choice as the offset-based version, without alpha, for any given card.
	 */
	void updateAlertView(View target, boolean islike) {
		ImageView iv_alert = (ImageView) target.findViewById(R.id.cicleview).findViewWithTag("tag");
		CircleView cicleView = (CircleView) target.findViewById(R.id.cicleview);
		if (islike) {
			iv_alert.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_like));
			target.findViewById(R.id.iv_alert).setVisibility(View.VISIBLE);
			cicleView.showAlert(false);
		} else {
			iv_alert.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_dislike));
			cicleView.showAlert(true);
		}
	}

	/**
	 * Reads the default shared preferences on every call. Only a dislike while first_intro_left is
	 * still true (its default) counts; the flag is then cleared with a synchronous commit, so
	 * later dislikes return false, and likes never touch it.
	 */
	boolean checkisFirst(boolean islike) {
		boolean isfirst = false;

		SharedPreferences mFirstPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		boolean bfirst = mFirstPreferences.getBoolean("first_intro_left", true);

		if (!islike && bfirst) {
			mFirstPreferences.edit().putBoolean("first_intro_left", false).commit();
			isfirst = true;
			if (mlistener != null) {
				mlistener.onShowFirstDialog(islike);
			}
		}
		return isfirst;
	}

	/**
	 * Replaces any previous listener; null stops the callbacks.
	 */
	public void setOnTouchInterface(ITouchListener listenter) {
		mlistener = listenter;
	}

}
