/*
 * Lets the user pick target tags from a list backed by a local tag database, and shows the chosen
 * tags as removable chips in a horizontal strip. On open it requests the tag list with the stored
 * last-update time. If the server says the data is not the latest, it writes every tag category to
 * the database and resets that time, then loads the hot tags. Typing switches the list between hot
 * tags and tags matching the text. The adapter's checked list is the shared selection that list
 * clicks, chip removal and saving all read or change. The right title button saves the selection
 * to the profile, stores it locally, broadcasts a card refresh and returns the tags to the caller.
 */
package com.raldetix.mechat.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raldetix.mechat.Application;
import com.raldetix.mechat.adapter.TagShowAdapter;
import com.raldetix.mechat.application.R;
import com.raldetix.mechat.db.DataBaseUtils;
import com.raldetix.mechat.model.TagListModel;
import com.raldetix.mechat.model.UpdateProfileMode;
import com.raldetix.mechat.network.NetworkApi;
import com.raldetix.mechat.util.LocalShared;

import de.greenrobot.model.Tag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchByTagActivity extends BaseActivity implements View.OnClickListener {
    private HorizontalScrollView mTagScrollView;
    private LinearLayout mTagLayout;
    private DisplayMetrics dm;
    /**
     * The right margin is 6dp converted to pixels, for example 12px at density 2.0.
     */
    private LinearLayout.LayoutParams mTagParams;
    /**
     * 15dp in pixels, for example 30px at density 2.0. It is used as both the width and the height
     * of the chip's delete icon.
     */
    private int mCloseIconSize;
    private EditText mEditText;
    private TagShowAdapter mAdapter;
    /**
     * The adapter holds this same list, so it is always changed in place and never replaced.
     */
    private ArrayList<Tag> mTagData = new ArrayList<Tag>();
    /**
     * Indexed by tag_type minus one: type 1 gives blue and type 5 gives green. A null type or a
     * type of 0 or less falls back to blue.
     */
    private int[] resIds = new int[]{R.drawable.bg_tag_blue, R.drawable.bg_tag_purple, R.drawable.bg_tag_red,
            R.drawable.bg_tag_yellow, R.drawable.bg_tag_green};
    private LocalShared mShared;
    private Gson mGson;
    /**
     * Created during construction on the main thread, so delayed posts run on the UI thread.
     */
    private Handler mHandler = new Handler();

    private Response.Listener mUpdateInfoListener = new Response.Listener<UpdateProfileMode>() {
        @Override
        public void onResponse(UpdateProfileMode mode) {
            hideLoadingDialog();
            // Any other msg only hides the loading dialog and leaves the screen open.
            if (Api_Success.equals(mode.msg)) {
                // A null tag list leaves the previously stored JSON untouched.
                if (mode.me.target_tags != null) {
                    mShared.saveTargetTagInfo(mGson.toJson(mode.me.target_tags));
                }

                Application.getInstance().updateUser(mode.me);


                sendBroadcast(new Intent(Broadcast_Refresh_card));
                Intent intent = new Intent();
                intent.putExtra(TargetTag, mode.me.target_tags);
                // The result code is RESULT_CANCELED even after a successful save. The caller
                // reads the tags from the TargetTag extra.
                setResult(Activity.RESULT_CANCELED, intent);
                finish();
            }
        }
    };


    private Response.Listener<TagListModel> mTagListListener = new Response.Listener<TagListModel>() {
        @Override
        public void onResponse(TagListModel model) {
            hideLoadingDialog();
            // The update time is reset before the tags are inserted. Hot tags are then appended to
            // mTagData without clearing it first.
            if (!model.getIsLatest()) {
                mShared.setUpdateTagTime(System.currentTimeMillis());
                ArrayList<Tag> mAllTags = new ArrayList<Tag>();
                mAllTags.addAll(model.getAttributes());
                mAllTags.addAll(model.getSkill_tags());
                mAllTags.addAll(model.getHobbies_watch());
                mAllTags.addAll(model.getHobbies_listen());
                mAllTags.addAll(model.getHobbies_play());
                DataBaseUtils.getInstance().insertTag(mAllTags);
            }
            mTagData.addAll(DataBaseUtils.getInstance().getHotTagList());
            mAdapter.notifyDataSetChanged();

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_by_tag_layout);
        mShared = LocalShared.getInstance();
        mGson = new Gson();
        initView();
        showLoadingDialog();
        // Asks for all categories; the stored time lets the server reply that the local copy is
        // already the latest.
        NetworkApi.getTagList("all", mShared.getUpdateTagTime(), mTagListListener);
    }

    @Override
    public void onRightViewClick() {
        Map<String, String> params = new HashMap<String, String>();
        // There are three outcomes. A changed selection sends the ids joined by commas, with the
        // trailing comma cut, so ids 4, 9 and 12 become "4,9,12". An unchanged selection leaves
        // params empty and just finishes. An empty selection sends an empty target_tags value.
        if (mAdapter.getCheckedTagList() != null && mAdapter.getCheckedTagList().size() != 0) {
            if (checkIsChange()) {

                StringBuilder sb = new StringBuilder();
                StringBuilder sb2 = new StringBuilder();
                for (Tag itemTag : mAdapter.getCheckedTagList()) {
                    sb.append(itemTag.getValue()).append(",");
                    sb2.append(itemTag.getTag_id()).append(",");
                }
                params.put("target_tags", sb2.substring(0, sb2.length() - 1));
            }
        } else {
            params.put("target_tags", "");
        }
        if (params.size() != 0) {
            showLoadingDialog();
            NetworkApi.updateProfile(params, mUpdateInfoListener);
        } else {
            finish();
        }
    }

    private void initView() {
        setTopTitle(R.string.title_want);
        setRightView(R.drawable.icon_ok_selector);
        mTagScrollView = (HorizontalScrollView) findViewById(R.id.sv_tag);
        mTagLayout = (LinearLayout) findViewById(R.id.ll_tag);

        dm = getResources().getDisplayMetrics();
        mTagParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mTagParams.rightMargin = (int) (6 * dm.density);
        mCloseIconSize = (int) (15 * dm.density);

        mEditText = (EditText) findViewById(R.id.et_add_tag);
        mEditText.addTextChangedListener(mTextWatcher);
        mEditText.setOnFocusChangeListener(mFocusChangeListener);
        // getMineTag adds chips, so it must run after mTagLayout is found. The saved tags it
        // returns, which are null when nothing is stored, become the adapter's initial selection.
        mAdapter = new TagShowAdapter(mContext, mTagData, getMineTag());
        mAdapter.setTagClickListener(mTagClickListener);
        mAdapter.setLimitCount(3);
        mAdapter.setEqualType(false);
        ListView mTagList = (ListView) findViewById(R.id.lv_tag);
        mTagList.setAdapter(mAdapter);
        mTagList.setOnItemClickListener(mAdapter);
    }


    /**
     * The Tag object is set as the view's tag so that findViewWithTag and onClick can map a chip
     * back to its tag. Text is 16sp and white.
     */
    private View getItemTagView(Tag tag) {
        TextView itemView = new TextView(mContext);
        if (tag.getTag_type() != null && tag.getTag_type() > 0) {
            itemView.setBackgroundResource(resIds[tag.getTag_type() - 1]);
        } else {
            itemView.setBackgroundResource(R.drawable.bg_tag_blue);
        }
        itemView.setLayoutParams(mTagParams);
        Drawable right = mContext.getResources().getDrawable(R.drawable.icon_tag_delete);
        right.setBounds(0, 0, mCloseIconSize, mCloseIconSize);
        itemView.setCompoundDrawables(null, null, right, null);
        itemView.setText(tag.getValue());
        itemView.setTextColor(Color.WHITE);
        itemView.setTag(tag);
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        itemView.setOnClickListener(this);
        return itemView;
    }

    private TagShowAdapter.OnTagClickListener mTagClickListener = new TagShowAdapter.OnTagClickListener() {
        @Override
        public void onTagClick(int index, boolean isSelect) {
            // The index refers to mTagData, the list currently shown.
            final Tag selectTag = mTagData.get(index);
            if (isSelect) {
                mTagLayout.addView(getItemTagView(selectTag));
                // The 100 ms delay lets layout include the new chip before the strip scrolls to
                // its right end.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mTagScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                    }
                }, 100);
            } else {
                // findViewWithTag matches the chip whose tag equals the deselected Tag.
                mTagLayout.removeView(mTagLayout.findViewWithTag(selectTag));
            }
        }
    };

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Empties the list in place so the adapter keeps the same instance.
            mTagData.removeAll(mTagData);
            // Empty text shows the tips and the hot tags; any other text lists the tags that the
            // database matches against it.
            if (TextUtils.isEmpty(editable)) {
                findViewById(R.id.tv_tag_tips).setVisibility(View.VISIBLE);
                mTagData.addAll(DataBaseUtils.getInstance().getHotTagList());

            } else {
                findViewById(R.id.tv_tag_tips).setVisibility(View.GONE);
                mTagData.addAll(DataBaseUtils.getInstance().getLikedTagList(editable.toString()));
            }
            mAdapter.notifyDataSetChanged();
        }
    };
    private View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {

        }
    };

    private ArrayList<Tag> getMineTag() {
        ArrayList<Tag> mPreTargetTag = null;
        if (!TextUtils.isEmpty(mShared.getTargetTagInfo())) {

            // The stored JSON is the same form saveTargetTagInfo writes, a list of Tag objects.
            mPreTargetTag = mGson.fromJson(
                    mShared.getTargetTagInfo(),
                    new TypeToken<ArrayList<Tag>>() {
                    }.getType()
            );
            for (Tag itemTag : mPreTargetTag) {
                mTagLayout.addView(getItemTagView(itemTag));
            }
        }
        return mPreTargetTag;
    }


    /**
     * Returns true when nothing is checked. Otherwise it compares the JSON of the checked list
     * with the stored string exactly, so the same tags in a different order count as a change.
     */
    private boolean checkIsChange() {
        if (mAdapter.getCheckedTagList() == null || mAdapter.getCheckedTagList().size() <= 0) {
            return true;
        } else if (mGson.toJson(mAdapter.getCheckedTagList()).equals(mShared.getTargetTagInfo())) {
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        // Removes both the chip and its tag from the adapter's selection, then refreshes the list
        // so the two stay in step.
        mTagLayout.removeView(view);
        mAdapter.getCheckedTagList().remove(view.getTag());
        mAdapter.notifyDataSetChanged();
    }
}
