/*
 * Drives the swipeable card page for matching users. loadDate either rebuilds the stack from the
 * results kept from the last query, or starts the search animation and requests a fresh match
 * list. The success listener fills the CardContainer through initCardView, which shows up to ten
 * entries and keeps the rest in resultModel. Swipes arrive through the ITouchListener callbacks,
 * where onLike reports each choice to the server and asks for more cards once curPostion reaches
 * zero. A refresh broadcast, the profile-completion prompt and activity results all feed back into
 * loadDate.
 */
package com.raldetix.mechat.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.raldetix.mechat.Constants;
import com.raldetix.mechat.activity.BaseActivity;
import com.raldetix.mechat.activity.DetailPersonalInfoActivity;
import com.raldetix.mechat.activity.MainActivity;
import com.raldetix.mechat.adapter.CardStackAdapter;
import com.raldetix.mechat.application.R;
import com.raldetix.mechat.db.DataBaseUtils;
import com.raldetix.mechat.dialog.WarningDialog;
import com.raldetix.mechat.model.MatchModel;
import com.raldetix.mechat.model.PersonalInfoModel;
import com.raldetix.mechat.network.NetworkApi;
import com.raldetix.mechat.util.MobclickUtils;
import com.raldetix.mechat.util.SearchUtils;
import com.raldetix.mechat.util.ToastUtils;
import com.raldetix.mechat.view.CardContainer;
import com.raldetix.mechat.view.SearchAnimationView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.model.Friend;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CardMatchFragment extends BaseFragment implements View.OnClickListener, CardContainer.ITouchListener, AlertFragment.IUpdateInfo {
    private CardContainer mCardCardContainer;
    private CardStackAdapter mAdapter;
    private AlertFragment alertFragment;
    /*本次查询返回的未显示的数据*/
    private MatchModel resultModel;
    /**
     * The user's own profile from the last response. It is passed to PairFragment when a match
     * dialog opens.
     */
    private PersonalInfoModel meInfo;
    /**
     * These are the cards handed to the adapter. The container's curPostion indexes into this list
     * in onClick, onLike and onSingTapup.
     */
    private List<PersonalInfoModel> showDate = new ArrayList<>();
    private SearchAnimationView animationView;
    private ImageView ballView;
    private AnimationDrawable animationDrawable;
    private View emptyView;
    private TextView tv_message;
    private ContactlistFragment mContactSFragment;
    /**
     * Holds the first_match flag, which controls the one-time like hint.
     */
    private SharedPreferences mDefaultPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered here and unregistered in onDestroy. Its broadcast forces a
        // fresh request even when kept results remain.
        getActivity().registerReceiver(mRefreshReceiver, new IntentFilter(Constants.Broadcast_Refresh_card));
    }

    private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action triggers the cleared reload; loadDate(true) skips the kept
            // remainder.
            if (Constants.Broadcast_Refresh_card.equals(intent.getAction())) {
                loadDate(true);
            }

        }
    };

    @Override
    public void initRootView() {
        mCardCardContainer = (CardContainer) findViewById(R.id.view_container);
        mCardCardContainer.setOnTouchInterface(this);
        findViewById(R.id.iv_match).setOnClickListener(this);
        findViewById(R.id.iv_look).setOnClickListener(this);
        findViewById(R.id.iv_unmatch).setOnClickListener(this);
        animationView = (SearchAnimationView) findViewById(R.id.animationView);
        ballView = (ImageView) findViewById(R.id.ball_view);
        animationDrawable = (AnimationDrawable) ballView.getBackground();
        emptyView = findViewById(R.id.rl_empty);
        findViewById(R.id.btn_menu).setOnClickListener(this);
        findViewById(R.id.iv_message).setOnClickListener(this);
        tv_message = (TextView) findViewById(R.id.tv_message);
        findViewById(R.id.empty_invite_btn).setOnClickListener(this);
        // mDefaultPreferences is assigned after this call. mSearchListener reads it only once the
        // request answers.
        loadDate(false);

        mDefaultPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_card_match_layout;
    }

    /**
     * needClear, a null model or an empty remainder starts a network request; otherwise the kept
     * entries become the next stack without one. For example, after a 15-entry response ten are
     * shown and five stay behind, so the next loadDate(false) shows those five.
     */
    public void loadDate(boolean needClear) {
        if (needClear || null == resultModel || null == resultModel.data || resultModel.data.size() <= 0) {
            mCardCardContainer.setVisibility(View.GONE);
            findViewById(R.id.rel_buttom).setVisibility(View.GONE);
            animationView.setVisibility(View.VISIBLE);
            ballView.setVisibility(View.VISIBLE);
            animationDrawable.start();
            emptyView.setVisibility(View.GONE);
            // The search criteria come from SearchUtils, and the answer arrives in mSearchListener
            // or mErrorListener.
            NetworkApi.getMatchList(new SearchUtils().getSerachModel(), mSearchListener, mErrorListener);
        } else {
            initCardView(resultModel);
        }
    }

    public void setContactFragmet(ContactlistFragment fragmet) {
        mContactSFragment = fragmet;
    }

    /**
     * This becomes true once a search has returned no candidates or failed, since both paths show
     * the empty view.
     */
    public boolean isEmptyContainer() {
        return null != emptyView && emptyView.getVisibility() == View.VISIBLE;
    }


    private Response.Listener<MatchModel> mSearchListener = new Response.Listener<MatchModel>() {

        @Override
        public void onResponse(MatchModel response) {
            // meInfo is stored even when the response holds no candidates.
            meInfo = response.me;
            if (null != response.data && response.data.size() > 0) {
                mCardCardContainer.setVisibility(View.VISIBLE);
                animationView.setVisibility(View.GONE);
                ballView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                animationDrawable.stop();
                findViewById(R.id.rel_buttom).setVisibility(View.VISIBLE);
                initCardView(response);
                // The like hint appears on each non-empty load until the first swipe stores
                // first_match as false in onLike.
                if (mDefaultPreferences.getBoolean("first_match", true)) {
                    findViewById(R.id.iv_alert_like).setVisibility(View.VISIBLE);
                }
            } else {
                mCardCardContainer.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                animationView.setVisibility(View.GONE);
                ballView.setVisibility(View.GONE);
            }
        }
    };

    private Response.ErrorListener mErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            // The search ends: the animation stops and the empty view, from which returning to
            // this page reloads, shows.
            animationDrawable.stop();
            animationView.setVisibility(View.GONE);
            ballView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            // Errors without a message change only the views set above.
            if (null != error.getMessage()) {
                try {
                    // For ErrorCode_Complete_Info the error message holds MatchModel JSON. Its me is
                    // handed to the profile prompt, whose onUpdate reloads cards here.
                    if (error.getErrorCode() == Constants.ErrorCode_Complete_Info) {
                        Gson mGson = new Gson();
                        MatchModel math = mGson.fromJson(error.getMessage(), MatchModel.class);
                        ToastUtils.show(mContext, "请完善资料");
                        alertFragment = AlertFragment.getInstance(math.me);
                        alertFragment.setInterface(CardMatchFragment.this);
                        alertFragment.show(getFragmentManager(), "");
                    } else if (!error.isNeedShow()) {
                        Resources mResources = mContext.getResources();
                        new WarningDialog(mContext, mResources.getString(R.string.network_disconnect), mResources.getString(R.string.open_now)).setSureClickListener(mDialogSureClickListener).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private View.OnClickListener mDialogSureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // Opens the wireless settings screen, with the general settings action in the catch
            // branch.
            Intent mIntent = new Intent();
            try {
                mIntent.setAction("android.settings.WIRELESS_SETTINGS");
            } catch (Exception e) {
                mIntent.setAction("android.settings.SETTINGS");
            }
            startActivity(mIntent);
        }
    };

    /**
     * 初始化层叠数据
     *
     * @param response
     */
    private void initCardView(MatchModel response) {
        // A null or empty response leaves resultModel and the current stack untouched.
        if (null == response || null == response.data || response.data.size() == 0) {
            return;
        }
        resultModel = response;
        // Empties the list in place. The adapter built below receives this same list object.
        showDate.removeAll(showDate);
        // Takes at most the first ten entries and adds them in reverse order. With 15 entries,
        // showDate becomes data[9] down to data[0] and resultModel.data keeps the other five; with
        // 4 entries, count drops to 4 and nothing remains.
        int count = 10;
        if (resultModel.data.size() < count) {
            count = resultModel.data.size();
        }
        for (int i = count - 1; i >= 0; --i) {
            showDate.add(resultModel.data.get(i));
        }
        resultModel.data.removeAll(showDate);
        // Each batch gets a new adapter, built with the response's me.
        mAdapter = new CardStackAdapter(mContext, response.me, showDate);
        mCardCardContainer.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUnreadLabel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mRefreshReceiver);
    }

    /**
     * 获取未读消息数
     */
    public void updateUnreadLabel() {
        // Shows the message badge whenever EMChatManager reports any unread message. Nothing
        // happens before tv_message has been found.
        if (null != tv_message) {
            if (EMChatManager.getInstance().getUnreadMsgsCount() > 0)
                tv_message.setVisibility(View.VISIBLE);
            else
                tv_message.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        Intent detailIntent;
        switch (v.getId()) {
            case R.id.btn_menu:
                // The menu icon and the message icon switch MainActivity's pager to pages 0 and 1
                // away, at indexes 0 and 2.
                MobclickUtils.swipeContent(1, mContext);
                ((MainActivity) getActivity()).getPageView().setCurrentItem(0);
                break;
            case R.id.iv_message:
                ((MainActivity) getActivity()).getPageView().setCurrentItem(2);
                break;
            case R.id.iv_unmatch:
                // A curPostion of -1 or an empty container means no card is left to swipe, so the
                // button does nothing.
                if (mCardCardContainer.curPostion != -1 && mCardCardContainer.getChildCount() > 0)
                    mCardCardContainer.excuteLikeAnimation(false);
                break;
            case R.id.iv_look:
                // Opens the profile of the card at curPostion with request code 100. The result
                // may replay a like or a dislike in onActivityResult.
                if (mCardCardContainer.curPostion != -1) {
                    MobclickUtils.OpenProfileByCoverOrBtn(getActivity(), "btn");
                    detailIntent = new Intent(mContext, DetailPersonalInfoActivity.class);
                    long matchId = showDate.get(mCardCardContainer.curPostion).getUser_id();
                    detailIntent.putExtra("userId", matchId);
                    startActivityForResult(detailIntent, 100);
                }
                break;
            case R.id.iv_match:
                if (mCardCardContainer.curPostion != -1 && mCardCardContainer.getChildCount() > 0)
                    mCardCardContainer.excuteLikeAnimation(true);
                break;
            // The invite button on the empty view opens the activity's share popup.
            case R.id.empty_invite_btn:
                ((BaseActivity) getActivity()).showSharePopup();
                break;
            default:
                break;
        }
    }

    /**
     * AlertFragment calls this after the profile editor returns. It reloads from the kept
     * remainder or from the network.
     */
    @Override
    public void onUpdate() {
        loadDate(false);
    }

    // 第一个参数代表滑动到第几个 ，isLike表示是否为右滑到喜欢
    @Override
    public void onLike(int currentPosition, int updatePosition, final boolean isLike) {
        // currentPosition indexes showDate, the same list the adapter shows.
        final PersonalInfoModel infoModel = showDate.get(currentPosition);
        HashMap<String, String> map = new HashMap<String, String>();
        if (isLike) {
            // Builds the analytics label: gender 0 gets the f_ prefix and any other value gets m_,
            // combined with like or dislike.
            if (infoModel.getGender() == 0)
                map.put("result", "f_like");
            else
                map.put("result", "m_like");
        } else {
            if (infoModel.getGender() == 0)
                map.put("result", "f_dislike");
            else
                map.put("result", "m_dislike");
        }
        // The first swipe hides the one-time hint and stores first_match as false, so later loads
        // skip it.
        if (findViewById(R.id.iv_alert_like).getVisibility() == View.VISIBLE) {
            findViewById(R.id.iv_alert_like).setVisibility(View.GONE);
            mDefaultPreferences.edit().putBoolean("first_match", false).commit();
        }
        MobclickAgent.onEvent(mContext, "SearchUser", map);
        // Reports the swipe with the batch id from resultModel. Only when the card's is_like flag
        // is set and the swipe is a like does the server answer add a Friend to the database and
        // refresh the contact list.
        NetworkApi.excuteLike(resultModel.result_batch_id, infoModel.getUser_id(), isLike, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                if (infoModel.is_like && isLike) {
                    MobclickUtils.MatchScu(mContext, infoModel);
                    Friend friend = new Friend(infoModel.getUser_id(), infoModel.getNickname(), infoModel.getAvatar(), new Date());
                    DataBaseUtils.getInstance().addFriend(friend);
                    if (null != mContactSFragment)
                        mContactSFragment.refresh();
                }

            }
        });
        // The pair dialog opens right away, without waiting for the server response above.
        if (infoModel.is_like && isLike)
            PairFragment.getInstance(meInfo, infoModel).show(getFragmentManager(), "");

        // Once curPostion is 0, loadDate(false) builds the next stack from the kept remainder or
        // requests a new list.
        if (mCardCardContainer.curPostion == 0) {
            loadDate(false);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results come from the detail screen (request 100) and from the profile editor
        // (Constants.UPDATE_INFO). The request code and the result code are checked independently.
        super.onActivityResult(requestCode, resultCode, data);
        // Result code LIKE replays a like click and DISLIKE a dislike click, so the guards in
        // onClick still apply.
        if (requestCode == Constants.UPDATE_INFO)
            loadDate(false);
        if (resultCode == Constants.LIKE)
            findViewById(R.id.iv_match).performClick();
        else if (resultCode == Constants.DISLIKE)
            findViewById(R.id.iv_unmatch).performClick();
    }

    /**
     * A tap on the card opens the same detail screen as iv_look, with request code 100, and is
     * logged as "cover" instead of "btn".
     */
    @Override
    public void onSingTapup() {
        MobclickUtils.OpenProfileByCoverOrBtn(getActivity(), "cover");
        Intent detailIntent = new Intent(mContext, DetailPersonalInfoActivity.class);
        long matchId = showDate.get(mCardCardContainer.curPostion).getUser_id();
        detailIntent.putExtra("userId", matchId);
        startActivityForResult(detailIntent, 100);
    }

    @Override
    public void onMove(float tranX, float tranY) {

    }

    @Override
    public void onCancle() {
    }

    @Override
    public void onShowFirstDialog(boolean isLike) {
        // Only a first dislike swipe shows the slide hint dialog; a first like shows nothing here.
        if (!isLike) {
            AlertSlideFragment.getInstance().show(getFragmentManager(), "");
        }
    }

}
