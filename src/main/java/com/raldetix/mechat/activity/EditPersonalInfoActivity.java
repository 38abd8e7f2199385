/*
 * Edits the signed-in user's profile, which arrives as a serialized PersonalInfoModel in the
 * launching intent. Each edit the user makes is stored in mChangeParams under its request key. Tag
 * and signature edits return through onActivityResult from separate activities, and photo slots
 * are filled through the crop, upload and delete callbacks of ChoosePicBaseActivity. Saving first
 * runs checkInput, then sends only the changed fields through NetworkApi.updateProfile. A
 * successful reply updates the app-wide user, passes it back to the caller and closes the screen.
 * Backing out with pending changes asks whether to save first.
 */
package com.raldetix.mechat.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.raldetix.mechat.Application;
import com.raldetix.mechat.application.R;
import com.raldetix.mechat.dialog.WarningDialog;
import com.raldetix.mechat.dialog.WarningMessageDialog;
import com.raldetix.mechat.model.PersonalInfoModel;
import com.raldetix.mechat.model.UpdateProfileMode;
import com.raldetix.mechat.network.NetworkApi;
import com.raldetix.mechat.view.DynamicAlbumView;
import com.raldetix.mechat.view.TagShowView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.model.Tag;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The field views, mDataMode, mChangeParams and the date state are shared by the listeners below,
 * so any listener may change what the next save sends.
 */
