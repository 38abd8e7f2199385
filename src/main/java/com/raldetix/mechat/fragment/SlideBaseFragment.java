/*
 * Base fragment that wraps a subclass layout in a SlideBaseView, logs in to the Easemob chat
 * server and then fetches the friend list. LoginHX either loads contacts at once when the SDK is
 * already logged in, or starts a login on a new thread with this fragment as the EMCallBack.
 * onSuccess and onError post codes through mHandler into handleMsg, which drives one lazily
 * created progress dialog and the toasts. A successful friend fetch is stored before the
 * onLoadContactSuc hook runs.
 */
package com.raldetix.mechat.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Response;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.R;
import com.easemob.chatuidemo.utils.SmileUtils;
import com.raldetix.mechat.Application;
import com.raldetix.mechat.db.DataBaseUtils;
import com.raldetix.mechat.network.NetworkApi;
import com.raldetix.mechat.util.LogUtils;
import com.raldetix.mechat.view.SlideBaseView;

import de.greenrobot.model.Friend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class SlideBaseFragment extends Fragment implements EMCallBack {

	protected SlideBaseView mRootView;

	protected Context mContext;
	protected ProgressDialog mProgressDialog;
	/**
	 * Message codes for handleMsg; the base class acts only on the four login codes, so 105 to 108
	 * have an effect only if a subclass overrides handleMsg.
	 */
	private static final int LOGINING = 101;
	private static final int LOGINING_SUC = 102;
	private static final int LOGINING_FAILD = 103;
	private static final int LOGINING_ERROR = 104;
	protected static final int DELETE_SUC = 105;
	protected static final int DELTTE_FAILD = 106;
	protected static final int REFRESH = 107;
	protected static final int REFRESH_MSG = 108;

	/**
	 * Every status change goes through this handler, so dialog and toast work runs on the thread
	 * that created it, whatever thread calls sendMsg.
	 */
	protected Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			handleMsg(msg);
		}
	};

	/**
	 * Ranks friends newest first in place and returns the same list, or null for null input. Each
	 * friend's compairTime is the later of its update_time and its conversation's last message
	 * time. For example, update_time 1000 with a message at 1500 gives 1500, which sorts ahead of
	 * a friend at 1200; a friend with no messages keeps its update_time. The loop also fills in
	 * each friend's last-message preview and unread count.
	 */
	protected List<Friend> compareFriend(List<Friend> friends) {
		if (friends == null) {
			return null;
		}
		HashMap<String, EMMessage> mLastMessages = new HashMap<String, EMMessage>();
		for (Friend friend : friends) {
			friend.compairTime = friend.getUpdate_time();
			EMConversation conversation = EMChatManager.getInstance()
					.getConversation(friend.getHxUsername());
			EMMessage lastMessage = conversation.getLastMessage();
			if (lastMessage != null) {
				friend.compairTime = lastMessage.getMsgTime() > friend.getUpdate_time().longValue() ? lastMessage.getMsgTime() : friend.getUpdate_time().longValue();
			}
			friend.lastMessage = SmileUtils.getSmiledText(getActivity(), getMessageDigest(lastMessage, getActivity())).toString();
			friend.unreadCount = conversation.getUnreadMsgCount();
			mLastMessages.put(friend.getHxUsername(), lastMessage);
		}
		Collections.sort(friends, new Comparator<Friend>() {
			@Override
			public int compare(Friend con1, Friend con2) {
				// Returns 1 when con2 is newer, so larger times come first.
				return con2.compairTime > con1.compairTime ? 1 : (con2.compairTime == con1.compairTime ? 0 : -1);
			}
		});
		return friends;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// mContext is set in onAttach, which the fragment lifecycle runs before onCreateView.
		mRootView = new SlideBaseView(mContext);
		mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		if (getLayoutId() != 0) {
			mRootView.addView(inflater.inflate(getLayoutId(), null));
		}

		// Runs after the layout is added, so findViewById calls made by subclasses find their
		// views.
		initRootView();

		return mRootView;
	}

	public void initRootView() {

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	protected int getLayoutId() {
		return 0;
	}

	protected View findViewById(int id) {
		return mRootView != null ? mRootView.findViewById(id) : null;
	}

	protected void handleMsg(Message msg) {

		// Messages that arrive before attach are dropped, because the dialog and the toasts need a
		// context.
		if (mContext == null) {
			return;
		}

		// One dialog is reused for every code, and touching outside it does not cancel it.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setCanceledOnTouchOutside(false);
		}

		switch (msg.what) {

		case LOGINING:
			mProgressDialog.show();
			mProgressDialog.setMessage(getString(R.string.Is_landing));
			break;
		case LOGINING_SUC:
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			mProgressDialog.setMessage(getString(R.string.list_is_for));
			break;
		case LOGINING_FAILD:
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			Application.hxSDKHelper.logout(null);
			Toast.makeText(mContext, R.string.login_failure_failed, 0).show();
			break;
		case LOGINING_ERROR:
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			Toast.makeText(mContext,
					getString(R.string.Login_failed), 0)
					.show();
			break;

		default:
			break;
		}

	}

	/**
	 * When already logged in, only the friend fetch runs. Otherwise the dialog is shown and the
	 * login runs off the calling thread, with onSuccess or onError reporting back.
	 */
	protected void LoginHX() {
		// 如果已经登录过,就取缓存
		if (DemoHXSDKHelper.getInstance().isLogined()) {
			loadContactList();
		}
		if (!DemoHXSDKHelper.getInstance().isLogined()) {
			// 取缓存失败,从新登录
			final SlideBaseFragment fragment = this;
			sendMsg(LOGINING);
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 调用sdk登陆方法登陆聊天服务器
					EMChatManager.getInstance().login("mechat_" + Application.userId,
							Application.getInstance().getHx_pwd(), fragment);
				}
			}).start();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onSuccess() {
		LogUtils.e("==hx login success", "");

		Application.hxSDKHelper.setHXId(String.valueOf(Application.userId));
		Application.hxSDKHelper.setPassword(Application.getInstance().getHx_pwd());
		// 登陆成功，显示正在获取联系人列表
		sendMsg(LOGINING_SUC);
		// 加载联系人列表
		loadContactList();

		// A failed nickname update is only logged and does not undo the login.
		boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(Application.currentUserNick.trim());
		if (!updatenick) {
			LogUtils.e("hx login", "update current user nick fail");
		}
	}

	@Override
	public void onProgress(int progress, String status) {

	}

	@Override
	public void onError(int code, String message) {
		// A failed login closes the progress dialog, tells the user and logs the helper out.
		LogUtils.e("==hx login error", message);
		sendMsg(LOGINING_FAILD);
	}

	protected void loadContactList() {
		LogUtils.e("---------", "load contacts list");
		// Only a non-empty result is stored in the helper and the database and triggers
		// onLoadContactSuc; a null or empty list leaves the stored friends unchanged and runs no
		// hook.
		NetworkApi.getFriends(new Response.Listener<Result>() {
			@Override
			public void onResponse(final Result result) {
				LogUtils.e("---------", "load contacts list size" + (result.data == null ? 0 : result.data.size()));
				if (result.data != null && result.data.size() > 0) {
					List<Friend> friends = result.data;
					Application.hxSDKHelper.setFriendList(friends);
					DataBaseUtils.getInstance().setFriendList(friends);
					onLoadContactSuc();
				}
			}
		});
	}

	/**
	 * Dropping conversations with no messages before sorting keeps getLastMessage non-null inside
	 * the comparator.
	 */
	private List<EMConversation> loadConversationsWithRecentChat() {
		// 获取所有会话，包括陌生人
		Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
		// 过滤掉messages size为0的conversation
		List<EMConversation> conversationFilter = new ArrayList<EMConversation>();
		for (EMConversation conversation : conversations.values()) {
			if (conversation.getAllMessages().size() != 0)
				conversationFilter.add(conversation);
		}
		// 排序
		sortConversationByLastChatTime(conversationFilter);
		return conversationFilter;
	}

	/**
	 * 根据最后一条消息的时间排序
	 * 
	 * @param conversationList
	 */
	private void sortConversationByLastChatTime(List<EMConversation> conversationList) {
		// Sorts in place with the most recent last message first.
		Collections.sort(conversationList, new Comparator<EMConversation>() {
			@Override
			public int compare(final EMConversation con1, final EMConversation con2) {

				EMMessage con2LastMessage = con2.getLastMessage();
				EMMessage con1LastMessage = con1.getLastMessage();
				if (con2LastMessage.getMsgTime() == con1LastMessage.getMsgTime()) {
					return 0;
				} else if (con2LastMessage.getMsgTime() > con1LastMessage.getMsgTime()) {
					return 1;
				} else {
					return -1;
				}
			}

		});
	}

	public void onLoadContactSuc() {

	}

	/**
	 * Builds a one-line preview for a message. Null gives an empty string. A received location
	 * returns the location_recv string formatted with the sender and skips the rest. Images append
	 * the file name to the picture label. Text returns its body, prefixed by the voice_call label
	 * when the is_voice_call attribute is true.
	 */
	private String getMessageDigest(EMMessage message, Context context) {
		String digest = "";
		if (message == null) {
			return digest;
		}
		switch (message.getType()) {
		case LOCATION: // 位置消息
			if (message.direct == EMMessage.Direct.RECEIVE) {
				digest = getStrng(context, R.string.location_recv);
				digest = String.format(digest, message.getFrom());
				return digest;
			} else {
				digest = getStrng(context, R.string.location_prefix);
			}
			break;
		case IMAGE: // 图片消息
			ImageMessageBody imageBody = (ImageMessageBody) message.getBody();
			digest = getStrng(context, R.string.picture) + imageBody.getFileName();
			break;
		case VOICE:// 语音消息
			digest = getStrng(context, R.string.voice);
			break;
		case VIDEO: // 视频消息
			digest = getStrng(context, R.string.video);
			break;
		case TXT: // 文本消息
			if (!message.getBooleanAttribute("is_voice_call", false)) {
				TextMessageBody txtBody = (TextMessageBody) message.getBody();
				digest = txtBody.getMessage();
			} else {
				TextMessageBody txtBody = (TextMessageBody) message.getBody();
				digest = getStrng(context, R.string.voice_call) + txtBody.getMessage();
			}
			break;
		case FILE: // 普通文件消息
			digest = getStrng(context, R.string.file);
			break;
		// Types not listed above print an error and give an empty preview.
		default:
			System.err.println("error, unknow type");
			return "";
		}

		return digest;
	}

	/**
	 * A null context, which getActivity returns once the fragment is detached, yields an empty
	 * string instead of a resource lookup.
	 */
	String getStrng(Context context, int resId) {
		if (context == null) {
			return "";
		}
		return context.getResources().getString(resId);
	}

	private void sendMsg(int what) {
		Message msg = Message.obtain(mHandler);
		msg.what = what;
		mHandler.sendMessage(msg);
	}

	/**
	 * Shape of the friend-list response; data may be null.
	 */
	public class Result {
		public List<Friend> data;
	}
}
