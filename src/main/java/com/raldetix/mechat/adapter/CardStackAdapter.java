/*
 * Adapter for a stack of person cards held in mData. Positions count from the end of the list, so
 * position 0 is the most recently added model, and pop removes that same element. getView wraps
 * each card in a FrameLayout and reuses the card held inside. getCardView fills in name, age,
 * avatar, gender, up to four attribute tags and a same-tag strip. Tags the viewer also chose are
 * marked by comparing against meInfo's target tags. add, pop and getCardModel lock mLock around
 * the list.
 */
package com.raldetix.mechat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldetix.mechat.application.R;
import com.raldetix.mechat.model.PersonalInfoModel;
import com.raldetix.mechat.view.CardSameTagView;
import com.raldetix.mechat.view.SkewTextView;
import com.squareup.picasso.Picasso;

import de.greenrobot.model.Tag;

import java.util.ArrayList;
import java.util.Collection;

public class CardStackAdapter extends BaseAdapter {

    /**
     * Own copy of the models in insertion order; the last element is shown as position 0.
     */
    private ArrayList<PersonalInfoModel> mData;
    private final Context mContext;
    /**
     * The viewer's own profile, used to highlight shared tags. The one-argument constructor passes
     * null, and initAttrView checks for that.
     */
    private PersonalInfoModel meInfo;
    private final Object mLock = new Object();
    private LinearLayout.LayoutParams mAttrParams;


    public CardStackAdapter(Context context) {
        this(context, null, new ArrayList<PersonalInfoModel>());
    }


    public CardStackAdapter(Context context, PersonalInfoModel meInfo, Collection<? extends PersonalInfoModel> data) {
        mContext = context;
        // The ArrayList constructor copies the elements, so later changes to the caller's
        // collection do not reach the adapter.
        mData = new ArrayList<PersonalInfoModel>(data);
        this.meInfo = meInfo;
        mAttrParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // A negative top margin of 10dp makes the tag views overlap vertically; at density 3.0
        // this is -30 px. The one params object is shared by every tag view.
        mAttrParams.topMargin = -(int) (10 * mContext.getResources().getDisplayMetrics().density);
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        // View tree: an outer FrameLayout holds a background FrameLayout (when
        // shouldFillCardBackground is true), which holds the card at child index 0. The reuse
        // branch relies on that layout.
        FrameLayout layout = (FrameLayout) contentView;
        if (layout == null) {
            layout = new FrameLayout(mContext);
            FrameLayout cardBackground;
            if (shouldFillCardBackground()) {
                cardBackground = new FrameLayout(mContext);
                layout.addView(cardBackground);
            } else
                cardBackground = layout;

            View card = getCardView(position, getCardModel(position), null, parent);
            cardBackground.addView(card);
        } else {
            FrameLayout cardBackground;
            if (shouldFillCardBackground())
                cardBackground = (FrameLayout) layout.getChildAt(0);
            else
                cardBackground = layout;

            View card = cardBackground.getChildAt(0);
            View updatedCardView = getCardView(position, getCardModel(position), card, parent);
            if (updatedCardView != card) {
                layout.removeView(card);
                layout.addView(updatedCardView);
            }
        }

        return layout;
    }

