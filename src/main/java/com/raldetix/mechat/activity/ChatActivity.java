/*
 * ChatActivity opens the chat SDK conversation keyed by the friend's chat username and turns it
 * into one line of text per message in a plain list. refreshMessages rebuilds that list on resume
 * and after each send. Between onResume and onPause the activity is registered with the chat
 * helper. The emoticon fragment edits the input field and sets hasEmoticon, which the next send
 * reads and resets. Reporting runs through one lazily made ReportDialog: the add-photo dialog puts
 * a screenshot or an album pick into it, and submitting sends its content, with any picture
 * encoded.
 */
package com.raldetix.mechat.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.google.gson.Gson;
import com.raldetix.mechat.application.R;
import com.raldetix.mechat.dialog.ReportAddPicDialog;
import com.raldetix.mechat.dialog.ReportDialog;
import com.raldetix.mechat.fragment.EmoticonsFragment;
import com.raldetix.mechat.model.PersonalInfoModel;
import com.raldetix.mechat.model.ProfileModel;
import com.raldetix.mechat.network.NetworkApi;
import com.raldetix.mechat.util.MobclickUtils;
import com.raldetix.mechat.view.ChatHeaderView;

import de.greenrobot.model.Friend;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The conversation with the friend passed in the "friend" extra: the friend's profile header,
 * the messages (newest last, read once shown), text and emoticon input, and reporting the friend.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the album pick; onActivityResult only handles results that carry this code.
     */
    private static final int Request_Report_Album = 110;

    private Friend mFriend;
    private EMConversation mConversation;
    private ArrayAdapter<String> mMessageAdapter;
    private final List<String> mMessages = new ArrayList<String>();
    private EditText mInputEt;
    private ChatHeaderView mHeaderView;
    private EmoticonsFragment mEmoticonsFragment;
    private ReportDialog mReportDialog;
    /**
     * Set when an emoticon is inserted and cleared by the next send, so each send after one or
     * more insertions counts one emoticon event.
     */
    private boolean hasEmoticon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_layout);
        // The intent must carry a Friend here, because every later step dereferences mFriend.
        mFriend = (Friend) getIntent().getSerializableExtra(FRIEND);
        setTopTitle(mFriend.getNickname());
        setRightText("举报");
        // The conversation is keyed by the friend's chat username, not by user_id.
        mConversation = EMChatManager.getInstance().getConversation(mFriend.getHxUsername());

        mHeaderView = (ChatHeaderView) findViewById(R.id.chat_header);
        mHeaderView.setOnheadClick(this);
        // The adapter wraps mMessages directly, so refreshMessages edits that list and then
        // notifies the adapter.
        mMessageAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mMessages);
        ((ListView) findViewById(R.id.lv_messages)).setAdapter(mMessageAdapter);
        mInputEt = (EditText) findViewById(R.id.et_input);
        findViewById(R.id.btn_send).setOnClickListener(this);
        findViewById(R.id.iv_emoticons).setOnClickListener(this);

        mEmoticonsFragment = new EmoticonsFragment();
        mEmoticonsFragment.setOnItemClickListener(new EmoticonsFragment.OnTextItemClickListener() {
            @Override
            public void onTextItemClick(AdapterView<?> parent, View view, int position, String txt) {
                String input = mInputEt.getText().toString();
                // This item text works as backspace: input "ab" becomes "a", and empty input stays
                // empty.
                if ("delete_expression".equals(txt)) {
                    if (input.length() > 0) {
                        mInputEt.setText(input.substring(0, input.length() - 1));
                    }
                } else {
                    mInputEt.setText(input + txt);
                    hasEmoticon = true;
                }
                // setText moves the cursor back to the start, so the cursor is put after the last
                // character again.
                mInputEt.setSelection(mInputEt.length());
            }
        });
        // The fragment lives in fl_emoticons, whose visibility the iv_emoticons click toggles.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_emoticons, mEmoticonsFragment).commit();

        NetworkApi.getProfile(mFriend.getUser_id(), true, new Response.Listener<PersonalInfoModel>() {
            @Override
            public void onResponse(PersonalInfoModel response) {
                // Converts the response by writing it to JSON and reading it back as ProfileModel,
                // so only fields with matching JSON names carry over.
                Gson gson = new Gson();
                mHeaderView.setModel(gson.fromJson(gson.toJson(response), ProfileModel.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds on resume so messages that came while the screen was hidden show up and are
        // marked read.
        refreshMessages();
        DemoHXSDKHelper.getInstance().pushActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters so the helper no longer holds this activity while it is hidden.
        DemoHXSDKHelper.getInstance().popActivity(this);
    }

    /** Shows the conversation and marks it read; the chat helper calls it as messages arrive. */
    public void refreshMessages() {
        // The list is rebuilt in full on each call, so the cost grows with the conversation's
        // length.
        mMessages.clear();
        for (EMMessage message : mConversation.getAllMessages()) {
            String text = message.getBody().getMessage();
            // Sent messages get the fixed own-label prefix and received ones the nickname, e.g.
            // nickname Ann and text hi give "Ann：hi".
            mMessages.add(message.direct == EMMessage.Direct.SEND ? "我：" + text : mFriend.getNickname() + "：" + text);
        }
        // Everything is marked read once shown, so each refresh clears the unread count.
        mConversation.markAllMessagesAsRead();
        mMessageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                String text = mInputEt.getText().toString();
                // The trim is only for this check: " hi " is sent with its spaces, while "   " is
                // not sent and stays in the field.
                if (TextUtils.isEmpty(text.trim())) {
                    return;
                }
                EMChatManager.getInstance().sendMessage(EMMessage.createTxtSendMessage(text, mFriend.getHxUsername()));
                MobclickUtils.SendMessage(mFriend, this, 0);
                if (hasEmoticon) {
                    MobclickUtils.SendEmojie(this);
                    hasEmoticon = false;
                }
                mInputEt.setText("");
                // Rebuilds the list so it reflects the conversation after the send.
                refreshMessages();
                break;
            case R.id.iv_emoticons:
                View panel = findViewById(R.id.fl_emoticons);
                // Each click flips the panel between VISIBLE and GONE.
                panel.setVisibility(panel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.iv_header:
                // Opens the friend's details by user id with canOperation set to false.
                startActivity(new Intent(this, DetailPersonalInfoActivity.class)
                        .putExtra("userId", mFriend.getUser_id().longValue()).putExtra("canOperation", false));
                break;
        }
    }

    @Override
    public void onRightTextClick() {
        // The dialog is made once and reused, so its content and picture stay until clear() runs
        // after a successful report.
        if (mReportDialog == null) {
            mReportDialog = new ReportDialog(this);
            mReportDialog.setReportClickListener(mReportListener);
        }
        mReportDialog.show();
    }

    private View.OnClickListener mReportListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_add_photo) {
                ReportAddPicDialog addPicDialog = new ReportAddPicDialog(ChatActivity.this);
                addPicDialog.setChoosePicListener(mAddPicListener);
                addPicDialog.show();
            } else {
                // With no picture the report sends an empty string.
                String pic = "";
                Bitmap bitmap = mReportDialog.getUploadBitmap();
                if (bitmap != null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                    // The picture is JPEG-compressed at quality 80 and Base64-encoded with
                    // NO_WRAP, so the value has no line breaks.
                    pic = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
                }
                NetworkApi.report(mFriend.getUser_id(), mReportDialog.getContent(), mReportDialog.getMiscString(), pic,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Toast.makeText(mContext, "举报成功", Toast.LENGTH_SHORT).show();
                                // Cleared only on success; no error listener is passed, so after a
                                // failure the dialog keeps its content.
                                mReportDialog.clear();
                            }
                        });
            }
        }
    };

    private View.OnClickListener mAddPicListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_screenshot) {
                View root = getWindow().getDecorView();
                // Math.max(1, ...) keeps both sizes at least 1, since createBitmap throws for a
                // zero width or height, e.g. before layout.
                Bitmap shot = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                        Bitmap.Config.ARGB_8888);
                // Draws this activity's window only; a dialog has its own window, so it is not in
                // the shot.
                root.draw(new Canvas(shot));
                mReportDialog.updatePic(shot);
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, Request_Report_Album);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without data is ignored.
        if (requestCode == Request_Report_Album && resultCode == RESULT_OK && data != null) {
            try {
                mReportDialog.updatePic(MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData()));
            } catch (Exception e) {
                // A bitmap that fails to load shows the exception message as a toast, and the
                // dialog keeps its old picture.
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
