/*
 * Lays out six photo cells in a square album, with a large cell 0 in the top-left and five small
 * cells running down the right column and back along the bottom, and lets the user drag photos
 * between filled cells. Each child's integer tag is its cell index, and onLayout places each child
 * by its tag, so reordering is done by retagging and animating rather than by changing child
 * order. A touch down picks the filled cell under the finger, moves keep that view under the
 * finger and shift the cells between its old and new positions, and up snaps it into its final
 * cell. An ImageView tag holding a non-empty URL marks a filled cell, and addPhoto and deletePhoto
 * act on startPosition, the cell last touched.
 */
package com.raldetix.mechat.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.raldetix.mechat.model.PersonalInfoModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/*
 * Custom Views. Photos.
 */
public class DynamicAlbumView extends ViewGroup {

    private Context mContext;
    private DisplayMetrics dm;
    /**
     * Holds the inflated cells in creation order; loadInfo indexes it by that order, while layout
     * and dragging go by tags.
     */
    private ArrayList<View> itemViews = new ArrayList<View>();
    /**
     * The filled cell being dragged, or null when no drag is in progress; onLayout skips it so it
     * stays under the finger.
     */
    private View mSelectedView;
    private OnClickListener mPhotoClickListener;

    private int mDownX = -1;
    private int mDownY = -1;
    private int mLastEventX = -1;
    private int mLastEventY = -1;
    /**
     * Pointer whose moves drive the drag, taken from the first finger down.
     */
    private int mActivePointerId = -1;
    /**
     * Cell the drag currently occupies; it follows the dragged view as the other cells shift, and
     * addPhoto and deletePhoto also act on it.
     */
    private int startPosition = -1;
    /**
     * Cell where the dragged view will drop; handleDownEvent sets it to the touched cell.
     */
    private int lastPosition = -1;

    /**
     * Side of cell 0 in pixels; small cells are half of it, e.g. 600 and 300 for a 900 px wide
     * album.
     */
    private int itemLength;
    private int preLength;  //移动过程中preview的长度

    private final int AlbumCount = 6;  //相册格数
    private final Rect[] rectArray = new Rect[AlbumCount];  //相册格子区域

    /**
     * Duration in milliseconds of every shift animation.
     */
    private int AnimTime = 300;

    public DynamicAlbumView(Context context) {
        this(context, null);
    }

