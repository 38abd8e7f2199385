/*
 * Shows the friend list as a swipe-to-delete list and opens a chat when a row is tapped. Reloads
 * go through the fragment's handler: refresh posts UPDATE_CONTACT_SUCCESS, which calls
 * loadContactList, and refreshMessage posts LOAD_CONTACT_SUCCESS, which calls onLoadContactSuc and
 * starts GetMessageTask. That task reads the friends from the database in the background and
 * passes them through compareFriend. It then copies the result into contactList and either creates
 * the adapter or notifies it. Deleting a friend removes it locally first and then tells the
 * server.
 */
package com.raldetix.mechat.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Response;
import com.raldetix.mechat.Application;
import com.raldetix.mechat.Constants;
import com.raldetix.mechat.activity.ChatActivity;
import com.raldetix.mechat.activity.MainActivity;
import com.raldetix.mechat.adapter.ContactAdapter;
import com.raldetix.mechat.application.R;
import com.raldetix.mechat.db.DataBaseUtils;
import com.raldetix.mechat.dialog.WarningMessageDialog;
import com.raldetix.mechat.network.NetworkApi;
import com.raldetix.mechat.util.LogUtils;
import com.raldetix.mechat.util.MobclickUtils;
import com.raldetix.mechat.view.swipelistview.SwipeMenu;
import com.raldetix.mechat.view.swipelistview.SwipeMenuListView;

import de.greenrobot.model.Friend;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 联系人列表页
 */
public class ContactlistFragment extends SlideBaseFragment implements View.OnClickListener {
    /**
     * Handler message codes; handleMsg maps each one to its own reload path.
     */
    protected static final int UPDATE_CONTACT_SUCCESS = 107;
    protected static final int LOAD_CONTACT_SUCCESS = 108;
    private List<Friend> contactList;
    private SwipeMenuListView listView;
    private ContactAdapter adapter;
    /**
     * Set when a row opens a chat, so that onResume reloads once on return.
     */
    private boolean bitemclick;
    private InputMethodManager inputMethodManager;
    private WarningMessageDialog mDeleteFriendDialog;


    @Override
    protected int getLayoutId() {

        return R.layout.fragment_contact_list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LoginHX();
        // When restored after a conflict, setup stops here: listView stays null, and getTouchRect
        // returns null.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
            return;
        }
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        listView = (SwipeMenuListView) getView().findViewById(R.id.list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               
                    // The adapter item is passed as a Serializable extra under Constants.FRIEND.
                    startActivity(new Intent(getActivity(), ChatActivity.class).putExtra(Constants.FRIEND, (Serializable) adapter.getItem(position)));
                    bitemclick = true;
                
            }

        });
        ((TextView) findViewById(R.id.top_title_tv)).setText(R.string.contact_list);
        findViewById(R.id.top_left_iv).setOnClickListener(this);
    }


    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case UPDATE_CONTACT_SUCCESS:
                loadContactList();
                break;
            case LOAD_CONTACT_SUCCESS:
                onLoadContactSuc();
                break;
            default:

                break;
        }
    }

    /**
     * Called from the delete dialog's sure button. The record is deleted, removed from contactList
     * and from the helper's friend list, and the list is redrawn before the server call. The
     * server's response is ignored, so the local removal stands whatever the request returns.
     */
    public void deleteContact(final Friend tobeDeleteUser) {
        MobclickUtils.DeleteFriend(mContext, tobeDeleteUser);
        tobeDeleteUser.delete();
        contactList.remove(tobeDeleteUser);
        Application.hxSDKHelper.getFriendList().remove(tobeDeleteUser);
        // 刷新列表
        adapter.notifyDataSetChanged();
        NetworkApi.delFriends("" + tobeDeleteUser.getUser_id(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag makes each chat visit cause exactly one reload.
        if (bitemclick) {
            refreshMessage();
            bitemclick = false;
        }
    }

    /**
     * Posts LOAD_CONTACT_SUCCESS so that handleMsg runs the database reload through
     * onLoadContactSuc.
     */
    public void refreshMessage() {
        mHandler.sendEmptyMessage(LOAD_CONTACT_SUCCESS);
    }

    /**
     * Posts UPDATE_CONTACT_SUCCESS, which handleMsg turns into loadContactList. CardMatchFragment
     * calls this after a match.
     */
    public void refresh() {
        mHandler.sendEmptyMessage(UPDATE_CONTACT_SUCCESS);
    }


    @Override
    public void onLoadContactSuc() {
        super.onLoadContactSuc();
        new GetMessageTask().execute();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both flags come from MainActivity, and isConflict takes precedence. onActivityCreated
        // checks isConflict on restore.
        if (((MainActivity) getActivity()).isConflict) {
            outState.putBoolean("isConflict", true);
        } else if (((MainActivity) getActivity()).getCurrentAccountRemoved()) {
            outState.putBoolean("account_removed", true);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_iv:
                // The back icon returns MainActivity's pager to page 1.
                MobclickUtils.swipeContent(1, getActivity());
                ((MainActivity) getActivity()).getPageView().setCurrentItem(1);
                break;

            default:
                break;
        }
    }

    /* 列表在屏幕上的区域，列表未布局时返回 null */
    public Rect getTouchRect() {
        Rect rect = null;
        if (listView != null && listView.getWidth() > 0) {
            int[] location = new int[2];
            listView.getLocationOnScreen(location);
            rect = new Rect(location[0], location[1], location[0] + listView.getWidth(), location[1] + listView.getHeight());
        }

        return rect;
    }

    /**
     * The database read and comparison run in doInBackground, and views are touched only in
     * onPostExecute.
     */
    private class GetMessageTask extends AsyncTask<Void, Void, List<Friend>> {
        @Override
        protected List<Friend> doInBackground(Void... params) {
            return compareFriend(DataBaseUtils.getInstance().getFriendList());
        }

        @Override
        protected void onPostExecute(List<Friend> friends) {

            try {
                // A null or empty result leaves contactList and the adapter exactly as they were.
                if (friends != null && friends.size() != 0) {
                    if (contactList == null) {
                        contactList = new ArrayList<Friend>();
                    } else {
                        contactList.clear();
                    }
                    contactList.addAll(friends);
                    // The adapter is created once, and only while the activity is attached, around
                    // contactList. Later loads refill that same list and only notify the adapter.
                    if (adapter == null) {
                        if (getActivity() != null) {
                            adapter = new ContactAdapter(getActivity(), R.layout.row_contact, contactList);
                            adapter.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(SwipeMenu menu, final Object tag) {
                                    // Plays a sound and asks for confirmation. The friend is
                                    // deleted only when the dialog's sure button is pressed.
                                    Application.getInstance().getSoundManager().playDeleteFriendVoice();
                                    mDeleteFriendDialog = new WarningMessageDialog(mContext, getString(R.string.message_delete_friend));
                                    mDeleteFriendDialog.setSureClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            deleteContact((Friend) tag);
                                        }
                                    });
                                    mDeleteFriendDialog.show();
                                    return false;
                                }
                            });
                            listView.setAdapter(adapter);
                        }
                    } else {
                        LogUtils.e("======", "adapter notify");
                        adapter.notifyDataSetChanged();

                    }
                }
            } catch (Exception e) {

            }
        }
    }


}
