/*
 * Fills a flow layout with text labels for tags that two profiles share. Tags from the viewer's
 * target list that the other profile also has come first, in orange with a check mark; then any
 * other shared tags follow in blue.
 */
package com.raldetix.mechat.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldetix.mechat.application.R;
import com.raldetix.mechat.model.PersonalInfoModel;

import de.greenrobot.model.Tag;

import java.util.ArrayList;

public class CardSameTagView extends FlowLayout {
	private int orangeColor, blueColor;
	private Context mContext;
	private ViewGroup.MarginLayoutParams mLayoutParams;

	public CardSameTagView(Context context) {
		this(context, null);
	}

	public CardSameTagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		blueColor = Color.parseColor("#4EA0C6");
		orangeColor = mContext.getResources().getColor(R.color.text_orange);
		// One MarginLayoutParams instance is shared by every label this view adds.
		mLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setMaxLineNum(2);
	}

	/**
	 * Views are appended, and existing children are not removed first. A missing tag list counts
	 * as empty.
	 */
	public void setInfoData(PersonalInfoModel me, PersonalInfoModel other) {
		if (me == null || other == null) {
			return;
		}
		// Each pool joins the skill tags and the three hobby lists.
		ArrayList<Tag> meAllTagList = new ArrayList<Tag>();
		if (me.getSkill_tags() != null) meAllTagList.addAll(me.getSkill_tags());
		if (me.getHobbies_watch() != null) meAllTagList.addAll(me.getHobbies_watch());
		if (me.getHobbies_listen() != null) meAllTagList.addAll(me.getHobbies_listen());
		if (me.getHobbies_play() != null) meAllTagList.addAll(me.getHobbies_play());
		ArrayList<Tag> otherAllTagList = new ArrayList<Tag>();
		if (other.getSkill_tags() != null) otherAllTagList.addAll(other.getSkill_tags());
		if (other.getHobbies_watch() != null) otherAllTagList.addAll(other.getHobbies_watch());
		if (other.getHobbies_listen() != null) otherAllTagList.addAll(other.getHobbies_listen());
		if (other.getHobbies_play() != null) otherAllTagList.addAll(other.getHobbies_play());

		// Matching uses Tag.equals through ArrayList.contains.
		if (me.target_tags != null && me.target_tags.size() > 0) {
			for (Tag itemTag : me.target_tags) {
				if (otherAllTagList.contains(itemTag)) {
					TextView itemTagTv = new TextView(mContext);
					itemTagTv.setText(itemTag.getValue() + "√ | ");
					itemTagTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					itemTagTv.setTextColor(orangeColor);
					itemTagTv.setLayoutParams(mLayoutParams);
					addView(itemTagTv);
					// remove drops only the first equal entry, so a tag listed twice by the other
					// profile can still appear once in blue.
					otherAllTagList.remove(itemTag);
				}
			}
		}
		// Remaining tags of the other profile that also appear anywhere in the viewer's pool are
		// listed in blue, without the check mark.
		for (Tag item : otherAllTagList) {
			if (meAllTagList.contains(item)) {
				TextView itemTagTv = new TextView(mContext);
				itemTagTv.setText(item.getValue() + " | ");
				itemTagTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				itemTagTv.setTextColor(blueColor);
				itemTagTv.setLayoutParams(mLayoutParams);
				addView(itemTagTv);
			}
		}

	}
}
