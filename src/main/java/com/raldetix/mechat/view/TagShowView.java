/*
 * Displays a given list of tags as colored chips that wrap into rows fitting the view width,
 * optionally with a delete icon and an add hint. Each Tag becomes a TextView kept in mTagTextArray
 * with the Tag stored on the view. Every change to that list is followed by layoutView, which
 * detaches the chips from their old rows and rebuilds the rows. The initTag overloads chain down
 * to initTag(tags, canDelete), setting the color index and the two comparison lists on the way. In
 * delete mode a tap removes the chip, relayouts and then forwards the view to the item click
 * listener.
 */
package com.raldetix.mechat.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldetix.mechat.application.R;

import de.greenrobot.model.Tag;

import java.util.ArrayList;

public class TagShowView extends LinearLayout implements View.OnClickListener {

    private OnClickListener mItemClickListener;
    private ArrayList<TextView> mTagTextArray;
    private Context mContext;
    private Resources mResources;
    private boolean canDelete = false;            // 是否可以删除
    private float mPicSize;
    private int mCloseIconSize;
    private LayoutParams mWrapParams;
    private TextView mHintView;
    private DisplayMetrics dm;
    private float widthLength;
    /**
     * -1 means each chip is colored by its tag type; any other value picks one fixed color from
     * resIds and sameResIds for all chips.
     */
    private int resIndex = -1;
    private int[] resIds = new int[] { R.drawable.bg_tag_blue,
            R.drawable.bg_tag_purple, R.drawable.bg_tag_red,
            R.drawable.bg_tag_yellow, R.drawable.bg_tag_green };
    private int[] sameResIds = new int[] { R.drawable.bg_same_tag_blue,
            R.drawable.bg_same_tag_purple, R.drawable.bg_same_tag_red,
            R.drawable.bg_same_tag_yellow, R.drawable.bg_same_tag_green };
    private boolean showAddText = false;

    /**
     * Tags found in meTags get the matching sameResIds background; tags found in targetTags get a
     * check mark after their text.
     */
    private ArrayList<Tag> meTags;
    private ArrayList<Tag> targetTags;

    public TagShowView(Context context) {
        this(context, null);
    }

    public TagShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTagTextArray = new ArrayList<TextView>();

        mContext = context;

        mResources = mContext.getResources();
        setOrientation(VERTICAL);

        dm = mResources.getDisplayMetrics();

