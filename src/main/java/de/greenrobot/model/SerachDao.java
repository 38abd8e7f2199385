/*
 * Maps Serach objects to and from the SERACH table for greenDAO's AbstractDao base class. The base
 * class writes through bindValues, reads through readKey and the two readEntity variants, and
 * returns the key to the object through updateKeyAfterInsert. The Properties ordinals, the CREATE
 * TABLE column order, the bind positions and the cursor offsets all describe the same six columns
 * in the same order. Adding or moving a column therefore means changing all four together.
 */
package de.greenrobot.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "SERACH".
 */
public class SerachDao extends AbstractDao<Serach, Long> {

    public static final String TABLENAME = "SERACH";

    /**
     * Properties of entity Serach.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's ordinal and must equal its cursor offset in
         * readEntity; the true flag marks user_id as the primary key.
         */
        public final static Property User_id = new Property(0, Long.class, "user_id", true, "USER_ID");
        public final static Property Gender = new Property(1, Integer.class, "gender", false, "GENDER");
        public final static Property Min_age = new Property(2, String.class, "min_age", false, "MIN_AGE");
        public final static Property Max_age = new Property(3, String.class, "max_age", false, "MAX_AGE");
        public final static Property Min_distance = new Property(4, String.class, "min_distance", false, "MIN_DISTANCE");
        public final static Property Max_distance = new Property(5, String.class, "max_distance", false, "MAX_DISTANCE");
    }

    public SerachDao(DaoConfig config) {
        super(config);
    }

    public SerachDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing schema does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SERACH\" (" + //
                "\"USER_ID\" INTEGER PRIMARY KEY," + // 0: user_id
                "\"GENDER\" INTEGER," + // 1: gender
                "\"MIN_AGE\" TEXT," + // 2: min_age
                "\"MAX_AGE\" TEXT," + // 3: max_age
                "\"MIN_DISTANCE\" TEXT," + // 4: min_distance
                "\"MAX_DISTANCE\" TEXT);"); // 5: max_distance
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SERACH\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Serach entity) {
        // A null field skips its bind. Clearing first makes such a parameter go in as NULL rather
        // than keep a value from an earlier use of the statement.
        stmt.clearBindings();

        Long user_id = entity.getUser_id();
        if (user_id != null) {
            // Bind indexes are 1-based while ordinals are 0-based, so ordinal n binds to n + 1:
            // user_id at 0 goes to 1, and max_distance at 5 goes to 6.
            stmt.bindLong(1, user_id);
        }

        Integer gender = entity.getGender();
        if (gender != null) {
            stmt.bindLong(2, gender);
        }

        String min_age = entity.getMin_age();
        if (min_age != null) {
            stmt.bindString(3, min_age);
        }

        String max_age = entity.getMax_age();
        if (max_age != null) {
            stmt.bindString(4, max_age);
        }

        String min_distance = entity.getMin_distance();
        if (min_distance != null) {
            stmt.bindString(5, min_distance);
        }

        String max_distance = entity.getMax_distance();
        if (max_distance != null) {
            stmt.bindString(6, max_distance);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so the key sits at offset
        // + 0; a NULL key gives null instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Serach readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull before it is read, so a NULL comes back as null rather
        // than as a primitive default such as 0 for gender.
        Serach entity = new Serach( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Serach entity, int offset) {
        // Refills an existing object in place, in the same column order as the constructor-based
        // variant above; every field is overwritten, with null where the column is NULL.
        entity.setUser_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGender(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setMin_age(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMax_age(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMin_distance(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMax_distance(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected Long updateKeyAfterInsert(Serach entity, long rowId) {
        // USER_ID is declared INTEGER PRIMARY KEY, so SQLite uses it as the row id; writing rowId
        // back gives a filter inserted without a key its id.
        entity.setUser_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Serach entity) {
        // A null entity yields a null key instead of throwing.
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
