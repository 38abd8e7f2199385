/*
 * Wraps one greenDAO session over the local database file "mechat.db" and exposes queries and
 * writes for tags, friends, the user record and the user's search preferences. The DAO master,
 * session and instance are static and shared. Either init or the first getInstance call opens the
 * database, and every instance method then works through that shared session. So init or
 * getInstance must run before any method here is called.
 */
package com.raldetix.mechat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.raldetix.mechat.Application;
import com.raldetix.mechat.util.LogUtils;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.model.DaoMaster;
import de.greenrobot.model.DaoSession;
import de.greenrobot.model.Friend;
import de.greenrobot.model.Serach;
import de.greenrobot.model.SerachDao;
import de.greenrobot.model.Tag;
import de.greenrobot.model.TagDao;
import de.greenrobot.model.User;
import de.greenrobot.model.UserDao;

import java.util.List;

/**
 * 数据库操作管理类
 */
public class DataBaseUtils {

    /**
     * Set by init or by the first getInstance call; an instance created any other way would find
     * the session still null.
     */
    private static DaoMaster daoMaster ;
    private static DaoSession daoSession ;
    private static DataBaseUtils dbUtils ;

    /**
     * Always builds a new instance and reopens the database, replacing whatever getInstance
     * created earlier.
     */
    public static void init(Context context){
        dbUtils = new DataBaseUtils();

        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "mechat.db", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
    }

    /**
     * Opens the database lazily with the application context when init has not run; later calls
     * return the same instance.
     */
    public static DataBaseUtils getInstance(){
        if(dbUtils == null) {
            dbUtils = new DataBaseUtils();

            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(Application.getInstance(), "mechat.db", null);
            SQLiteDatabase db = helper.getWritableDatabase();
            daoMaster = new DaoMaster(db);
            daoSession = daoMaster.newSession();
        }
        return dbUtils ;
    }

    /**
     * Replaces the whole Tag table with the given list: every stored tag is deleted first, then
     * the list is inserted in one transaction.
     */
    public void insertTag(List<Tag> tags){
        daoSession.getTagDao().deleteAll();
        daoSession.getTagDao().insertInTx(tags);
    }

    public List<Tag> getSystemTagList(int type){
        QueryBuilder<Tag> qb = daoSession.getTagDao().queryBuilder();
        // Matches only system tags (IsSystem = 1) whose type equals type; listLazy loads each
        // entity when it is accessed rather than all up front.
        List<Tag> dataList = qb.where(qb.and(TagDao.Properties.Tag_type.eq(type),TagDao.Properties.IsSystem.eq(1))).build().listLazy();
        return dataList;
    }

    public List<Tag> getTagList(){
        return daoSession.getTagDao().loadAll();
    }

    /**
     * The complement of getSystemTagList(int): system tags of every type except type.
     */
    public List<Tag> getSystemTagListWithOut(int type){
        QueryBuilder<Tag> qb = daoSession.getTagDao().queryBuilder();
        List<Tag> dataList = qb.where(qb.and(TagDao.Properties.Tag_type.notEq(type),TagDao.Properties.IsSystem.eq(1))).build().listLazy();
        return dataList;
    }

    public List<Tag> getHotTagList(){
        List<Tag> dataList = daoSession.getTagDao().queryBuilder().where(TagDao.Properties.IsHot.eq(1)).build().listLazy();
        return dataList;
    }

    public List<Tag> getSystemTagList(){
        List<Tag> dataList = daoSession.getTagDao().queryBuilder().where(TagDao.Properties.IsSystem.eq(1)).build().listLazy();
        return dataList;
    }


    /**
     * 查找可能的tag
     */
    public List<Tag> getLikedTagList(String likeStr){
        // Substring match on the tag value. For likeStr "ha" the pattern is "%ha%", so "haha" and
        // "shah" both match.
        List<Tag> dataList = daoSession.getTagDao().queryBuilder().where(TagDao.Properties.Value.like("%"+likeStr+"%")).build().listLazy();
        return dataList;
    }

    public void setFriendList(List<Friend> friendList){
        // A null or empty list leaves the stored friends untouched; clearFriendList is the way to
        // empty the table.
        if(friendList == null || friendList.size() == 0){
            return ;
        }
        daoSession.getFriendDao().deleteAll();
        daoSession.getFriendDao().insertInTx(friendList);
    }

    public void clearFriendList(){
        daoSession.getFriendDao().deleteAll();
    }

    /**
     * Appends without deleting, unlike setFriendList.
     */
    public void addFriendList(List<Friend> addList){
        daoSession.getFriendDao().insertInTx(addList);
    }

    public void addFriend(Friend friend){
        daoSession.getFriendDao().insert(friend);
    }

    public List<Friend> getFriendList(){
        List<Friend> friendList = daoSession.getFriendDao().loadAll();
        // Logs the loaded count at error level for each load.
        LogUtils.e("====db friend size",""+ friendList.size());

        return friendList ;
    }

    public User getUserModel(){
        // Looks up the signed-in user by the static Application.userId and returns the first
        // match, or null when no row has that id.
        List<User> userList = daoSession.getUserDao().queryBuilder().where(UserDao.Properties.User_id.eq(Application.userId)).build().list();
        if(userList==null || userList.size() <=0 ){
            return null;
        }

        User user = userList.get(0);

        return user;
    }

    /**
     * 获得用户搜索偏好设置
     */
    public Serach getSerach(long userid){
        // Returns the first preference row stored for userid, or null when there is none.
        List<Serach> serachList = daoSession.getSerachDao().queryBuilder().where(SerachDao.Properties.User_id.eq(userid)).build().list();
        if(serachList==null || serachList.size() <=0 ){
            return null;
        }
        Serach serach = serachList.get(0);
        return serach;
    }

    public void updateSerach(Serach serach){
        // Inserts the row, or replaces an existing row with the same key.
        daoSession.getSerachDao().insertOrReplaceInTx(serach);
    }

    public void updateUser(User user){
        daoSession.getUserDao().insertOrReplace(user);
    }

    public User getUser(long user_id){
        List<User> userList = daoSession.getUserDao().queryBuilder().where(UserDao.Properties.User_id.eq(user_id)).build().list();
        // Also returns null when the first element itself is null, so callers only need one null
        // check.
        if(userList == null || userList.size() <= 0 || userList.get(0) == null){
            return null ;
        }

        return userList.get(0);
    }
}
