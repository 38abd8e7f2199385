/*
 * Maps Friend to the FRIEND table for greenDAO: it declares the ten columns, creates and drops the
 * table, and converts between Friend fields and SQLite values. Column order is fixed in three
 * places that must agree: the Properties ordinals, the CREATE TABLE list, and the bind and read
 * indexes. Statement parameter n+1 and cursor column offset+n both mean ordinal n. Nulls pass
 * through as SQL NULL in both directions, and booleans travel as 1 or 0. Entities loaded through a
 * session are attached to it, so their delete() works.
 */
package de.greenrobot.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "FRIEND".
 */
public class FriendDao extends AbstractDao<Friend, Long> {

    public static final String TABLENAME = "FRIEND";

    /**
     * Properties of entity Friend.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, whether it is the primary key,
         * and the column name; Id is the only key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property User_id = new Property(1, Long.class, "user_id", false, "USER_ID");
        public final static Property HxUsername = new Property(2, String.class, "hxUsername", false, "HX_USERNAME");
        public final static Property Nickname = new Property(3, String.class, "nickname", false, "NICKNAME");
        public final static Property Avatar = new Property(4, String.class, "avatar", false, "AVATAR");
        public final static Property Round_avatar = new Property(5, String.class, "round_avatar", false, "ROUND_AVATAR");
        public final static Property Gender = new Property(6, Integer.class, "gender", false, "GENDER");
        public final static Property Banned = new Property(7, Boolean.class, "banned", false, "BANNED");
        public final static Property Deleteable = new Property(8, Boolean.class, "deleteable", false, "DELETEABLE");
        public final static Property Update_time = new Property(9, Long.class, "update_time", false, "UPDATE_TIME");
    }

    /**
     * Stays null when the DAO is built with the config-only constructor, and then attached
     * entities get no DAO link.
     */
    private DaoSession daoSession;

    public FriendDao(DaoConfig config) {
        super(config);
    }

    public FriendDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "FRIEND" (...),
        // which leaves an existing table untouched.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ID is INTEGER PRIMARY KEY AUTOINCREMENT, so an insert with it NULL lets SQLite assign a
        // new id that never reuses a deleted one.
        db.execSQL("CREATE TABLE " + constraint + "\"FRIEND\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"USER_ID\" INTEGER," + // 1: user_id
                "\"HX_USERNAME\" TEXT," + // 2: hxUsername
                "\"NICKNAME\" TEXT," + // 3: nickname
                "\"AVATAR\" TEXT," + // 4: avatar
                "\"ROUND_AVATAR\" TEXT," + // 5: round_avatar
                "\"GENDER\" INTEGER," + // 6: gender
                "\"BANNED\" INTEGER," + // 7: banned
                "\"DELETEABLE\" INTEGER," + // 8: deleteable
                "\"UPDATE_TIME\" INTEGER);"); // 9: update_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FRIEND\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Friend entity) {
        // The statement is reused between entities; clearing it first leaves every skipped null
        // field bound as NULL instead of a previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id is left unbound, so the insert gets an AUTOINCREMENT key.
            stmt.bindLong(1, id);
        }

        Long user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindLong(2, user_id);
        }

        String hxUsername = entity.getHxUsername();
        if (hxUsername != null) {
            stmt.bindString(3, hxUsername);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(4, nickname);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(5, avatar);
        }

        String round_avatar = entity.getRound_avatar();
        if (round_avatar != null) {
            stmt.bindString(6, round_avatar);
        }

        Integer gender = entity.getGender();
        if (gender != null) {
            stmt.bindLong(7, gender);
        }

        Boolean banned = entity.getBanned();
        if (banned != null) {
            // true binds 1 and false binds 0; readEntity maps any non-zero value back to true.
            stmt.bindLong(8, banned ? 1L: 0L);
        }

        Boolean deleteable = entity.getDeleteable();
        if (deleteable != null) {
            stmt.bindLong(9, deleteable ? 1L: 0L);
        }

        Long update_time = entity.getUpdate_time();
        if (update_time != null) {
            stmt.bindLong(10, update_time);
        }
    }

    /**
     * Links each entity that the base class attaches to this DAO's session, which enables
     * Friend.delete().
     */
    @Override
    protected void attachEntity(Friend entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column holding ID; the other columns follow it in ordinal order.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Friend readEntity(Cursor cursor, int offset) {
        // Builds a new Friend through the full constructor, reading each column as null where the
        // cursor value is NULL.
        Friend entity = new Friend( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6),
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0,
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0,
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9)
        );
        return entity;
    }

    /**
     * Refreshes an existing instance in place with the same column mapping.
     */
    @Override
    public void readEntity(Cursor cursor, Friend entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUser_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setHxUsername(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNickname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAvatar(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRound_avatar(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGender(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setBanned(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setDeleteable(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setUpdate_time(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
    }

    /**
     * Writes the row id SQLite assigned back into the entity and returns it as the key.
     */
    @Override
    protected Long updateKeyAfterInsert(Friend entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Returns null for a null entity rather than throwing.
     */
    @Override
    public Long getKey(Friend entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * true tells greenDAO that entities of this DAO may be changed through update().
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