public class EditPersonalInfoActivity extends ChoosePicBaseActivity
        implements View.OnClickListener {
    private EditText        mNickEt;
    private TextView        mBirthTv;
    private TextView        mGenderTv;
    private TextView        mSignTv;
    private EditText        mPositionEt;
    private TagShowView     mAttrTv;
    private TagShowView     mSkillTv;
    private TagShowView     mWatchTv;
    private TagShowView     mListenTv;
    private TagShowView     mPlayTv;
    private RadioGroup      mGenderGroup;
    private DynamicAlbumView mPhotoView;
    /**
     * Photo string read from the album right after loading, kept as the baseline that
     * onRightViewClick compares against to decide whether "photos" must be sent.
     */
    private String          photoUrls;

    private PersonalInfoModel mDataMode;
    private FrameLayout.LayoutParams mCoverLayoutParams;
    private ImageView       mChoosedPhotoView;
    /**
     * Set by mChooseTagListener before the tag picker opens; all five tag rows share Request_Tag,
     * so this is the only record of which row the returned tags belong to.
     */
    private AddTagActivity.Tag_Type mClickTag;
    /**
     * True when the tapped photo slot was empty, so onCropFinish knows to ask the album for a
     * further slot.
     */
    private boolean         isAddPic = false;

    /**
     * File-size limits that choose the decode sample size in scaleAndRotatePic.
     */
    private final int       Size_2M = 2*1024*1024;
    private final int       Size_1M = 1*1024*1024;
    /**
     * Request codes that tell onActivityResult which child activity is answering.
     */
    private final int       Request_Tag = 103;
    private final int       Request_Edit_Sign = 104;

    /**
     * Only fields the user actually changed, keyed by the parameter names sent to updateProfile;
     * an empty map means nothing is pending.
     */
    private Map<String, String> mChangeParams = new HashMap<String, String>();
    private DatePickerDialog    mDateDialog;
    private Calendar            mCalendar;
    /**
     * The same pattern both parses the shown birth date and formats the picked one, so they must
     * stay in agreement.
     */
    private SimpleDateFormat    mFormat = new SimpleDateFormat("yyyy/MM/dd");
    /**
     * Reused on each check; holds the labels of required fields left empty, each followed by a
     * separator.
     */
    private StringBuilder       emptyBuilder = new StringBuilder();

    private WarningDialog       mSaveDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView must run before setListener and initDate, because both use the views it looks
        // up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_personal_info_layout);
        mDataMode = (PersonalInfoModel)getIntent().getSerializableExtra(INFO_MODEL);
        initCoverParams();
        initView();
        setListener();
        initDate();
    }

    private void initCoverParams() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Screen width minus 26dp, with height set to half of that; e.g. 1080px at density 3 gives
        // 1080 - 78 = 1002, so the height is 501.
        float coverWidth = dm.widthPixels - 26*dm.density;
        mCoverLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,(int)(coverWidth/2));
    }

    @Override
    public void onLeftViewClick() {
        // Nothing pending, so closing cannot lose edits.
        if (mChangeParams.size() == 0) {
            finish();
            return;
        }

        // Built once and reused; confirming runs the normal save path, while cancelling closes and
        // drops the pending changes.
        if (mSaveDialog == null) {
            mSaveDialog = new WarningDialog(this, getString(R.string.warning_save)).setSureClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRightViewClick();
                }
            }).setCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

        }
        mSaveDialog.show();
    }

    @Override
    public void onRightViewClick() {
       // checkInput refills emptyBuilder, and saving goes ahead only if it stays empty.
       checkInput();
        if(emptyBuilder.length() == 0) {
            String mPhotoUrl = mPhotoView.getPhotoUrl();
            // Photo changes are found here at save time rather than tracked as they happen.
            if(!photoUrls.equals(mPhotoUrl)) {
                mChangeParams.put("photos",mPhotoUrl);
            }
            // Valid but unchanged input just closes without a network call.
            if(mChangeParams.size()==0) {
                finish();
                return;
            }
            showLoadingDialog();
            NetworkApi.updateProfile(mChangeParams, mUpdateInfoListener);
        }else {
            // The trailing separator is cut off before formatting; e.g. with nickname and location
            // empty the text "nick、location、" becomes "nick、location".
            WarningMessageDialog dialog = new WarningMessageDialog(this, getString(R.string.save_fail), String.format(getString(R.string.empty_info_format), emptyBuilder.substring(0,emptyBuilder.length()-1)), getString(com.easemob.chatuidemo.R.string.ok));
            dialog.show();

        }
    }

    @Override
    public void onBackPressed() {
        // Back uses the same unsaved-changes prompt as the left title button.
        onLeftViewClick();
    }

    private void checkInput() {
        // Cleared first so labels from an earlier save attempt do not build up.
        emptyBuilder.delete(0, emptyBuilder.length());
        if(TextUtils.isEmpty(mPhotoView.getPhotoUrl())) {
            emptyBuilder.append(getString(R.string.photo)).append("、");
        }
        if(TextUtils.isEmpty(mNickEt.getText())) {
            emptyBuilder.append(getString(R.string.empty_nick)).append("、");
        }
        // Signature is read from the model, not from mSignTv, because the view shows a hint text
        // when no signature is set.
        if(TextUtils.isEmpty(mDataMode.getSignature())) {
            emptyBuilder.append(getString(R.string.empty_sign)).append("、");
        }
        if(TextUtils.isEmpty(mPositionEt.getText())) {
            emptyBuilder.append(getString(R.string.empty_location)).append("、");
        }
        if(mAttrTv.getTags().size() == 0) {
            emptyBuilder.append(getString(R.string.empty_attr)).append("、");
        }
        // The four hobby and skill rows count as one requirement: it fails only when all of them
        // are empty.
        if(mWatchTv.getTags().size() == 0 && mPlayTv.getTags().size() == 0 && mListenTv.getTags().size() == 0 && mSkillTv.getTags().size() == 0) {
            emptyBuilder.append(getString(R.string.empty_play)).append("、");
        }
    }

    private void initView() {
        setTopTitle(R.string.edit_profile);
        setRightView(R.drawable.icon_ok_selector);
        setBackResource(R.drawable.bg_repeat_bitmap);
        mNickEt = (EditText)findViewById(R.id.nick_et);
        mBirthTv = (TextView)findViewById(R.id.birth_tv);
        mGenderGroup = (RadioGroup)findViewById(R.id.gender_rg);
        // This listener only updates the gender label; the change itself is recorded by the radio
        // buttons' click handlers in onClick.
        mGenderGroup.setOnCheckedChangeListener(mCheckedChangeListener);
        mGenderTv = (TextView)findViewById(R.id.tv_gender);
        mSignTv = (TextView)findViewById(R.id.sign_tv);
        mPositionEt = (EditText)findViewById(R.id.position_et);
        mAttrTv = (TagShowView)findViewById(R.id.attribute_tv);
        mSkillTv = (TagShowView)findViewById(R.id.skill_tag_tv);
        mWatchTv = (TagShowView)findViewById(R.id.watch_tv);
        mListenTv = (TagShowView)findViewById(R.id.listen_tv);
        mPlayTv = (TagShowView)findViewById(R.id.play_tv);
        mPhotoView = (DynamicAlbumView)findViewById(R.id.view_album);
        mPhotoView.setPhotoListener(mPhotoClickListener);
    }


    private void setListener() {
        // Without a model nothing is editable, since no listeners are attached.
        if (mDataMode != null) {
            mNickEt.addTextChangedListener(mTextWatcher);
            findViewById(R.id.girl_rb).setOnClickListener(this);
            findViewById(R.id.boy_rb).setOnClickListener(this);
            mBirthTv.setOnClickListener(this);
            mPositionEt.addTextChangedListener(mTextWatcher);
            mAttrTv.setOnClickListener(mChooseTagListener);
            mSkillTv.setOnClickListener(mChooseTagListener);
            mWatchTv.setOnClickListener(mChooseTagListener);
            mListenTv.setOnClickListener(mChooseTagListener);
            mPlayTv.setOnClickListener(mChooseTagListener);
            findViewById(R.id.sign_layout).setOnClickListener(this);
        }
    }

    private void initDate() {
        if(mDataMode != null) {
            mNickEt.setText(mDataMode.getNickname());
            // The label shows girl only for 0, and the radio buttons check boy only for 1.
            mGenderTv.setText(mDataMode.getGender()==0?R.string.girl:R.string.boy);
            // check() fires mCheckedChangeListener but not the click listeners, so loading the
            // stored gender records no change.
            mGenderGroup.check(mDataMode.getGender()==1? R.id.boy_rb:R.id.girl_rb);
            mBirthTv.setText(mDataMode.getDob());
            if (TextUtils.isEmpty(mDataMode.getSignature())) {
                mSignTv.setText(R.string.hint_sign);
            } else {
                mSignTv.setText(mDataMode.getSignature());
            }
            mPositionEt.setText(mDataMode.getLocation());
            mPhotoView.loadInfo(mDataMode.photos);
            // Taken after loadInfo so the baseline matches what the album now shows.
            photoUrls = mPhotoView.getPhotoUrl();
            mAttrTv.showAddView();
            mSkillTv.showAddView();
            mWatchTv.showAddView();
            mListenTv.showAddView();
            mPlayTv.showAddView();
            // The second argument gives each row its own index, 0 to 4, in the order attributes,
            // skill, watch, listen, play.
            mAttrTv.initTag(mDataMode.getAttributes(),0);
            mSkillTv.initTag(mDataMode.getSkill_tags(),1);
            mWatchTv.initTag(mDataMode.getHobbies_watch(),2);
            mListenTv.initTag(mDataMode.getHobbies_listen(),3);
            mPlayTv.initTag(mDataMode.getHobbies_play(),4);
        }
    }

    @Override
    protected void onCropFinish(Bitmap cropBitmap) {
        if(mChoosedPhotoView != null) {
            // The tapped slot shows the cropped image at once; its URL is stored later by
            // onUploadFinish.
            mChoosedPhotoView.setImageBitmap(cropBitmap);
            if(isAddPic) {
                // Adds another slot only when an empty slot was filled, not when an existing photo
                // was replaced.
                mPhotoView.addPhoto();
            }
        }
    }

    @Override
    protected void onUploadFinish(String url) {
        if(mChoosedPhotoView != null) {
            // The uploaded URL is kept as the view's tag, and mPhotoClickListener treats a
            // non-empty tag as a filled slot.
            mChoosedPhotoView.setTag(url);
        }
    }

    @Override
    protected void onDeletePic() {
        // Reached from the delete popup, which mPhotoClickListener shows only when more than one
        // photo exists.
        mPhotoView.deletePhoto();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case Request_Tag://返回的标签
                 // A null intent leaves the tags and pending changes as they were.
                 if(data != null) {
                     ArrayList<Tag> mChooseTags = (ArrayList<Tag>) data.getSerializableExtra("tag_mine");
                     StringBuilder mValueBuilder = new StringBuilder();
                     // Values are joined with a trailing comma; tags "a" and "b" give "a,b,", and
                     // an empty selection gives "".
                     for(Tag itemTag : mChooseTags) {
                         mValueBuilder.append(itemTag.getValue()).append(",");
                     }
                     switch (mClickTag) {
                         case TYPE_Attributes:
                             mAttrTv.initTag(mChooseTags);
                             mChangeParams.put("attributes", mValueBuilder.toString());
                             // The model is updated too, so reopening the picker passes the
                             // current selection as "mine_tags".
                             mDataMode.setAttributes(mChooseTags);
                             break;
                         case TYPE_Skill:
                             mSkillTv.initTag(mChooseTags);
                             mChangeParams.put("skill_tags", mValueBuilder.toString());
                             mDataMode.setSkill_tags(mChooseTags);
                             break;
                         case TYPE_Watch:
                             mWatchTv.initTag(mChooseTags);
                             mChangeParams.put("hobbies_watch", mValueBuilder.toString());
                             mDataMode.setHobbies_watch(mChooseTags);
                             break;
                         case TYPE_listen:
                             mListenTv.initTag(mChooseTags);
                             mChangeParams.put("hobbies_listen", mValueBuilder.toString());
                             mDataMode.setHobbies_listen(mChooseTags);
                             break;
                         case TYPE_play:
                             mPlayTv.initTag(mChooseTags);
                             mChangeParams.put("hobbies_play", mValueBuilder.toString());
                             mDataMode.setHobbies_play(mChooseTags);
                             break;
                     }
                 }
                 break;
            case Request_Edit_Sign://更改签名
                 if(data != null) {
                     String changedSign = data.getStringExtra("Sign");
                     if(changedSign != null) {
                         mSignTv.setText(changedSign);
                         mChangeParams.put("signature",changedSign);
                         // Keeping the model in step lets checkInput and the next signature edit
                         // see the new value.
                         mDataMode.setSignature(changedSign);
                     }
                 }
                 break;
        }
    }

    private RadioGroup.OnCheckedChangeListener mCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.boy_rb:
                    mGenderTv.setText(R.string.boy);
                    break;
                case R.id.girl_rb:
                    mGenderTv.setText(R.string.girl);
                    break;
                default:
                    break;
            }
        }
    };

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // One watcher serves both text fields, so the focused view decides which field
            // changed; with no focus the change is ignored.
            if (getCurrentFocus() == null) {
                return;
            }
            switch (getCurrentFocus().getId()) {
                case R.id.nick_et:
                    // Empty or over-15-character nicknames only show a toast and are not recorded,
                    // so the last accepted value stays pending; typing a 16th character keeps the
                    // 15-character value.
                    if (TextUtils.isEmpty(s.toString())) {
                        Toast.makeText(mContext, R.string.please_input,
                                Toast.LENGTH_SHORT).show();
                    } else if (s.length() > 15) {
                        Toast.makeText(mContext, R.string.input_too_long,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        mChangeParams.put("nickname",s.toString());
                    }
                    break;
                case R.id.position_et:
                    // Any location is recorded, including an empty one, which checkInput then
                    // blocks at save time.
                    mChangeParams.put("location", s.toString());
                    break;
                default:
                    break;
            }
        }
    };

    private View.OnClickListener mChooseTagListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each row sends the ordinal of its Tag_Type and, when a model exists, its current
            // tags; all rows share Request_Tag.
            Intent mIntent = new Intent(mContext, AddTagActivity.class);
            switch (v.getId()) {
                case R.id.attribute_tv:
                    mClickTag = AddTagActivity.Tag_Type.TYPE_Attributes;
                    mIntent.putExtra("tag_type", AddTagActivity.Tag_Type.TYPE_Attributes.ordinal());
                    if(mDataMode != null) {
                        mIntent.putExtra("mine_tags", mDataMode.getAttributes());
                    }
                    break;
                case R.id.skill_tag_tv:
                    mClickTag = AddTagActivity.Tag_Type.TYPE_Skill;
                    mIntent.putExtra("tag_type", AddTagActivity.Tag_Type.TYPE_Skill.ordinal());
                    if(mDataMode != null) {
                        mIntent.putExtra("mine_tags", mDataMode.getSkill_tags());
                    }
                    break;
                case R.id.watch_tv:
                    mClickTag = AddTagActivity.Tag_Type.TYPE_Watch;
                    mIntent.putExtra("tag_type", AddTagActivity.Tag_Type.TYPE_Watch.ordinal());
                    if(mDataMode != null) {
                        mIntent.putExtra("mine_tags", mDataMode.getHobbies_watch());
                    }
                    break;
                case R.id.listen_tv:
                    mClickTag = AddTagActivity.Tag_Type.TYPE_listen;
                    mIntent.putExtra("tag_type", AddTagActivity.Tag_Type.TYPE_listen.ordinal());
                    if(mDataMode != null) {
                        mIntent.putExtra("mine_tags", mDataMode.getHobbies_listen());
                    }
                    break;
                case R.id.play_tv:
                    mClickTag = AddTagActivity.Tag_Type.TYPE_play;
                    mIntent.putExtra("tag_type", AddTagActivity.Tag_Type.TYPE_play.ordinal());
                    if(mDataMode != null) {
                        mIntent.putExtra("mine_tags", mDataMode.getHobbies_play());
                    }
                    break;
            }
            startActivityForResult(mIntent, Request_Tag);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_layout:
                Intent mSignIntent = new Intent(this, EditSignatureActivity.class);
                // The current signature is passed so the editor opens with it.
                mSignIntent.putExtra("Sign",mDataMode.getSignature());
                startActivityForResult(mSignIntent, Request_Edit_Sign);
                break;
            case R.id.boy_rb:
                // Recorded on every tap, even if it matches the stored gender, so a tap alone
                // makes the back prompt appear.
                mChangeParams.put("gender","1");
                break;
            case R.id.girl_rb:
                mChangeParams.put("gender","0");
                break;
            case R.id.birth_tv:
                // Created once, defaulting to 1 January 1990, with today as the latest date; that
                // maximum is taken when the dialog is created.
                if(mDateDialog == null) {
                    mDateDialog = new DatePickerDialog(mContext, mDateListener,1990,0,1);
                    mDateDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
                }
                // Created before the dialog is shown, because mDateListener writes the picked date
                // into this same Calendar.
                if(mCalendar==null) {
                    mCalendar = Calendar.getInstance();
                }
                // Starts the picker at the shown birth date; text that does not parse as
                // yyyy/MM/dd leaves whatever date the dialog already had.
                if(!TextUtils.isEmpty(mBirthTv.getText())) {
                    try {
                        Date date = mFormat.parse(mBirthTv.getText().toString());
                        mCalendar.setTime(date);
                        mDateDialog.updateDate(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                mDateDialog.show();
                break;
        }
    }

    private View.OnClickListener mPhotoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Kept so onCropFinish and onUploadFinish update this same slot.
            mChoosedPhotoView = (ImageView)v;
            if(TextUtils.isEmpty((String)v.getTag())) {
                isAddPic = true;
                showAddPicPopupView();
            }else {
                // A filled slot that is the only photo offers replacement instead of deletion, so
                // at least one photo stays.
                if(mPhotoView.getPhotoNum()==1) {
                    isAddPic = false;
                    showAddPicPopupView();
                }else {
                    isAddPic = false;
                    showDeletePicPopupView();
                }
            }
        }
    };

    private DatePickerDialog.OnDateSetListener  mDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // The month is zero-based; 1995, 2, 7 formats as "1995/03/07".
            mCalendar.set(year, monthOfYear, dayOfMonth);

            String dateString = mFormat.format(mCalendar.getTime());
            mBirthTv.setText(dateString);
            mChangeParams.put("dob", dateString);

        }
    };

    private Response.Listener<UpdateProfileMode> mUpdateInfoListener = new Response.Listener<UpdateProfileMode>() {
        @Override
        public void onResponse(UpdateProfileMode response) {
            // The analytics event is logged for every response, before the result is checked.
            MobclickAgent.onEvent(mContext, "UpdateProfile");
            hideLoadingDialog();
            // Only a success message saves and closes; otherwise the screen stays open with
            // mChangeParams intact, so saving again resends the same fields.
            if (Api_Success.equals(response.msg)) {
                Application.getInstance().updateUser(response.me);
                Intent mResultIntent = new Intent();
                mResultIntent.putExtra("personal_info", response.me);
                // Result code 0 carries the updated user back to the caller under "personal_info".
                setResult(0,mResultIntent);
                finish();
            }
        }
    };

    private Bitmap scaleAndRotatePic(File file) {
        if(file == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Larger files are decoded at a coarser sample size; e.g. a 3MB 4000x3000 photo uses 4 and
        // decodes to 1000x750, while a 1.5MB one uses 2.
        if (file.length() > Size_2M) {
            options.inSampleSize = 4;
        } else if (file.length() > Size_1M) {
            options.inSampleSize = 2;
        }
        String filePath = file.getAbsolutePath();
        Bitmap scaleBitmap = BitmapFactory.decodeFile(filePath, options);

        // 图片可能存在旋转，读取其被保存地属性
        int degree = readDegree(filePath);

        // 旋转
        Matrix matrix = new Matrix();
        // A degree of 0 leaves the matrix as identity, so the copy below keeps its orientation.
        matrix.postRotate(degree);

        // 创建新图片，旋转后高宽可能互换
        return Bitmap.createBitmap(scaleBitmap, 0, 0,
                scaleBitmap.getWidth(), scaleBitmap.getHeight(), matrix, true);
    }

    private int readDegree(String filePath) {
        // Returns 0 for any orientation other than the three pure rotations, including undefined
        // and mirrored values, and also when reading EXIF throws.
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            int result = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);

            switch (result) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    degree = 0;
                    break;
            }
        } catch (Exception e) {
        }

        return degree;
    }
}