        mPicSize = 17 * dm.density;
        mCloseIconSize = (int) (15 * dm.density);
        mWrapParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        mWrapParams.rightMargin = (int) (6 * dm.density);
        mWrapParams.bottomMargin = (int) (6 * dm.density);
        // Fallback row width used while getWidth() is still 0: screen width minus 56dp, e.g.
        // 1080px at density 3 gives 912px.
        widthLength = dm.widthPixels - 56 * dm.density;
    }

    public void setItemClickListener(OnClickListener onClickListener) {
        mItemClickListener = onClickListener;
    }

    public void initTag(ArrayList<Tag> tags) {
        initTag(tags, false);
    }

    public void initTag(ArrayList<Tag> tags, boolean canDelete) {
        this.canDelete = canDelete;
        // A null list leaves the current chips and rows as they are; a non-null list replaces all
        // chips.
        if (null != tags) {
            mTagTextArray.removeAll(mTagTextArray);
            for (Tag tag : tags) {
                addItemTag(tag);
            }
            layoutView();
        }
    }

    public void initTag(ArrayList<Tag> tags, int index) {
        initTag(tags, index, false);
    }

    public void initTag(ArrayList<Tag> tags, int index, ArrayList<Tag> meTags,
            ArrayList<Tag> targetTags) {
        // These lists stay set for later initTag and addTag calls until this overload is called
        // again.
        this.meTags = meTags;
        this.targetTags = targetTags;
        initTag(tags, index);
    }

    public void initTag(ArrayList<Tag> tags, int index, boolean canDelete) {
        this.canDelete = canDelete;
        resIndex = index;
        initTag(tags, canDelete);
    }

    public ArrayList<Tag> getTags() {
        ArrayList<Tag> tags = new ArrayList<Tag>();
        for (int i = 0; i < mTagTextArray.size(); i++) {
            tags.add((Tag) mTagTextArray.get(i).getTag());
        }
        return tags;
    }

    public void addTag(Tag tag) {
        addItemTag(tag);
        layoutView();
    }

    public void addTag(String tagString) {
        addItemTag(new Tag(tagString));
        layoutView();
    }

    public void removeTag(Tag tag) {
        if (null != tag) {
            // Finds the chip among attached views by its stored Tag; if none is found nothing is
            // removed, but the rows are still rebuilt.
            TextView view = (TextView) findViewWithTag(tag);
            mTagTextArray.remove(view);
            layoutView();
        }
    }

    private void addItemTag(Tag tag) {
        TextView itemView = new TextView(mContext);
        if (-1 != resIndex) {
            itemView.setBackgroundResource(resIds[resIndex]);
        } else if (tag.getTag_type() > 0) {
            itemView.setBackgroundResource(resIds[tag.getTag_type() - 1]);
        }
        if (null != meTags && meTags.contains(tag)) {
            // Indexes sameResIds with resIndex, so this needs a color index from 0 to 4 set
            // through initTag.
            itemView.setBackgroundResource(sameResIds[resIndex]);
        }
        itemView.setLayoutParams(mWrapParams);
        if (canDelete) {
            Drawable rightDrawable = mContext.getResources().getDrawable(
                    R.drawable.icon_tag_delete);
            // setCompoundDrawables takes these bounds as the icon size, a 15dp square.
            rightDrawable.setBounds(0, 0, mCloseIconSize, mCloseIconSize);
            itemView.setCompoundDrawables(null, null, rightDrawable, null);
        }
        if (targetTags != null && targetTags.size() > 0
                && targetTags.contains(tag)) {
            itemView.setText(tag.getValue() + "√");
        } else {
            itemView.setText(tag.getValue());
        }
        itemView.setTextColor(0xffffffff);
        itemView.setTag(tag);
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        if (canDelete) {
            // Only deletable chips react to taps.
            itemView.setOnClickListener(this);
        }
        mTagTextArray.add(itemView);
    }

    private TextView initHintView() {
        TextView hintText = new TextView(mContext);
        hintText.setText(R.string.add);
        hintText.setTextColor(mResources.getColor(R.color.text_orange));
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        return hintText;
    }

    public void showAddView() {
        showAddText = true;
    }

    private void layoutView() {
        clearView();
        // The hint appears only when showAddView was called earlier and no chips exist; it is
        // created once and reused.
        if (mTagTextArray.size() == 0 && showAddText) {
            if (null == mHintView) {
                mHintView = initHintView();
            }
            addView(mHintView);
        } else {
            LinearLayout rowLayout;
            float rowLength = 0f;
            int firstIndex = 0;
            for (int i = 0; i < mTagTextArray.size(); i++) {
                TextView item = mTagTextArray.get(i);
                float itemLength = item.getPaint().measureText(
                        item.getText().toString())
                        + mPicSize + mWrapParams.rightMargin;
                // The delete icon widens each chip, so it is counted in the row break.
                if (canDelete) {
                    itemLength += mCloseIconSize;
                }
                rowLength += itemLength;
                // When a tag pushes the row past the width, the tags before it form a row and it
                // starts the next one.
                if (rowLength > (getWidth() == 0 ? widthLength : getWidth())) {
                    rowLength = itemLength;
                    rowLayout = new LinearLayout(mContext);
                    for (int j = firstIndex; j < i; j++) {
                        rowLayout.addView(mTagTextArray.get(j));
                    }
                    firstIndex = i;
                    addView(rowLayout);
                }
            }
            // The last row, holding the remaining chips, is always added, even when it is empty.
            rowLayout = new LinearLayout(mContext);
            for (int i = firstIndex; i < mTagTextArray.size(); i++) {
                rowLayout.addView(mTagTextArray.get(i));
            }
            addView(rowLayout);
        }
    }

    private void clearView() {
        for (int i = 0; i < getChildCount(); i++) {
            // Chips are detached from their old rows first because a view that still has a parent
            // cannot be added to a new row.
            if (getChildAt(i) instanceof LinearLayout) {
                ((LinearLayout) getChildAt(i)).removeAllViews();
            }
        }
        removeAllViews();
    }

    @Override
    public void onClick(View v) {
        // Removal happens before forwarding, so the listener sees the list already without this
        // chip.
        mTagTextArray.remove(v);
        layoutView();
        if (null != mItemClickListener) {
            mItemClickListener.onClick(v);
        }
    }
}
