/*
 * Screen for choosing tags of one category, picked by the ordinal passed as the tag_type extra. On
 * create it asks the server for all tags, passing the last update time. When the reply is not the
 * latest, all five categories are saved to the database, and the list is then filled from the
 * database for the chosen category. Ticking a row adds or removes that tag in the TagShowView at
 * the top, and custom text can be added there too. The right title button returns the view's tags
 * as tag_mine with result code 0.
 */
package com.raldetix.mechat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.raldetix.mechat.adapter.TagShowAdapter;
import com.raldetix.mechat.application.R;
import com.raldetix.mechat.db.DataBaseUtils;
import com.raldetix.mechat.model.TagListModel;
import com.raldetix.mechat.network.NetworkApi;
import com.raldetix.mechat.util.LocalShared;
import com.raldetix.mechat.view.TagShowView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.model.Tag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddTagActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private List<Tag> mTagList = new ArrayList<Tag>();
	private ListView mTagChooseView;
	private EditText mInputEt;
	private TagShowView mTagView;
	private TagShowAdapter mTagAdapter;
	private Tag_Type mType;
	private LocalShared mShared;
	private long createTime;

	/**
	 * Declaration order matters: the ordinal indexes array_tag_name and the tag_type extra, and
	 * ordinal plus one is the database tag type.
	 */
	public enum Tag_Type {
		TYPE_Attributes, TYPE_Skill, TYPE_Watch, TYPE_listen, TYPE_play
	}

	private Response.Listener<TagListModel> mTagListListener = new Response.Listener<TagListModel>() {

		@Override
		public void onResponse(TagListModel data) {
			hideLoadingDialog();
			// The update time is saved and every category is inserted, not only mType, so the
			// database holds the whole reply; the list then reads from the database whether the
			// reply was fresh or not.
			if (!data.getIsLatest()) {
				mShared.setUpdateTagTime(System.currentTimeMillis());
				ArrayList<Tag> tags = new ArrayList<Tag>();
				tags.addAll(data.getAttributes());
				tags.addAll(data.getSkill_tags());
				tags.addAll(data.getHobbies_watch());
				tags.addAll(data.getHobbies_listen());
				tags.addAll(data.getHobbies_play());
				DataBaseUtils.getInstance().insertTag(tags);
			}
			mTagList.addAll(DataBaseUtils.getInstance().getSystemTagList(
					mType.ordinal() + 1));
			mTagAdapter.notifyDataSetChanged();
		}
	};

	private View.OnClickListener mTagItemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Removes the tapped view's tag from the adapter's checked list and redraws the rows.
			mTagAdapter.getCheckedTagList().remove(v.getTag());
			mTagAdapter.notifyDataSetChanged();
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_tag_layout);
		// A missing extra gives 0, TYPE_Attributes; a value outside 0..4 throws here.
		mType = Tag_Type.values()[getIntent().getIntExtra("tag_type", 0)];
		String[] res = getResources().getStringArray(R.array.array_tag_name);
		setTopTitle(res[mType.ordinal()]);
		initView();
		// mShared must be set before the request below reads the last update time.
		mShared = LocalShared.getInstance();
		createTime = System.currentTimeMillis();
		showLoadingDialog();
		NetworkApi.getTagList("all", mShared.getUpdateTagTime(),
				mTagListListener);
	}

	private List<Tag> getTypedTag(TagListModel data) {
		List<Tag> tagList = null;
		switch (mType) {
		case TYPE_Attributes:
			tagList = data.getAttributes();
			break;
		case TYPE_Skill:
			tagList = data.getSkill_tags();
			break;
		case TYPE_Watch:
			tagList = data.getHobbies_watch();
			break;
		case TYPE_listen:
			tagList = data.getHobbies_listen();
			break;
		case TYPE_play:
			tagList = data.getHobbies_play();
			break;
		}
		return tagList;
	}

	private void initView() {
		setRightView(R.drawable.icon_ok_selector);
		mTagView = (TagShowView) findViewById(R.id.tagShow_view);
		mTagView.setItemClickListener(mTagItemClickListener);
		@SuppressWarnings("unchecked")
		ArrayList<Tag> mineTags = (ArrayList<Tag>) getIntent()
				.getSerializableExtra("mine_tags");
		if (mineTags != null) {
			// mineTags may be null; then nothing is pre-filled and the adapter receives null too.
			mTagView.initTag(mineTags, mType.ordinal(), true);
		}
		// Attribute tags come only from the list, so the custom input row is hidden.
		if (mType == Tag_Type.TYPE_Attributes) {
			findViewById(R.id.ll_edit_tag).setVisibility(View.GONE);
		}

		mInputEt = (EditText) findViewById(R.id.input_et);
		findViewById(R.id.add_btn).setOnClickListener(this);

		mTagChooseView = (ListView) findViewById(R.id.choose_tag_lv);
		mTagAdapter = new TagShowAdapter(mContext, mTagList, mineTags);
		mTagAdapter.setTagClickListener(mTagListClickListener);
		mTagChooseView.setAdapter(mTagAdapter);
		// The adapter handles row clicks itself, which is why this activity's onItemClick is
		// empty.
		mTagChooseView.setOnItemClickListener(mTagAdapter);
	}

	private TagShowAdapter.OnTagClickListener mTagListClickListener = new TagShowAdapter.OnTagClickListener() {

		@Override
		public void onTagClick(int position, boolean isSelect) {
			if (isSelect) {
				mTagView.addTag(mTagList.get(position));
			} else {
				mTagView.removeTag(mTagList.get(position));
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onRightViewClick() {
		// Only attribute tags are limited, to between 1 and 4; with 5 selected the limit message
		// shows 4 and the screen stays open.
		if (mType == Tag_Type.TYPE_Attributes) {
			if (mTagView.getTags().size() == 0) {
				Toast.makeText(mContext, R.string.empty_attr_tips,
						Toast.LENGTH_SHORT).show();
				return;
			} else if (mTagView.getTags().size() > 4) {
				Toast.makeText(
						mContext,
						String.format(getString(R.string.tag_size_limit), 4),
						Toast.LENGTH_SHORT).show();
				return;
			}
		}
		Intent mResultIntent = new Intent();
		mResultIntent.putExtra("tag_mine", mTagView.getTags());

		setResult(0, mResultIntent);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Whole seconds on screen, truncated: 12.9 s is sent as 12.
		int ts = (int) ((System.currentTimeMillis() - createTime) / 1000);
		MobclickAgent.onEventValue(this, "TagEditingDuration", null, ts);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_btn:
			if (TextUtils.isEmpty(mInputEt.getText())) {
				Toast.makeText(mContext, R.string.please_input,
						Toast.LENGTH_SHORT).show();
			} else {
				String input = mInputEt.getText().toString();
				Map<String, String> map = new HashMap<String, String>();
				map.put("type", "custom");
				map.put("value", input);
				MobclickAgent.onEvent(mContext, getUmengClickId(), map);

				// A custom tag goes only to the top view, not into the choice list.
				mTagView.addTag(new Tag(input));
				mInputEt.setText("");
			}
			break;
		}
	}

	private String getUmengClickId() {
		String id = "";
		switch (mType) {

		case TYPE_Attributes:
			id = "ChooseCharacterTag";
			break;
		case TYPE_Skill:
			id = "ChooseSkillTag";
			break;
		// Watch, listen and play share one interest event id.
		default:
			id = "ChooseInterestTag";
			break;
		}

		return id;
	}
}
