/*
 * Maps User objects to and from the ten-column USER table through greenDAO's AbstractDao. Writing
 * goes through bindValues and reading through readKey and the two readEntity variants.
 * updateKeyAfterInsert returns the key to the object. The Properties ordinals, the CREATE TABLE
 * order, the bind positions and the cursor offsets all follow one column order and must change
 * together. banned is the only field whose type changes between layers: it is a Boolean in Java
 * and a 0 or 1 INTEGER in SQLite.
 */
package de.greenrobot.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "USER".
 */
public class UserDao extends AbstractDao<User, Long> {

    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag makes user_id the primary key; queries built from these
         * Properties refer to the upper-case column names.
         */
        public final static Property User_id = new Property(0, Long.class, "user_id", true, "USER_ID");
        public final static Property User_token = new Property(1, String.class, "user_token", false, "USER_TOKEN");
        public final static Property Nickname = new Property(2, String.class, "nickname", false, "NICKNAME");
        public final static Property Avatar = new Property(3, String.class, "avatar", false, "AVATAR");
        public final static Property Signature = new Property(4, String.class, "signature", false, "SIGNATURE");
        public final static Property Location = new Property(5, String.class, "location", false, "LOCATION");
        public final static Property Dob = new Property(6, String.class, "dob", false, "DOB");
        public final static Property Age = new Property(7, String.class, "age", false, "AGE");
        public final static Property Gender = new Property(8, Integer.class, "gender", false, "GENDER");
        /**
         * Declared Boolean although the column is INTEGER; the conversion between the two is done
         * in bindValues and the readEntity methods.
         */
        public final static Property Banned = new Property(9, Boolean.class, "banned", false, "BANNED");
    }

    public UserDao(DaoConfig config) {
        super(config);
    }

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // USER_ID is INTEGER PRIMARY KEY without AUTOINCREMENT, so it aliases SQLite's rowid: an
        // id that is bound is stored as given, and a NULL one gets a generated value.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"USER_ID\" INTEGER PRIMARY KEY," + // 0: user_id
                "\"USER_TOKEN\" TEXT," + // 1: user_token
                "\"NICKNAME\" TEXT," + // 2: nickname
                "\"AVATAR\" TEXT," + // 3: avatar
                "\"SIGNATURE\" TEXT," + // 4: signature
                "\"LOCATION\" TEXT," + // 5: location
                "\"DOB\" TEXT," + // 6: dob
                "\"AGE\" TEXT," + // 7: age
                "\"GENDER\" INTEGER," + // 8: gender
                "\"BANNED\" INTEGER);"); // 9: banned
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, User entity) {
        // A null field skips its bind. Clearing first makes such a parameter go in as NULL rather
        // than keep a value from an earlier use of the statement.
        stmt.clearBindings();

        Long user_id = entity.getUser_id();
        if (user_id != null) {
            // Parameters are 1-based, so ordinal n binds to n + 1: user_id goes to 1 and banned to
            // 10.
            stmt.bindLong(1, user_id);
        }

        String user_token = entity.getUser_token();
        if (user_token != null) {
            stmt.bindString(2, user_token);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(3, nickname);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }

        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(5, signature);
        }

        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(6, location);
        }

        String dob = entity.getDob();
        if (dob != null) {
            stmt.bindString(7, dob);
        }

        String age = entity.getAge();
        if (age != null) {
            stmt.bindString(8, age);
        }

        Integer gender = entity.getGender();
        if (gender != null) {
            stmt.bindLong(9, gender);
        }

        Boolean banned = entity.getBanned();
        if (banned != null) {
            // true is stored as 1 and false as 0; a null banned leaves the parameter unbound, so
            // the column stays NULL and reads back as null, not false.
            stmt.bindLong(10, banned ? 1L: 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public User readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, which is the column order. offset
        // shifts every index when this entity's columns start later in the cursor row, and each
        // isNull test keeps NULL columns null.
        User entity = new User( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8),
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Refills an existing User in place in the same column order; every field is overwritten,
        // with null where the column is NULL.
        entity.setUser_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUser_token(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNickname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAvatar(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSignature(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLocation(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDob(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAge(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setGender(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        // Any nonzero value reads as true, so 1 gives true and 0 gives false, mirroring
        // bindValues.
        entity.setBanned(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
    }

    @Override
    protected Long updateKeyAfterInsert(User entity, long rowId) {
        // Because USER_ID aliases the rowid, the returned rowId equals the stored user_id; writing
        // it back fills in an id that was null before the insert.
        entity.setUser_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(User entity) {
        if (entity != null) {
            return entity.getUser_id();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class update existing rows from these objects.
        return true;
    }

}
