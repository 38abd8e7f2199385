/*
 * Binds a list of Friend objects to swipeable rows. Each new row wraps the inflated layout in a
 * SwipeMenuLayout together with a one-item delete menu. Whether a row can be swiped open follows
 * the friend's deletable flag. Menu clicks come back through onItemClick and are passed to the
 * listener set with setOnMenuItemClickListener. getView casts parent to SwipeMenuListView, so the
 * adapter only works inside that list type.
 */
package com.raldetix.mechat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldetix.mechat.application.R;
import com.raldetix.mechat.util.ScreenUtils;
import com.raldetix.mechat.util.UserUtils;
import com.raldetix.mechat.view.swipelistview.SwipeMenu;
import com.raldetix.mechat.view.swipelistview.SwipeMenuItem;
import com.raldetix.mechat.view.swipelistview.SwipeMenuLayout;
import com.raldetix.mechat.view.swipelistview.SwipeMenuListView;
import com.raldetix.mechat.view.swipelistview.SwipeMenuView;

import de.greenrobot.model.Friend;

import java.util.List;

public class ContactAdapter extends BaseAdapter implements SwipeMenuView.OnSwipeItemClickListener {

    private static final String TAG = "ContactAdapter";
    /**
     * Layout resource inflated for every new row.
     */
    private int res;
    /**
     * Kept by reference, not copied, so the caller's changes show after notifyDataSetChanged.
     */
    List<Friend> friendList;
    private Context mContext;
    private LayoutInflater layoutInflater;
    private SwipeMenuListView.OnMenuItemClickListener mOnMenuItemClickListener;

    public ContactAdapter(Context context, int resourceId,
                          List<Friend> objects) {
        res = resourceId;
        friendList = objects;
        mContext = context;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setOnMenuItemClickListener(SwipeMenuListView.OnMenuItemClickListener onMenuItemClickListener) {
        mOnMenuItemClickListener = onMenuItemClickListener;
    }

    /**
     * Clicks are dropped when no listener has been set.
     */
    @Override
    public void onItemClick(SwipeMenuView view, SwipeMenu menu, Object t) {
        if (null != mOnMenuItemClickListener) {
            mOnMenuItemClickListener.onMenuItemClick(menu, t);
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = null;
        SwipeMenuLayout swipeLayout = null;
        // A new row stores its holder on the SwipeMenuLayout, because that layout is what later
        // arrives as convertView.
        if (null == convertView) {
            holder = new ViewHolder();
            view = layoutInflater.inflate(res, null);
            // create a new view of my layout and inflate it in the row
            SwipeMenu menu = new SwipeMenu(mContext);
            createMenu(menu);
            SwipeMenuView menuView = new SwipeMenuView(menu, (SwipeMenuListView) parent);
            menuView.setOnSwipeItemClickListener(this);
            SwipeMenuListView mListView = (SwipeMenuListView) parent;
            swipeLayout = new SwipeMenuLayout(view, menuView, mListView.getCloseInterpolator(),
                    mListView.getOpenInterpolator());
            swipeLayout.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            swipeLayout = (SwipeMenuLayout) convertView;
            // Closes a menu left open, so a recycled row does not appear swiped open for a
            // different friend.
            swipeLayout.closeMenu();
        }

        swipeLayout.setFriend(friendList.get(position));
        // The views are looked up again on every bind, so the holder's fields are overwritten each
        // time.
        holder.avatar = ((ImageView) swipeLayout.findViewById(R.id.avatar));
        holder.unreadMsgView = (TextView) swipeLayout.findViewById(R.id.unread_msg_number);
        holder.tv_has_unread = (TextView) swipeLayout.findViewById(R.id.tv_has_unread);
        holder.nameTextview = ((TextView) swipeLayout.findViewById(R.id.name));
        holder.tv_lastmessage = (TextView) swipeLayout.findViewById(R.id.signature);

        Friend friend = friendList.get(position);
        if (friend == null) {
            Log.d(TAG, "" + position);
        }

        // Only friends marked deletable can be swiped open to reveal the delete item.
        swipeLayout.setCanOpen(friend.getDeleteable());
        UserUtils.setAvatar(mContext, friend, holder.avatar);
        holder.nameTextview.setText(friend.getNickname());


        // A count above zero shows the badge with its number. INVISIBLE keeps the badge's space in
        // the layout so the row does not shift.
        if (friend.unreadCount > 0) {
            holder.unreadMsgView.setVisibility(View.VISIBLE);
            holder.unreadMsgView.setText(friend.unreadCount + "");
            holder.tv_has_unread.setVisibility(View.VISIBLE);
        } else {
            holder.unreadMsgView.setVisibility(View.INVISIBLE);
            holder.tv_has_unread.setVisibility(View.INVISIBLE);
        }
        // TextUtils.isEmpty also covers null. Clearing the text stops a recycled row from showing
        // the previous friend's message.
        if (!TextUtils.isEmpty(friend.lastMessage))
            holder.tv_lastmessage.setText(friend.lastMessage, TextView.BufferType.SPANNABLE);
        else
            holder.tv_lastmessage.setText("");

        return swipeLayout;
    }

    /**
     * Adds a single delete item 80dp wide, converted to pixels for the current screen.
     */
    public void createMenu(SwipeMenu menu) {
        SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
        deleteItem.setWidth(ScreenUtils.dpToPxInt(mContext, 80));
        deleteItem.setIcon(R.drawable.ic_delete);
        menu.addMenuItem(deleteItem);
    }

    public long getItemId(int position) {
        return position;
    }

    public int getCount() {
        return friendList.size();
    }

    public Object getItem(int position) {
        return friendList.get(position);
    }

    private static class ViewHolder {
        ImageView avatar;
        TextView unreadMsgView;
        TextView tv_has_unread;
        TextView nameTextview;
        TextView tv_lastmessage;
    }
}
