/*
 * Grid or list adapter for Tags that shows a check mark for each tag in checkedTagList. The
 * adapter is also the item click listener. onItemClick toggles the row's check view, adds or
 * removes the tag, enforces limitCount and reports the change through OnTagClickListener.
 * getCheckedTagList returns the same list object the adapter changes, so a caller that passed its
 * list in sees every change.
 */
package com.raldetix.mechat.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.raldetix.mechat.application.R;

import de.greenrobot.model.Tag;

import java.util.ArrayList;
import java.util.List;

public class TagShowAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {


    public interface OnTagClickListener {

        /**
         * Receives the clicked position and the new checked state.
         */
        void onTagClick(int position, boolean isCheck);
    }

    /**
     * May be null until the first click, which creates it.
     */
    private ArrayList<Tag> checkedTagList;

    private List<Tag> mTagList;

    private LayoutInflater mInflater;

    private Resources mResources;
    private Context mContext;

    /**
     * When false, getView clears the similar-type flag on each Tag object it shows.
     */
    private boolean isSimilarType = true;
    private OnTagClickListener mTagClickListener;

    /**
     * -1 means no limit on how many tags can be checked.
     */
    private int limitCount = -1;
    /**
     * Format string that takes limitCount for the limit-reached message.
     */
    private String formatString;


    public TagShowAdapter(Context context, List<Tag> mTagList, ArrayList<Tag> checkedTagList) {
        this.mContext = context;
        mResources = context.getResources();
        mInflater = LayoutInflater.from(context);
        this.mTagList = mTagList;
        this.checkedTagList = checkedTagList;
        formatString = context.getString(R.string.tag_size_limit);
    }

    public ArrayList<Tag> getCheckedTagList() {
        return checkedTagList;
    }

    public void setEqualType(boolean isEqualType) {
        this.isSimilarType = isEqualType;
    }

    public void setTagClickListener(OnTagClickListener mListener) {
        mTagClickListener = mListener;
    }

    public void setLimitCount(int count) {
        limitCount = count;
    }

    @Override
    public int getCount() {
        return mTagList.size();
    }

    @Override
    public Object getItem(int position) {
        return mTagList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        Holder mHolder;
        if (view == null) {
            view = mInflater.inflate(R.layout.item_tag_show_layout, null);
            mHolder = new Holder();
            mHolder.mTagView = (TextView) view.findViewById(R.id.item_tag_tv);
            mHolder.mCheckView = (ImageView) view.findViewById(R.id.item_tag_iv);
            view.setTag(mHolder);
        } else {
            mHolder = (Holder) view.getTag();
        }
        Tag mTag = mTagList.get(position);
        // This changes the shared Tag object, not just the row.
        if (!isSimilarType) {
            mTag.setIsSimilarType(false);
        }
        mHolder.mTagView.setText(mTag.getValue());
        mHolder.mTagView.setTextColor(getTextTagColor(mTag.getTag_type()));

        // contains uses Tag.equals, so an equal tag from another list also shows as checked.
        if (checkedTagList != null && checkedTagList.contains(mTag)) {
            mHolder.mCheckView.setSelected(true);
        } else {
            mHolder.mCheckView.setSelected(false);
        }
        return view;
    }

    private int getTextTagColor(int tagType) {
        int colorDefault;
        // Types 1 to 5 each map to a color; any other type is shown in orange.
        switch (tagType) {
            case 1:
                colorDefault = mResources.getColor(R.color.bg_blue);
                break;
            case 2:
                colorDefault = mResources.getColor(R.color.purple);
                break;
            case 3:
                colorDefault = mResources.getColor(R.color.red);
                break;
            case 4:
                colorDefault = mResources.getColor(R.color.yellow_tag);
                break;
            case 5:
                colorDefault = mResources.getColor(R.color.green);
                break;
            default:
                colorDefault = mResources.getColor(R.color.text_orange);
                break;
        }

        return colorDefault;
    }


    private class Holder {
        TextView mTagView;
        ImageView mCheckView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageView mImageView = (ImageView) view.findViewById(R.id.item_tag_iv);
        if (checkedTagList == null) {
            checkedTagList = new ArrayList<Tag>();
        }
        // The limit only blocks checking a new tag; unchecking always goes through. With a limit
        // of 3 and 3 checked, tapping an unchecked tag shows the message, while tapping a checked
        // tag unchecks it.
        if (!mImageView.isSelected() && limitCount != -1 && checkedTagList.size() >= limitCount) {
            Toast.makeText(mContext, String.format(formatString, limitCount), Toast.LENGTH_SHORT).show();
            return;
        }
        // The current state is read from the row's check view, not from checkedTagList.
        mImageView.setSelected(!mImageView.isSelected());

        Tag mTag = mTagList.get(position);

        if (mImageView.isSelected()) {
            checkedTagList.add(mTag);
        } else {
            // remove uses equals and removes the first equal tag.
            checkedTagList.remove(mTag);
        }
        if (mTagClickListener != null) {
            mTagClickListener.onTagClick(position, mImageView.isSelected());
        }
    }
}
