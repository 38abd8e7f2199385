package com.raldetix.mechat.network;

import com.android.volley.Response;
import com.raldetix.mechat.Application;
import com.raldetix.mechat.fragment.SlideBaseFragment;
import com.raldetix.mechat.model.LoginResultModel;
import com.raldetix.mechat.model.MatchModel;
import com.raldetix.mechat.model.PersonalInfoModel;
import com.raldetix.mechat.model.TagListModel;
import com.raldetix.mechat.model.UpdateProfileMode;

import de.greenrobot.model.Serach;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's API calls. Each one posts its parameters to one path of the server set in
 * NetworkManager; a listener left out of the signature means errors are dropped.
 */
public class NetworkApi {

    private static <T> void post(String path, Map<String, String> params, Type type,
                                 Response.Listener<T> listener, Response.ErrorListener errorListener) {
        Application.getNetworkManager().post(path, params, type, listener, errorListener);
    }

    private static Map<String, String> params(String... keyValues) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /** Registers this install; the answer holds app_id and app_secret. */
    public static void register(Response.Listener<String> listener) {
        post("/register", params(), String.class, listener, null);
    }

    /** Checks the stored user token. */
    public static void checkUser(Response.Listener listener, Response.ErrorListener errorListener) {
        post("/user/check", params(), String.class, listener, errorListener);
    }

    public static void login(String vendor, String openId, String token,
                             Response.Listener<LoginResultModel> listener, Response.ErrorListener errorListener) {
        post("/login", params("vendor", vendor, "open_id", openId, "token", token), LoginResultModel.class,
                listener, errorListener);
    }

    /** Loads a profile; with addMe the viewer's own profile comes along as "me". */
    public static void getProfile(long userId, boolean addMe, Response.Listener<PersonalInfoModel> listener) {
        post("/profile/get", params("target_id", String.valueOf(userId), "add_me", String.valueOf(addMe)),
                PersonalInfoModel.class, listener, null);
    }

    public static void updateProfile(Map<String, String> params, Response.Listener<UpdateProfileMode> listener) {
        post("/profile/update", params, UpdateProfileMode.class, listener, null);
    }

    /** The tag catalogue of a type ("all"); is_latest tells whether lastUpdateTime is still current. */
    public static void getTagList(String type, long lastUpdateTime, Response.Listener<TagListModel> listener) {
        post("/tags", params("type", type, "update_time", String.valueOf(lastUpdateTime)), TagListModel.class,
                listener, null);
    }

    public static void getVersion(Response.Listener<String> listener) {
        post("/version", params(), String.class, listener, null);
    }

    /** An upload token with the key and domain the picture will have. */
    public static void getQiNiuToken(Response.Listener<String> listener) {
        post("/upload/token", params(), String.class, listener, null);
    }

    public static void getVerificationCode(Response.Listener listener) {
        post("/codes", params(), String.class, listener, null);
    }

    public static void getFriends(Response.Listener<SlideBaseFragment.Result> listener) {
        post("/friends", params(), SlideBaseFragment.Result.class, listener, null);
    }

    public static void delFriends(String friendId, Response.Listener<String> listener) {
        post("/friends/delete", params("friend_id", friendId), String.class, listener, null);
    }

    /** Matches for the filter around the last location fix. */
    public static void getMatchList(Serach serach, Response.Listener<MatchModel> listener,
                                    Response.ErrorListener errorListener) {
        double[] location = Application.getInstance().getLocation();
        Map<String, String> map = params("min_age", serach.getMin_age(), "max_age", serach.getMax_age(),
                "min_distance", serach.getMin_distance(), "max_distance", serach.getMax_distance(),
                "latitude", String.valueOf(location[0]), "longitude", String.valueOf(location[1]));
        map.put("gender", serach.getGender() == null ? "" : String.valueOf(serach.getGender()));
        post("/match", map, MatchModel.class, listener, errorListener);
    }

    public static void excuteLike(String batchId, long userId, boolean isLike, Response.Listener<String> listener) {
        post("/like", params("result_batch_id", batchId, "target_id", String.valueOf(userId),
                "is_like", String.valueOf(isLike)), String.class, listener, null);
    }

    /** Reports a user with a reason, a message and an optional picture URL. */
    public static void report(long userId, String reason, String message, String picUrl, Response.Listener<String> listener) {
        post("/report", params("target_id", String.valueOf(userId), "reason", reason, "message", message,
                "pic_url", picUrl), String.class, listener, null);
    }
}
