/*
 * Shows a pageable, shuffled block of colored tag chips for the user to pick from. Construction
 * shows a loading dialog and requests the tag list, passing the last update time kept in
 * LocalShared. The response handler refreshes the local database when the server says the list is
 * not the latest, then loads tags from the database, shuffles them and lays out the first page.
 * layoutView fills at most four rows starting at pageFirstIndex and leaves pageFirstIndex at the
 * start of the next page, so each changeNextPage call moves on one page. Taps on a chip are
 * forwarded to the listener set with setTagClickListener.
 */
package com.raldetix.mechat.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.raldetix.mechat.application.R;
import com.raldetix.mechat.db.DataBaseUtils;
import com.raldetix.mechat.dialog.LoadingDialog;
import com.raldetix.mechat.model.TagListModel;
import com.raldetix.mechat.network.NetworkApi;
import com.raldetix.mechat.util.LocalShared;

import de.greenrobot.model.Tag;

import java.util.ArrayList;
import java.util.Collections;

public class TagChooseView extends LinearLayout implements View.OnClickListener {

    private DisplayMetrics dm;
    /**
     * Used only to measure tag text for row breaks; its size comes from font_tag_size, not the
     * 16sp the chips are drawn with.
     */
    private Paint mPaint;
    /**
     * Fixed 17dp allowance added to each tag's measured text width when deciding row breaks.
     */
    private float mPicSize;
    private Context mContext;
    private LayoutParams mTagParams;
    private View.OnClickListener mTagClickListener;
    /**
     * Index into mDataList of the first tag on the next page; starts at 0 and is rewritten by
     * every layoutView pass.
     */
    private int pageFirstIndex;
    private ArrayList<Tag> mDataList = new ArrayList<Tag>();
    private LoadingDialog mLoadingDialog;
    private LocalShared mShared;

    public TagChooseView(Context context) {
        this(context, null);
    }

    public TagChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        // Starts the network load right away, so every new instance issues a request and shows the
        // loading dialog.
        initTags();
    }

    private void init(Context context) {
        mContext = context;
        mShared = LocalShared.getInstance();
        mLoadingDialog = new LoadingDialog(context);
        dm = context.getResources().getDisplayMetrics();
        mPicSize = 17 * dm.density;
        mPaint = new Paint();
        mPaint.setTextSize(context.getResources()
                .getDimensionPixelSize(R.dimen.font_tag_size));
        mTagParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        mTagParams.rightMargin = (int) (6 * dm.density);
        mTagParams.bottomMargin = (int) (6 * dm.density);
        setOrientation(VERTICAL);
    }

    public void initTags() {
        mLoadingDialog.show();
        NetworkApi.getTagList("all", mShared.getUpdateTagTime(),
                mTagListListener);
    }

    private Response.Listener<TagListModel> mTagListListener = new Response.Listener<TagListModel>() {

        @Override
        public void onResponse(TagListModel response) {
            mLoadingDialog.dismiss();
            // Only a non-latest response is written to the database; in both cases the tags shown
            // come from the database read below.
            if (!response.getIsLatest()) {
                // 保存更新的Tag时间
                mShared.setUpdateTagTime(System.currentTimeMillis());
                ArrayList<Tag> mAllTags = new ArrayList<Tag>();
                mAllTags.addAll(response.getAttributes());
                mAllTags.addAll(response.getSkill_tags());
                mAllTags.addAll(response.getHobbies_watch());
                mAllTags.addAll(response.getHobbies_listen());
                mAllTags.addAll(response.getHobbies_play());
                // 从网络更新本地数据
                DataBaseUtils.getInstance().insertTag(mAllTags);
            }

            // Appends the database tags to whatever mDataList already holds, then shuffles the
            // whole list so tag order is random.
            mDataList.addAll(DataBaseUtils.getInstance().getSystemTagListWithOut(1));
            // 随机排列Tag
            Collections.shuffle(mDataList);
            layoutView();
        }

    };

    public void changeNextPage() {
        // Relies on the pageFirstIndex left by the previous layoutView; once a page reaches the
        // last tag with fewer than four closed rows it is 0, so paging starts over.
        layoutView();
    }

    public void setTagClickListener(View.OnClickListener clickListener) {
        mTagClickListener = clickListener;
    }

    private int[] resIds = new int[] { R.drawable.bg_tag_blue,
            R.drawable.bg_tag_purple, R.drawable.bg_tag_red,
            R.drawable.bg_tag_yellow, R.drawable.bg_tag_green };

    // Fills up to four rows of tags starting at pageFirstIndex and remembers where the next page starts
    private void layoutView() {
        removeAllViews();
        float rowLength = 0f;
        int rowFirstIndex = pageFirstIndex;
        int rowIndex = 0;
        for (int i = pageFirstIndex; i < mDataList.size(); i++) {
            Tag item = mDataList.get(i);
            // Width a tag takes in a row: text width plus the icon allowance plus the right
            // margin.
            float itemLength = mPaint.measureText(item.getValue()) + mPicSize
                    + mTagParams.rightMargin;
            rowLength += itemLength;
            // With a 300px wide view and tags 100px each, rows close at i = 3, 6, 9 and 12, each
            // holding three tags; at i = 13 rowIndex is 4, the loop stops and the next page starts
            // at tag 12.
            if (rowIndex == 4) {
                pageFirstIndex = i - 1;
                break;
            }
            if (i == mDataList.size() - 1) {
                // Reaching the last tag points the next page back to the first tag; only a page
                // that closes its fourth row on this same tag overrides that after the loop.
                pageFirstIndex = 0;
            }
            // The tag that overflows is left out of the closed row and starts the next one, so
            // rowLength restarts at its width.
            if (rowLength > getWidth()) {
                rowIndex++;
                rowLength = itemLength;
                addRow(rowFirstIndex, i);
                rowFirstIndex = i;
            }
        }
        // The row being filled when the list ends shows too; a page that is already full leaves
        // the tag it held back to start the next page.
        if (rowIndex < 4) {
            addRow(rowFirstIndex, mDataList.size());
        } else {
            pageFirstIndex = rowFirstIndex;
        }
    }

    private void addRow(int from, int to) {
        LinearLayout rowLayout = new LinearLayout(mContext);
        rowLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        for (int j = from; j < to; j++) {
            rowLayout.addView(getItemView(mDataList.get(j)));
        }
        addView(rowLayout);
    }

    private TextView getItemView(Tag tag) {
        TextView itemView = new TextView(mContext);
        // Tag types 1 to 5 pick the blue, purple, red, yellow and green backgrounds in that order;
        // any other type is outside resIds.
        itemView.setBackgroundResource(resIds[tag.getTag_type() - 1]);
        itemView.setLayoutParams(mTagParams);
        itemView.setText(tag.getValue());
        itemView.setTextColor(0xffffffff);
        // The Tag is stored on the view so the click listener can read which tag was tapped.
        itemView.setTag(tag);
        itemView.setOnClickListener(this);
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return itemView;
    }

    @Override
    public void onClick(View v) {
        if (mTagClickListener != null) {
            mTagClickListener.onClick(v);
        }
    }
}
