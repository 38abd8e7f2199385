/*
 * Shows a user's or friend's avatar in an ImageView: both public overloads pass the avatar URL to
 * one private method, which picks a fixed icon or a Picasso load.
 */
package com.raldetix.mechat.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.raldetix.mechat.application.R;
import com.squareup.picasso.Picasso;

import de.greenrobot.model.Friend;
import de.greenrobot.model.User;

public class UserUtils {

    public static void setAvatar(Context context, User user, ImageView imageView) {
        setAvatar(context, user.getAvatar(), imageView);
    }

    public static void setAvatar(Context context, Friend friend, ImageView imageView) {
        setAvatar(context, friend.getAvatar(), imageView);
    }

    private static void setAvatar(Context context, String avatar, ImageView imageView) {
        // A null or empty avatar sets the launcher icon directly, without any network load.
        if (TextUtils.isEmpty(avatar)) {
            imageView.setImageResource(R.drawable.ic_launcher);
        } else {
            // The launcher icon shows as the placeholder while Picasso loads the URL.
            Picasso.with(context).load(avatar).placeholder(R.drawable.ic_launcher).into(imageView);
        }
    }
}
