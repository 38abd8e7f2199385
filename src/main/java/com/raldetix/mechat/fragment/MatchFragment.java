/*
 * Drives the swipe-to-match screen. loadDate either refills the card stack from users left over
 * from the last search or runs a new search through NetworkApi.getMatchList, switching between the
 * search animation, the content area and the empty view. initCardView moves up to ten cached users
 * into showDate, hands them to the CardContainer and fills the header for the first user. The
 * container calls back through ITouchListener while a card is dragged, released or swiped, and
 * onLike reports the choice, opens the pair dialog on a mutual like and then shows the next card
 * or reloads.
 */
package com.raldetix.mechat.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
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
import com.raldetix.mechat.util.LogUtils;
import com.raldetix.mechat.util.MobclickUtils;
import com.raldetix.mechat.util.SearchUtils;
import com.raldetix.mechat.util.ToastUtils;
import com.raldetix.mechat.view.CardContainer;
import com.raldetix.mechat.view.CardTextsView;
import com.raldetix.mechat.view.SameMatchView;
import com.raldetix.mechat.view.SearchAnimationView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.model.Friend;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MatchFragment extends BaseFragment implements View.OnClickListener, CardContainer.ITouchListener,
        AlertFragment.IUpdateInfo {
    /**
     * Holds the card views; its curPostion value is read by onClick, onLike and onSingTapup to
     * pick the current user in showDate, and -1 is treated as no card.
     */
    private CardContainer mCardContainer;
    private CardStackAdapter adapter;

    private ImageView iv_gender;
    private TextView tv_age;
    private TextView tv_city;
    private TextView tv_nick;
    private TextView tv_des;

    private SearchAnimationView animationView;
    private ImageView ballView;
    private AnimationDrawable animationDrawable;
    private View emptyView;
    private Button inviteBtn;

    private TextView tv_message;
    private ImageView iv_message;

    private SameMatchView same_view;
    private CardTextsView mCardTextViews;


    private ContactlistFragment mContactSFragment;

    /**
     * The batch handed to the card adapter, stored in reverse of the server order so that its last
     * element is the first user of the batch.
     */
    private List<PersonalInfoModel> showDate;
    /**
     * Most recent result, whose data list keeps only the users not yet moved into showDate; a
     * later loadDate() without clearing takes the next batch from it.
     */
    private MatchModel resultModel;
    /**
     * Last network response, kept for its me field, which onLike passes to the pair dialog as the
     * current user's profile. After a network load it is the same object as resultModel.
     */
    private MatchModel mMatchModel;
    private AlertFragment alertFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_match;
    }

    @Override
    public void initRootView() {
        mCardContainer = (CardContainer) findViewById(R.id.layoutview);
        mCardContainer.setOnTouchInterface(this);

        iv_gender = (ImageView) findViewById(R.id.iv_gender);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_nick = (TextView) findViewById(R.id.tv_nick);
        tv_des = (TextView) findViewById(R.id.tv_des);

        mCardTextViews = (CardTextsView) findViewById(R.id.cardtextview);

        findViewById(R.id.match).setOnClickListener(this);
        findViewById(R.id.unmatch).setOnClickListener(this);
        findViewById(R.id.iv_look).setOnClickListener(this);

        animationView = (SearchAnimationView) findViewById(R.id.animationView);

        ballView = (ImageView) findViewById(R.id.ball_view);
        animationDrawable = (AnimationDrawable) ballView.getBackground();
        emptyView = findViewById(R.id.rl_empty);

        findViewById(R.id.btn_menu).setOnClickListener(this);
        findViewById(R.id.iv_message).setOnClickListener(this);

        iv_message = (ImageView) findViewById(R.id.iv_message);
        tv_message = (TextView) findViewById(R.id.tv_message);

        same_view = (SameMatchView) findViewById(R.id.same_view);

        inviteBtn = (Button) findViewById(R.id.empty_invite_btn);
        inviteBtn.setOnClickListener(this);


        loadDate();
    }

    public void setContactFragmet(ContactlistFragment fragmet) {
        mContactSFragment = fragmet;
    }

    /**
     * Only the badge's visibility changes, not a count; the null check covers calls made before
     * initRootView has bound the views.
     */
    public void updateUnreadLabel() {

        if (tv_message != null) {
            int count = EMChatManager.getInstance().getUnreadMsgsCount();
            if (count > 0) {
                tv_message.setVisibility(View.VISIBLE);
            } else {
                tv_message.setVisibility(View.GONE);
            }
        }

    }


    /**
     * Posts to mhandle so that the badge update runs on the handler's looper instead of on the
     * caller's thread.
     */
    public void refreshUnreadLable() {
        mhandle.obtainMessage(REFRESH_UNRED).sendToTarget();
    }


    private static final int REFRESH_UNRED = 1002;

    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that
     * constructs the fragment; messages with any other what value are ignored.
     */
    private Handler mhandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_UNRED:
                    updateUnreadLabel();
                    break;
            }


        }
    };


    @Override
    public void onResume() {
        super.onResume();
        updateUnreadLabel();

    }

    private void loadDate() {
        loadDate(false);
    }

    /**
     * With needclear false and unshown users left in resultModel, the next batch comes from the
     * cache and no request is sent. Otherwise the content and bottom bar are hidden, the search
     * animation starts, and a new search is sent with the model from SearchUtils.
     */
    public void loadDate(boolean needclear) {

        if(!needclear && (resultModel != null && resultModel.data != null && resultModel.data.size() > 0)){
            initCardView(resultModel);
        }else {

            LogUtils.e("==========" , " search start load");

            findViewById(R.id.rel_content).setVisibility(View.GONE);
            findViewById(R.id.rel_buttom).setVisibility(View.INVISIBLE);


            animationView.setVisibility(View.VISIBLE);
            ballView.setVisibility(View.VISIBLE);
            animationDrawable.start();
            emptyView.setVisibility(View.GONE);


            NetworkApi.getMatchList(new SearchUtils().getSerachModel(), new Response.Listener<MatchModel>() {

                @Override
                public void onResponse(MatchModel response) {
                    // Stored before the empty check, so an empty response still replaces the
                    // profile that the pair dialog uses.
                    mMatchModel = response;
                    LogUtils.e("==========" , "search end  load  size:" +  (response.data != null ? response.data.size() : 0));
                    if(response.data != null && response.data.size() > 0){
                        findViewById(R.id.rel_content).setVisibility(View.VISIBLE);
                        animationView.setVisibility(View.GONE);
                        ballView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.GONE);
                        animationDrawable.stop();

                        findViewById(R.id.rel_buttom).setVisibility(View.VISIBLE);
                        initCardView(response);
                    }else {
                        // With no users the empty view replaces the content; the bottom bar stays
                        // invisible from the start of the load.
                        findViewById(R.id.rel_content).setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        animationView.setVisibility(View.GONE);
                        ballView.setVisibility(View.GONE);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The search ends and the empty view shows; errors with a null message show
                    // nothing more.
                    animationDrawable.stop();
                    animationView.setVisibility(View.GONE);
                    ballView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    if (error.getMessage() != null) {

                        LogUtils.e("on error response", error.getMessage());
                        try {
                            // For the incomplete-profile code the error message carries a
                            // MatchModel as JSON. Its me field seeds the AlertFragment, which
                            // calls onUpdate on this fragment to reload once the profile is
                            // completed.
                            if (error.getErrorCode() == Constants.ErrorCode_Complete_Info) {
                                Gson mGson = new Gson();
                                MatchModel math = mGson.fromJson(error.getMessage(), MatchModel.class);
                                ToastUtils.show(mContext, "请完善资料");
                                alertFragment = AlertFragment.getInstance(math.me);
                                alertFragment.setInterface(MatchFragment.this);
                                alertFragment.show(getFragmentManager(), "");
                            } else if (!error.isNeedShow()) {
                                Resources mResources = mContext.getResources();
                                new WarningDialog(mContext, mResources.getString(R.string.network_disconnect), mResources.getString(R.string.open_now))
                                        .setSureClickListener(mDialogSureClickListener).show();
                            }

                        } catch (Exception e) {
                            // Any failure while parsing the message or showing a dialog is printed
                            // and dropped, and the empty view stays on screen.
                            e.printStackTrace();

                        }
                    }
                }
            });
        }

    }

    /**
     * Opens the wireless settings screen, with the general settings action as the fallback.
     */
    private View.OnClickListener mDialogSureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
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
     * Takes up to ten users from the front of response.data, adds them from last to first, then
     * removes them from the data list so that the next call continues after them. Example: with 25
     * users, showDate holds users 9 down to 0 and 15 stay cached; with 4 users, showDate holds
     * users 3 down to 0 and none stay. The header then shows the last element of showDate, the
     * first user of the batch.
     */
    void initCardView(MatchModel response) {
        // An empty or missing list only hides the card text; the previous adapter and resultModel
        // stay in place.
        if (response == null || response.data == null || response.data.size() == 0) {
            mCardTextViews.setVisibility(View.GONE);
            return;
        }
        mCardTextViews.setVisibility(View.VISIBLE);
        resultModel = response;

        if(showDate == null){
            showDate = new ArrayList<>();
        }else {
            showDate.clear();
        }
        int count = 10;
        if (resultModel.data.size() < count) {
            count = resultModel.data.size();
        }
        for (int i = count - 1; i >= 0; i--) {
            showDate.add(resultModel.data.get(i));
        }
        // removeAll drops every element of data that equals one in showDate, so a duplicate of a
        // shown user further down the list is dropped as well.
        resultModel.data.removeAll(showDate);


        adapter = new CardStackAdapter(mContext, null, showDate);
        mCardContainer.setAdapter(adapter);

        updateViewBymodel(showDate.get(showDate.size() - 1));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_menu:
                MobclickUtils.swipeContent(1, mContext);
                ((MainActivity) getActivity()).getPageView().setCurrentItem(0);
                break;
            case R.id.iv_message:
                ((MainActivity) getActivity()).getPageView().setCurrentItem(2);
                break;
            case R.id.unmatch:
                // The swipe starts only when the container has a current position and at least one
                // child view.
                if (!(mCardContainer.curPostion == -1) && mCardContainer.getChildCount() > 0) {
                    mCardContainer.excuteLikeAnimation(false);
                }

                break;
            case R.id.match:
                if (!(mCardContainer.curPostion == -1) && mCardContainer.getChildCount() > 0) {
                    mCardContainer.excuteLikeAnimation(true);
                }
                break;
            case R.id.iv_look:
                // Unlike the swipe buttons, this checks only the position and not the child count.
                // The detail screen opens with request code 100, and its result comes back through
                // onActivityResult.
                if (!(mCardContainer.curPostion == -1)) {

                    MobclickUtils.OpenProfileByCoverOrBtn(getActivity(), "btn");
                    Intent detailIntent = new Intent(mContext, DetailPersonalInfoActivity.class);
                    long matchId = showDate.get(mCardContainer.curPostion).getUser_id();
                    detailIntent.putExtra("userId", matchId);
                    startActivityForResult(detailIntent, 100);

                }

                break;

            case R.id.empty_invite_btn:
                ((BaseActivity) getActivity()).showSharePopup();
                break;

            default:
                break;
        }

    }

    /**
     * Gender 0 selects the woman colour and icon, and any other value selects the man ones. The
     * method ends by fading the card text back to full opacity over 250 ms, which undoes the fade
     * that onMove applies during a drag.
     */
    void updateViewBymodel(PersonalInfoModel model) {
        if (model.getGender() == 0){
            findViewById(R.id.ll_gender).setBackgroundColor(getResources().getColor(R.color.bg_woman));
            iv_gender.setBackgroundDrawable(getResources().getDrawable(R.drawable.woman));
        } else {
            iv_gender.setBackgroundDrawable(getResources().getDrawable(R.drawable.man));
            findViewById(R.id.ll_gender).setBackgroundColor(getResources().getColor(R.color.bg_man));
        }


        tv_age.setText(model.getAge());
        tv_nick.setText(model.getNickname());
        tv_des.setText(model.getSignature());
        tv_city.setText(model.getLocation());
        mCardTextViews.setModel(model);
        mCardTextViews.animate().setDuration(250).alpha(1.0f).start();

        same_view.setModel(model);
    }


    /**
     * True only while the empty view is visible, which follows a search with no users or a failed
     * search.
     */
    public boolean isEmptyContainer() {
        return (emptyView != null && emptyView.getVisibility() == View.VISIBLE);
    }

    @Override
    public void onShowFirstDialog(boolean islike) {
        // Only a dislike opens the slide hint dialog.
        if (!islike) {
            AlertSlideFragment.getInstance().show(getFragmentManager(), "");
        }
    }

    @Override
    public void onMove(float tranx, float trany) {
        // Opacity falls linearly with the horizontal drag and reaches zero at half the card text
        // width. Example: a width of 400 and tranx of -100 give 1 - 200/400 = 0.5.
        float alpha = 1 - Math.abs(tranx) * 2 / mCardTextViews.getWidth();
        mCardTextViews.setAlpha(alpha);
    }

    @Override
    public void onCancle() {
        // Called when a drag ends without a swipe; the card text fades back to full opacity over
        // 250 ms.
        mCardTextViews.animate().setDuration(250).alpha(1.0f).start();
    }

    /**
     * Reads the swiped user from showDate at curentPostion, logs an analytics event keyed by that
     * user's gender and the choice, and sends the choice with the batch id from resultModel.
     */
    @Override
    public void onLike(final int curentPostion, final int updatepostion, final boolean islike) {


        final PersonalInfoModel infoModel = showDate.get(curentPostion);

        HashMap<String, String> map = new HashMap<>();

        if (islike) {
            if (infoModel.getGender() == 0) {
                map.put("result", "f_like");
            } else {
                map.put("result", "m_like");
            }
        } else {
            if (infoModel.getGender() == 0) {
                map.put("result", "f_dislike");
            } else {
                map.put("result", "m_dislike");
            }

        }

        MobclickAgent.onEvent(mContext, "SearchUser", map);


        NetworkApi.excuteLike(resultModel.result_batch_id, infoModel.getUser_id(), islike, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // A match needs both this like and the other user's is_like flag. Only then, and
                // only after the server accepts the request, is the friend stored in the local
                // database and the contact list refreshed.
                if (infoModel.is_like && islike) {
                    MobclickUtils.MatchScu(mContext, infoModel);
                    Friend friend = new Friend(infoModel.getUser_id(), infoModel.getNickname(), infoModel.getAvatar(), new Date());
                    DataBaseUtils.getInstance().addFriend(friend);
                    if (mContactSFragment != null) {
                        mContactSFragment.refresh();
                    }
                }
            }

        });
        // On a match the pair dialog opens right away, without waiting for the server reply, and
        // uses the me profile from the last network response.
        if (infoModel.is_like && islike) {
            PairFragment.getInstance(mMatchModel.me,infoModel).show(getFragmentManager(), "");
        }


        // Position 0 after the swipe calls loadDate(), which refills from cached users or searches
        // again. Otherwise the header moves to the user at updatepostion and the card text opacity
        // is restored.
        if (mCardContainer.curPostion == 0) {
            loadDate();
        } else {
            onCancle();
            updateViewBymodel(showDate.get(updatepostion));
        }

    }

    @Override
    public void onSingTapup() {
        // Tapping the card opens the same detail screen as the look button, and analytics records
        // it as cover instead of btn.
        MobclickUtils.OpenProfileByCoverOrBtn(getActivity(), "cover");
        Intent detailIntent = new Intent(mContext, DetailPersonalInfoActivity.class);
        long matchId = showDate.get(mCardContainer.curPostion).getUser_id();
        detailIntent.putExtra("userId", matchId);
        startActivityForResult(detailIntent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.e("-------", "onActivityResult");
        // Result codes LIKE and DISLIKE from the detail screen go through the button handlers, so
        // their empty-stack guards still apply.
        if (requestCode == Constants.UPDATE_INFO) {
             // A return from the profile-update request reloads through loadDate(), which still
             // uses cached users first.
             loadDate();
        }

        if (resultCode == Constants.LIKE) {
            findViewById(R.id.match).performClick();
        } else if (resultCode == Constants.DISLIKE) {
            findViewById(R.id.unmatch).performClick();
        }
    }

    @Override
    public void onUpdate() {
        // Called by AlertFragment after the profile is completed; it reloads, and any cached users
        // come first.
        loadDate();
    }


}