    /**
     * Protected so subclasses can supply a different card. With a non-null convertView this
     * version rebinds and returns the same view.
     */
    protected View getCardView(int position, PersonalInfoModel model, View convertView, ViewGroup parent) {
        TextView tvName;
        TextView tvAge;
        ImageView imAvatar;
        ImageView imGender;

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_match_card, parent, false);
            assert convertView != null;
        }

        tvName = ((TextView) convertView.findViewById(R.id.tv_card_name));
        tvAge = (TextView) convertView.findViewById(R.id.tv_card_age);
        imAvatar = (ImageView) convertView.findViewById(R.id.iv_card_avatar);
        imGender = (ImageView) convertView.findViewById(R.id.iv_card_gender);

        tvName.setText(model.getNickname());
        tvAge.setText(model.getAge());
        if (!TextUtils.isEmpty(model.getAvatar()))
            Picasso.with(getContext())
                    .load(model.getAvatar())
                    .into(imAvatar);
        else {
            // A recycled card drops the last person's picture.
            Picasso.with(getContext()).cancelRequest(imAvatar);
            imAvatar.setImageResource(R.drawable.ic_launcher);
        }
        // Gender 0 shows the girl icon; every other value shows the boy icon.
        imGender.setImageResource(model.getGender() == 0 ? R.drawable.icon_card_girl : R.drawable.icon_card_boy);

        //标签
        initAttrView(model, convertView);

        // 匹配出同类标签
        CardSameTagView sameTv = (CardSameTagView) convertView.findViewById(R.id.tv_same_card_tag);
        // Cleared before binding so a recycled card does not keep the previous person's shared-tag
        // views.
        sameTv.removeAllViews();
        sameTv.setInfoData(meInfo, model);

        return convertView;
    }

    /**
     * Clears the similar-type flag on every target tag of this model, then replaces the attribute
     * views in ll_card_attr.
     */
    private void initAttrView(PersonalInfoModel model, View convertView) {
        // Cleared before filling so a recycled card does not stack new tags on top of the old
        // ones.
        LinearLayout mAttrLayout = (LinearLayout) convertView.findViewById(R.id.ll_card_attr);
        mAttrLayout.removeAllViews();
        if (model.target_tags != null && model.target_tags.size() > 0) {
            for (Tag itemTarget : model.target_tags) {
                itemTarget.setIsSimilarType(false);
            }
        }
        int orangeColor = mContext.getResources().getColor(R.color.text_orange);

        if (model.getAttributes() != null && model.getAttributes().size() > 0) {
            for (int i = 0; i < model.getAttributes().size(); i++) {
                // Returns once the index reaches 4, so only attributes 0 to 3 are shown.
                if (i > 3) { // 最多显示4个标签
                    return;
                }
                SkewTextView itemView = new SkewTextView(mContext);
                // 如果对方选择的标签在我的标签里,就标记为橙黄色显示
                if (meInfo != null && meInfo.target_tags != null && meInfo.target_tags.size() > 0
                        && meInfo.target_tags.contains(model.getAttributes().get(i))) {
                    itemView.setTextColor(orangeColor);
                    if (model.getAttributes().get(i).getValue().length() > 3) {
                        itemView.setText(model.getAttributes().get(i).getValue().substring(0, 3) + "√");
                    } else {
                        itemView.setText(model.getAttributes().get(i).getValue() + "√");
                    }
                } else {
                    itemView.setTextColor(Color.parseColor("#4EA0C6"));
                    if (model.getAttributes().get(i).getValue().length() > 3) {
                        itemView.setText(model.getAttributes().get(i).getValue().substring(0, 3));
                    } else {
                        itemView.setText(model.getAttributes().get(i).getValue());
                    }
                }

                itemView.setLayoutParams(mAttrParams);
                itemView.setBackgroundResource(R.drawable.bg_card_light_tip);
                itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                mAttrLayout.addView(itemView);
            }
        }
    }

    /**
     * Always true here, so every card gets its own background frame. A subclass returning false
     * places the card straight in the outer layout.
     */
    public boolean shouldFillCardBackground() {
        return true;
    }

    public void add(PersonalInfoModel item) {
        synchronized (mLock) {
            mData.add(item);
        }
        notifyDataSetChanged();
    }

    /**
     * Removes the last element, which is position 0 (the top card). On an empty list remove(-1)
     * throws IndexOutOfBoundsException.
     */
    public PersonalInfoModel pop() {
        PersonalInfoModel result;
        synchronized (mLock) {
            result = mData.remove(mData.size() - 1);
        }
        notifyDataSetChanged();
        return result;
    }

    @Override
    public Object getItem(int position) {
        return getCardModel(position);
    }

    /**
     * Reverses the index: with 5 models, position 0 maps to index 4 and position 4 to index 0.
     */
    public PersonalInfoModel getCardModel(int position) {
        synchronized (mLock) {
            return mData.get(mData.size() - 1 - position);
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the model's hashCode, so two models with equal hashes get the same id.
        return getItem(position).hashCode();
    }

    public Context getContext() {
        return mContext;
    }


}
