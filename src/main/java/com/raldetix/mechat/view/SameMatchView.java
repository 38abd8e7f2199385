/*
 * Inflates layout_match_same into this RelativeLayout and keeps references to its three text
 * views. It also sets its own layout parameters to full parent width and wrapped height.
 */
package com.raldetix.mechat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldetix.mechat.application.R;
import com.raldetix.mechat.model.PersonalInfoModel;

public class SameMatchView extends RelativeLayout{
	
	private TextView tv_watch,tv_play,tv_listener;

	public SameMatchView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	public SameMatchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public SameMatchView(Context context){
		super(context);
		initView();
	}

	void initView() {
		// With this view passed as the root, the inflated children are attached here and the
		// returned view is this layout itself, so the lookups search its own children.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_match_same, this);
		tv_watch = (TextView) view.findViewById(R.id.tv_same_watch);
		tv_play = (TextView) view.findViewById(R.id.tv_same_play);
		tv_listener = (TextView) view.findViewById(R.id.tv_same_listener);
		setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}
	
	public void setModel(PersonalInfoModel model){
		
	}

}
