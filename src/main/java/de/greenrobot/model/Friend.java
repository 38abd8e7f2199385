/*
 * Holds one contact row for greenDAO: ten stored fields in the column order FriendDao binds and
 * reads, plus transient fields for the DAO link and for chat-list data that is never stored. The
 * short constructors build the chat username as "mechat_" followed by the user id and mark new
 * friends deletable. delete() works only after FriendDao has attached the entity to a session.
 * Equality and hashing use only user_id, so collections treat a loaded row and a freshly built
 * copy of the same user as one.
 */
package de.greenrobot.model;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;

import java.util.Date;

/**
 * Entity mapped to table "FRIEND".
 */
public class Friend implements Serializable {

    /**
     * Primary key; null until inserted, after which FriendDao writes the new row id back.
     */
    private Long id;
    private Long user_id;
    /**
     * Chat account name, built as "mechat_" + user_id by the short constructors, so user 42
     * becomes mechat_42.
     */
    private String hxUsername;
    private String nickname;
    private String avatar;
    private String round_avatar;
    private Integer gender;
    /**
     * banned and deleteable are stored as INTEGER 1 or 0; null stays NULL.
     */
    private Boolean banned;
    private Boolean deleteable;
    /**
     * Milliseconds since the epoch, from Date.getTime() or System.currentTimeMillis().
     */
    private Long update_time;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient FriendDao myDao;

    /** Not stored: filled for the contact list from the chat conversation. */
    public transient long compairTime;
    public transient String lastMessage;
    public transient int unreadCount;

    public Friend() {
    }

    public Friend(Long id) {
        this.id = id;
    }

    /**
     * Full constructor in column order; FriendDao.readEntity builds entities through it.
     */
    public Friend(Long id, Long user_id, String hxUsername, String nickname, String avatar, String round_avatar, Integer gender, Boolean banned, Boolean deleteable, Long update_time) {
        this.id = id;
        this.user_id = user_id;
        this.hxUsername = hxUsername;
        this.nickname = nickname;
        this.avatar = avatar;
        this.round_avatar = round_avatar;
        this.gender = gender;
        this.banned = banned;
        this.deleteable = deleteable;
        this.update_time = update_time;
    }

    /** A new match: chat name "mechat_" + user id, updated now, and deletable. */
    public Friend(Long user_id, String nickname, String avatar, Date update_time) {
        // round_avatar reuses avatar, gender stays null and banned false; update_time must not be
        // null, because getTime() is called on it.
        this(null, user_id, "mechat_" + user_id, nickname, avatar, avatar, null, false, true, update_time.getTime());
    }

    public Friend(String round_avatar, String nickname, String avatar, Boolean banned, Long user_id) {
        // Stamps the current time at construction.
        this(null, user_id, "mechat_" + user_id, nickname, avatar, round_avatar, null, banned, true, System.currentTimeMillis());
    }

    public Friend(String round_avatar, String nickname, String avatar, Long user_id) {
        this(round_avatar, nickname, avatar, false, user_id);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, which detaches the entity so that delete() throws.
        myDao = daoSession != null ? daoSession.getFriendDao() : null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUser_id() {
        return user_id;
    }

    public void setUser_id(Long user_id) {
        this.user_id = user_id;
    }

    public String getHxUsername() {
        return hxUsername;
    }

    public void setHxUsername(String hxUsername) {
        this.hxUsername = hxUsername;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRound_avatar() {
        return round_avatar;
    }

    public void setRound_avatar(String round_avatar) {
        this.round_avatar = round_avatar;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public Boolean getBanned() {
        return banned;
    }

    public void setBanned(Boolean banned) {
        this.banned = banned;
    }

    public Boolean getDeleteable() {
        return deleteable;
    }

    public void setDeleteable(Boolean deleteable) {
        this.deleteable = deleteable;
    }

    public Long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(Long update_time) {
        this.update_time = update_time;
    }
    /** Friends are the same user when their user ids are, so a loaded row removes its list copy. */
    @Override
    public boolean equals(Object o) {
        // id and every other field are ignored; a Friend with a null user_id is equal to no
        // object.
        return o instanceof Friend && user_id != null && user_id.equals(((Friend) o).user_id);
    }

    @Override
    public int hashCode() {
        // A null user_id hashes to 0, which stays consistent with equals since equals only matches
        // non-null ids.
        return user_id == null ? 0 : user_id.hashCode();
    }

}
