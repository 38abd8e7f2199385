/*
 * Lays out tag labels in rows that wrap at the view's width, with a padding gap between tags,
 * between rows and above the first row. setTags appends one TextView per Tag and stores the tag
 * type as that view's tag. onMeasure and onLayout walk the children with the same break rules, the
 * first to compute the total height and the second to place each child. Every child must carry a
 * tag whose string parses as an integer, or both walks throw.
 */
package com.raldetix.mechat.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldetix.mechat.application.R;
import com.raldetix.mechat.util.LogUtils;
import com.raldetix.mechat.util.ScreenUtils;

import de.greenrobot.model.Tag;

import java.util.List;

public class ChatHeadTagsView extends RelativeLayout {
    /**
     * Set to 10 dp in init.
     */
    private int padding;
    private int textPadding;

    public ChatHeadTagsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ChatHeadTagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatHeadTagsView(Context context) {
        super(context);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Flow layout. A row wraps when the next child plus padding would pass the width, and the
        // first type 2 child after a child of another type starts a new row once. Each wrap adds
        // the height of the row's last child plus padding. E.g. width 300, padding 30, widths 100:
        // after child 0, x is 130 and 130 + 100 + 30 = 260 fits; after child 1, 390 does not, so
        // child 2 wraps.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int x = 0;
        int y = 0;
        // The top gap. The first row's height is added when child 0 is seen, and each later row's
        // height is added at its wrap.
        y = y + padding;
        boolean transTag = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            x = x + child.getMeasuredWidth() + padding;
            if (i == 0) {
                y = y + child.getMeasuredHeight() + padding;
            }
            if (i != getChildCount() - 1) {
                if ((x + getChildAt(i + 1).getMeasuredWidth() + padding) > getMeasuredWidth()) {
                    x = 0;
                    y = y + child.getMeasuredHeight() + padding;
                    // A type 2 child that wraps on width already starts a row, so the flag stops
                    // the forced break below from firing for it or for any later child.
                    if (Integer.parseInt(getChildAt(i + 1).getTag().toString()) == 2) {
                        transTag = true;
                    }
                } else if (!transTag && Integer.parseInt(child.getTag().toString()) != 2
                        && i != getChildCount() - 1) {
                    // the first tag of type 2 starts a new line
                    if (Integer.parseInt(getChildAt(i + 1).getTag().toString()) == 2) {
                        x = 0;
                        transTag = true;
                        y = y + child.getMeasuredHeight() + padding;
                    }
                }

            }
        }
        // Keeps the width super measured and takes the computed height.
        setMeasuredDimension(getMeasuredWidth(), y);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // RelativeLayout gives each child its size here, and the loop then reads it through
        // getWidth and getHeight while moving the child.
        super.onLayout(changed, l, t, r, b);

        int x = 0;
        int y = 0;
        boolean transTag = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            // Each child goes padding below the row's running y, and x restarts at 0 on every new
            // row.
            child.layout(x, padding + y, x + child.getWidth(), padding + y
                    + child.getHeight());
            x = x + child.getWidth() + padding;
            if (i != getChildCount() - 1) {
                if ((x + getChildAt(i + 1).getWidth() + padding) > getWidth()) {
                    x = 0;
                    y = y + child.getHeight() + padding;
                    if (Integer.parseInt(getChildAt(i + 1).getTag().toString()) == 2) {
                        transTag = true;
                    }
                } else if (!transTag && Integer.parseInt(child.getTag().toString()) != 2
                        && i != getChildCount() - 1) {
                    if (Integer.parseInt(getChildAt(i + 1).getTag().toString()) == 2) {
                        x = 0;
                        transTag = true;
                        y = y + child.getHeight() + padding;
                    }
                }

            }
            // Passes each child's final bounds to LogUtils.
            Rect rect = new Rect();
            child.getHitRect(rect);
            LogUtils.e("==" + getId(), i + " : " + rect.toString());
        }

    }

    void init() {
        padding = ScreenUtils.dpToPxInt(getContext(), 10);
        textPadding = ScreenUtils.dpToPxInt(getContext(), 5);
    }

    public void setTags(List<Tag> tags) {
        // Null or empty does nothing. Otherwise the views are appended to any existing children,
        // so a second call shows the tags twice.
        if (tags != null && tags.size() != 0) {
            for (Tag tag : tags) {
                TextView tv = new TextView(getContext());
                AbsListView.LayoutParams l = new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                tv.setLayoutParams(l);
                tv.setText(tag.getValue());
                // Side padding is double the vertical: 10 dp left and right, 5 dp top and bottom.
                tv.setPadding(textPadding * 2, textPadding, textPadding * 2, textPadding);
                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_rect_tag));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tv.setTextColor(Color.WHITE);
                // onMeasure and onLayout read this back to decide row breaks.
                tv.setTag(tag.getTag_type());
                addView(tv);
                LogUtils.e("==", tag.getSibling_id() + "  " + tag.getValue() + "  " + tag.getTag_type());
            }
        }
    }

}