    public DynamicAlbumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        dm = mContext.getResources().getDisplayMetrics();
        initView();
    }

    private void initView() {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        String[] hintArray = mContext.getResources().getStringArray(com.raldetix
                .mechat.application.R.array.array_photo_hint);
        for (int i = 0; i < AlbumCount; i++) {
            View itemView = mInflater.inflate(com.raldetix.mechat.application.R.layout.layout_item_photo, null);
            ((TextView) itemView.findViewById(com.raldetix.mechat.application.R.id.tv_photo_hint)).setText(hintArray[i]);
            ((TextView) itemView.findViewById(com.raldetix.mechat.application.R.id.tv_photo_title)).setText(i > 3 ? com.raldetix.mechat
                    .application.R.string.photo_type_two : com.raldetix.mechat.application.R.string.photo_type_one);
            // The tag is the cell index, and every lookup of a cell goes through findViewWithTag.
            itemView.setTag(i);
            itemViews.add(itemView);
            addView(itemView);
        }
    }

    /**
     * Shows up to six photo URLs in list order and tags each ImageView with its URL so the cell
     * counts as filled; a null list changes nothing. It fills views by creation order, which
     * matches cell order only until a drag or delete has retagged them.
     */
    public void loadInfo(ArrayList<PersonalInfoModel.PhotoInfo> infoList) {
        if (infoList != null) {
            for (int i = 0; i < infoList.size(); i++) {
                if (i > 5)
                    break;
                View itemView = itemViews.get(i);
                ImageView itemPhoto = (ImageView) itemView.findViewById(com.raldetix.mechat.application.R.id.iv_photo);
                itemPhoto.setTag(infoList.get(i).url);
                Picasso.with(mContext).load(infoList.get(i).url).placeholder(com.easemob.chatuidemo.R.drawable.ic_launcher).into(itemPhoto);
            }
        }
    }

    /**
     * Receives the tapped cell's ImageView on a short tap, whether or not that cell holds a photo.
     */
    public void setPhotoListener(OnClickListener listener) {
        mPhotoClickListener = listener;
    }

    /**
     * Swaps the cells of the view at startPosition and the view in the first empty cell, then
     * relayouts so both jump to their new rects. Example: with photos in cells 0 to 2 and a tap on
     * cell 4, the cell-4 view moves to cell 3 and the empty view from cell 3 moves to cell 4.
     */
    public void addPhoto() {
        // This local hides the lastPosition field for the rest of the method.
        int lastPosition = getLastPosition();
        View startView = findViewWithTag(lastPosition);
        View endView = findViewWithTag(startPosition);
        startView.setTag(startPosition);
        endView.setTag(lastPosition);
        requestLayout();
    }

    /**
     * Removes the photo at startPosition by shifting the later photos back one cell and moving the
     * removed view into the freed last filled cell. Example: with four photos and cell 1 deleted,
     * getLastPosition gives 4, changePosition(1, 3) moves the views at 2 and 3 to 1 and 2, and the
     * deleted view takes tag 3.
     */
    public void deletePhoto() {
        View deleteItem = findViewWithTag(startPosition);
        int lastPosition = getLastPosition();
        changePosition(startPosition, lastPosition - 1);
        deleteItem.setTag(lastPosition - 1);
        ImageView photoView = (ImageView) deleteItem.findViewById(com.raldetix.mechat.application.R.id.iv_photo);
        // The empty tag makes isPhotoEmpty treat this view as an empty cell from now on.
        photoView.setTag("");
        photoView.setImageBitmap(null);
    }

    /**
     * Joins the URLs of the filled cells in cell order with commas, e.g. a,b for two photos; with
     * no photos it returns an empty string.
     */
    public String getPhotoUrl() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < getLastPosition(); i++) {
            View photoView = findViewWithTag(i).findViewById(com.raldetix.mechat.application.R.id.iv_photo);
            builder.append((String) photoView.getTag()).append(",");
        }
        // Drops the trailing comma, so a,b, becomes a,b.
        return builder.length() == 0 ? "" : builder.substring(0, builder.length() - 1);
    }

    public int getPhotoNum() {
        return getLastPosition();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are looked up by cell tag. Cell 0 gets an itemLength square and the rest get
        // half of that. Before the first onLayout, itemLength comes from the width spec, so the
        // first pass already sizes the cells' contents.
        if (itemLength == 0) {
            // Example: a 900 px width spec gives itemLength 600 and small cells of 300.
            itemLength = MeasureSpec.getSize(widthMeasureSpec) * 2 / 3;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View item = findViewWithTag(i);
            if (item != null) {
                if (i == 0) {
                    item.measure(MeasureSpec.makeMeasureSpec(itemLength, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(itemLength, MeasureSpec.EXACTLY));
                } else {
                    item.measure(MeasureSpec.makeMeasureSpec(itemLength / 2, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(itemLength / 2, MeasureSpec.EXACTLY));
                }
            }
        }
        // Passing the width spec as the height spec as well measures the album as a square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The cell rects are computed once, from the first laid-out width, and itemLength is reset
        // from that real width.
        if (rectArray[0] == null) {
            itemLength = getWidth() * 2 / 3;
            // Side of the dragged preview, e.g. 240 px when itemLength is 600.
            preLength = itemLength * 2 / 5;
            rectArray[0] = new Rect(0, 0, itemLength, itemLength);
            // With width 900, cells 1 to 3 are 300 px squares stacked at x 600 to 900, cell 4
            // spans (300,600)-(600,900) and cell 5 spans (0,600)-(300,900).
            rectArray[1] = new Rect(getWidth() * 2 / 3, 0, getWidth(), getWidth() / 3);
            rectArray[2] = new Rect(getWidth() * 2 / 3, getWidth() / 3, getWidth(), getWidth() * 2 / 3);
            rectArray[3] = new Rect(getWidth() * 2 / 3, getWidth() * 2 / 3, getWidth(), getWidth());
            rectArray[4] = new Rect(getWidth() / 3, getWidth() * 2 / 3, getWidth() * 2 / 3, getWidth());
            rectArray[5] = new Rect(0, getWidth() * 2 / 3, getWidth() / 3, getWidth());
        }
        for (int i = 0; i < AlbumCount; i++) {
            // The dragged view keeps the position set by the touch code instead of snapping back
            // to its cell.
            if (mSelectedView != null && mSelectedView.getTag() != null && mSelectedView.getTag().equals(i)) {
                continue;
            }
            // Each tag from 0 to 5 must belong to a child here, since findViewWithTag returns null
            // for a missing tag.
            findViewWithTag(i).layout(rectArray[i].left, rectArray[i].top,
                    rectArray[i].right, rectArray[i].bottom);
        }
    }

    private int getPositionAtPoint(int x, int y) {
        // A point outside every cell keeps the current cell.
        int position = startPosition;
        for (int i = 0; i < rectArray.length; i++) {
            if (rectArray[i].contains(x, y)) {
                position = i;
                break;
            }
        }
        return position;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Handles drags and short taps and consumes every event. The view must sit as a grandchild of
     * a ScrollView, because that cast runs on every event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //拖动照片时禁止外层ScrollView拦截事件
        if (event.getAction() != MotionEvent.ACTION_UP && mSelectedView != null) {
            ((ScrollView) getParent().getParent()).requestDisallowInterceptTouchEvent(true);
        } else {
            ((ScrollView) getParent().getParent()).requestDisallowInterceptTouchEvent(false);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = (int) event.getX();
                mDownY = (int) event.getY();
                mLastEventX = mDownX;
                mLastEventY = mDownY;
                // Only the first finger down drives the drag.
                mActivePointerId = event.getPointerId(0);
                handleDownEvent();
                break;
            case MotionEvent.ACTION_MOVE:
                int pointerIndex = event.findPointerIndex(mActivePointerId);
                // Once that finger is lifted, the other fingers' moves are ignored.
                if (pointerIndex < 0) {
                    break;
                }
                mLastEventX = (int) event.getX(pointerIndex);
                mLastEventY = (int) event.getY(pointerIndex);
                if (mSelectedView != null) {
                    // Keeps the dragged view as a preLength square centred on the finger, e.g. 240
                    // px wide from x-120 to x+120.
                    mSelectedView.layout(mLastEventX - preLength / 2,
                            mLastEventY - preLength / 2,
                            mLastEventX + preLength / 2,
                            mLastEventY + preLength / 2);
                    handleMoveEvent();
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap is a gesture whose last move stays under 10 dp from the down point on both
                // axes, e.g. under 30 px at density 3; it reports the ImageView of the cell at
                // startPosition.
                if (Math.abs(mLastEventX - mDownX) < dm.density * 10
                        && Math.abs(mLastEventY - mDownY) < dm.density * 10
                        && mPhotoClickListener != null) {
                    mPhotoClickListener.onClick(findViewWithTag(startPosition).findViewById(com.raldetix.mechat.application.R.id.iv_photo));
                }
                // After a drag, the view snaps into its final cell.
                if (mSelectedView != null && lastPosition != -1)
                    handleUpEvent();
                break;
            case MotionEvent.ACTION_CANCEL:
                // On cancel the dragged view returns to the cell it currently holds, and no tap is
                // reported.
                if (mSelectedView != null && startPosition != -1) {
                    mSelectedView.layout(rectArray[startPosition].left,
                            rectArray[startPosition].top,
                            rectArray[startPosition].right,
                            rectArray[startPosition].bottom);
                    mSelectedView = null;
                }
                break;
        }
        return true;
    }

    /**
     * Works out the cell under the finger; moving onto an empty cell is refused, and lastPosition
     * is reset so the drop lands back in the current cell. Otherwise the cells in between shift,
     * and startPosition takes the new cell so the next move compares from there.
     */
    private void handleMoveEvent() {
        lastPosition = getPositionAtPoint(mLastEventX, mLastEventY);
        if (lastPosition != startPosition) {
            if (isPhotoEmpty(findViewWithTag(lastPosition))) {
                lastPosition = startPosition;
            } else {
                changePosition(startPosition, lastPosition);
                startPosition = lastPosition;
            }
        }
    }

    /*
     * 当startPosition,lastPosition变化时，更改各项的位置和相对tag
     *
     * 当start不为空时，start—last中间的每一项都要移动。
     *
     */
    private void changePosition(int start, int last) {
        // Moving forward, e.g. from 1 to 3, shifts the views at cells 2 and 3 back one cell each
        // and retags them 1 and 2. Cells 4 and 5 run leftwards along the bottom, so going back one
        // cell there means moving right.
        if (last > start) {
            for (int j = start + 1; j <= last; j++) {
                // Only the view leaving cell 1 for cell 0 has to grow into the large cell.
                if (j == 1) {
                    getPositionOneInAnim(findViewWithTag(j)).start();
                } else if (j == 2 || j == 3) {
                    getToUpAnim(findViewWithTag(j)).start();
                } else
                    getToRightAnim(findViewWithTag(j)).start();
                findViewWithTag(j).setTag(j - 1);
            }
        } else {
            // Moving backward, e.g. from 3 to 0, shifts the views at cells 2, 1 and 0 forward one
            // cell each: the one in cell 0 shrinks into cell 1, the ones in cells 1 and 2 move
            // down, and the ones in cells 3 and 4 move left.
            for (int j = start - 1; j >= last; j--) {
                if (j == 0) {
                    getPositionOneOutAnim(findViewWithTag(j)).start();
                } else if (j == 1 || j == 2) {
                    getToDownAnim(findViewWithTag(j)).start();
                } else
                    getToLeftAnim(findViewWithTag(j)).start();
                findViewWithTag(j).setTag(j + 1);
            }
        }
        // The dragged view takes the target tag only after the neighbours have left it.
        if (mSelectedView != null)
            mSelectedView.setTag(last);
    }

    /**
     * A cell counts as empty when it has no photo ImageView or that view's tag is null or empty.
     */
    private boolean isPhotoEmpty(View view) {
        View photoView = view.findViewById(com.raldetix.mechat.application.R.id.iv_photo);
        return photoView == null ? true : TextUtils.isEmpty((String) photoView.getTag());
    }

    private int getLastPosition() {
        // With photos packed from cell 0, this is the photo count; AlbumCount means every cell is
        // full.
        for (int j = 0; j < AlbumCount; j++) {
            if (isPhotoEmpty(findViewWithTag(j))) {
                return j;
            }
        }
        return AlbumCount;
    }

    /**
     * Drops the dragged view into the rect of lastPosition, which handleMoveEvent keeps equal to
     * startPosition after each move.
     */
    private void handleUpEvent() {
        mSelectedView.layout(rectArray[lastPosition].left,
                rectArray[lastPosition].top,
                rectArray[lastPosition].right,
                rectArray[lastPosition].bottom);
        mSelectedView = null;
    }

    /**
     * Scaling runs about the view's centre, so these offsets move the centre of cell 0 from (L/2,
     * L/2) to (5L/4, L/4), the centre of cell 1, while halving its size.
     */
    private ObjectAnimator getPositionOneOutAnim(View view) {
        PropertyValuesHolder moveXHolder =
                PropertyValuesHolder.ofFloat("translationX", 0, 3 * itemLength / 4);
        PropertyValuesHolder moveYHolder =
                PropertyValuesHolder.ofFloat("translationY", 0, -itemLength / 4);
        PropertyValuesHolder scaleXHolder =
                PropertyValuesHolder.ofFloat("scaleX", 0.5f);
        PropertyValuesHolder scaleYHolder =
                PropertyValuesHolder.ofFloat("scaleY", 0.5f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view
                , moveXHolder, moveYHolder, scaleXHolder, scaleYHolder);
        animator.setDuration(AnimTime);
        animator.addListener(new CustomAnimListener(AnimType.TYPE_ONE_OUT, view));
        return animator;
    }

    /**
     * The reverse of the cell-1 move: it doubles the view and carries its centre from cell 1 to
     * cell 0.
     */
    private ObjectAnimator getPositionOneInAnim(View view) {
        PropertyValuesHolder moveXHolder =
                PropertyValuesHolder.ofFloat("translationX", 0, -3 * itemLength / 4);
        PropertyValuesHolder moveYHolder =
                PropertyValuesHolder.ofFloat("translationY", 0, itemLength / 4);
        PropertyValuesHolder scaleXHolder =
                PropertyValuesHolder.ofFloat("scaleX", 2.0f);
        PropertyValuesHolder scaleYHolder =
                PropertyValuesHolder.ofFloat("scaleY", 2.0f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view
                , moveXHolder, moveYHolder, scaleXHolder, scaleYHolder);
        animator.setDuration(AnimTime);
        animator.addListener(new CustomAnimListener(AnimType.TYPE_ONE_IN, view));
        return animator;
    }

    /**
     * Half of itemLength is one small cell's side, so this and the next three animators move a
     * view by exactly one cell.
     */
    private ObjectAnimator getToDownAnim(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY",
                0, itemLength / 2);
        animator.setDuration(AnimTime);
        animator.addListener(new CustomAnimListener(AnimType.TYPE_DOWN, view));
        return animator;
    }

    private ObjectAnimator getToUpAnim(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY",
                0, -itemLength / 2);
        animator.setDuration(AnimTime);
        animator.addListener(new CustomAnimListener(AnimType.TYPE_UP, view));
        return animator;
    }

    private ObjectAnimator getToRightAnim(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view,
                "translationX", 0, itemLength / 2);
        animator.setDuration(AnimTime);
        animator.addListener(new CustomAnimListener(AnimType.TYPE_RIGHT, view));
        return animator;
    }

    private ObjectAnimator getToLeftAnim(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX"
                , 0, -itemLength / 2);
        animator.setDuration(AnimTime);
        animator.addListener(new CustomAnimListener(AnimType.TYPE_LEFT, view));
        return animator;
    }

    /**
     * Picks the cell under the finger; an empty cell starts no drag.
     */
    private void handleDownEvent() {
        for (int j = 0; j < rectArray.length; j++) {
            if (rectArray[j].contains(mDownX, mDownY)) {
                startPosition = j;
                lastPosition = j;
                mSelectedView = findViewWithTag(j);
                if (isPhotoEmpty(mSelectedView)) {
                    mSelectedView = null;
                }
                break;
            }
        }
        if (mSelectedView != null) {
            // Shrinks the picked view to a preLength square centred on the finger straight away.
            mSelectedView.layout(mDownX - preLength / 2,
                    mDownY - preLength / 2,
                    mDownX + preLength / 2,
                    mDownY + preLength / 2);
            // Brings the view to the front so it draws over the other cells while dragged.
            mSelectedView.bringToFront();
        }
    }

    /**
     * On animation end, the temporary translation and scale are folded into a real layout position
     * so that later getLeft and getTop reads and relayouts see the view in its new cell.
     */
    private class CustomAnimListener implements Animator.AnimatorListener {

        private AnimType mAnimType;
        private View mAnimView;

        public CustomAnimListener(AnimType type, View view) {
            mAnimType = type;
            mAnimView = view;
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (mAnimView != null) {
                switch (mAnimType) {
                    case TYPE_RIGHT:
                        mAnimView.setTranslationX(0);
                        mAnimView.layout(mAnimView.getLeft() + itemLength / 2, mAnimView.getTop(),
                                mAnimView.getRight() + itemLength / 2, mAnimView.getBottom());
                        break;
                    case TYPE_LEFT:
                        mAnimView.setTranslationX(0);
                        mAnimView.layout(mAnimView.getLeft() - itemLength / 2, mAnimView.getTop(),
                                mAnimView.getRight() - itemLength / 2, mAnimView.getBottom());
                        break;
                    case TYPE_DOWN:
                        mAnimView.setTranslationY(0);
                        mAnimView.layout(mAnimView.getLeft(), mAnimView.getTop() + itemLength / 2,
                                mAnimView.getRight(), mAnimView.getBottom() + itemLength / 2);
                        break;
                    case TYPE_UP:
                        mAnimView.setTranslationY(0);
                        mAnimView.layout(mAnimView.getLeft(), mAnimView.getTop() - itemLength / 2,
                                mAnimView.getRight(), mAnimView.getBottom() - itemLength / 2);
                        break;
                    // These two cases use the target cell's rect directly, since an offset alone
                    // would not account for the size change.
                    case TYPE_ONE_IN:
                        mAnimView.setTranslationX(0);
                        mAnimView.setTranslationY(0);
                        mAnimView.setScaleX(1);
                        mAnimView.setScaleY(1);
                        mAnimView.layout(rectArray[0].left, rectArray[0].top,
                                rectArray[0].right, rectArray[0].bottom);
                        break;
                    case TYPE_ONE_OUT:
                        mAnimView.setTranslationX(0);
                        mAnimView.setTranslationY(0);
                        mAnimView.setScaleX(1);
                        mAnimView.setScaleY(1);
                        mAnimView.layout(rectArray[1].left, rectArray[1].top,
                                rectArray[1].right, rectArray[1].bottom);
                        break;
                }
                // Triggers onLayout, which then places every cell but the dragged one from its
                // tag.
                requestLayout();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            Log.i("mylog", "animation cancel");
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * The direction or cell change each animator performs, read by CustomAnimListener to finish
     * the move.
     */
    private enum AnimType {
        TYPE_UP, TYPE_DOWN, TYPE_LEFT, TYPE_RIGHT, TYPE_ONE_OUT, TYPE_ONE_IN
    }
}
