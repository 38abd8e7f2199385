/*
 * Maps Tag objects to and from the TAG table, whose ID column autoincrements. Writing goes through
 * bindValues and reading through readKey and the two readEntity variants. The Properties ordinals,
 * the CREATE TABLE order, the bind positions (ordinal + 1) and the cursor offsets follow one
 * column order and must change together. Unlike the other DAOs here, it keeps the DaoSession and
 * hands it to every Tag that the base class attaches.
 */
package de.greenrobot.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "TAG".
 */
public class TagDao extends AbstractDao<Tag, Long> {

    public static final String TABLENAME = "TAG";

    /**
     * Properties of entity Tag.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Seven columns; ID alone carries the primary-key flag, while TAG_ID and SIBLING_ID are
         * plain integer columns with no key or constraint.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Tag_id = new Property(1, Integer.class, "tag_id", false, "TAG_ID");
        public final static Property Sibling_id = new Property(2, Integer.class, "sibling_id", false, "SIBLING_ID");
        public final static Property Value = new Property(3, String.class, "value", false, "VALUE");
        public final static Property Tag_type = new Property(4, Integer.class, "tag_type", false, "TAG_TYPE");
        /**
         * IsSystem and IsHot are INTEGER columns read back as Integer, not Boolean, so callers
         * must compare them against numbers themselves.
         */
        public final static Property IsSystem = new Property(5, Integer.class, "isSystem", false, "IS_SYSTEM");
        public final static Property IsHot = new Property(6, Integer.class, "isHot", false, "IS_HOT");
    }

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null,
     * and attachEntity then hands null to each Tag.
     */
    private DaoSession daoSession;

    public TagDao(DaoConfig config) {
        super(config);
    }

    public TagDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"TAG\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"TAG_ID\" INTEGER," + // 1: tag_id
                "\"SIBLING_ID\" INTEGER," + // 2: sibling_id
                "\"VALUE\" TEXT," + // 3: value
                "\"TAG_TYPE\" INTEGER," + // 4: tag_type
                "\"IS_SYSTEM\" INTEGER," + // 5: isSystem
                "\"IS_HOT\" INTEGER);"); // 6: isHot
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TAG\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Tag entity) {
        // A null field skips its bind. Clearing first makes such a parameter go in as NULL rather
        // than keep a value from an earlier use of the statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // id is bound only when set; left unbound it goes in as NULL, and SQLite then assigns
            // the next autoincrement value.
            stmt.bindLong(1, id);
        }

        Integer tag_id = entity.getTag_id();
        if (tag_id != null) {
            stmt.bindLong(2, tag_id);
        }

        Integer sibling_id = entity.getSibling_id();
        if (sibling_id != null) {
            stmt.bindLong(3, sibling_id);
        }

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(4, value);
        }

        Integer tag_type = entity.getTag_type();
        if (tag_type != null) {
            stmt.bindLong(5, tag_type);
        }

        Integer isSystem = entity.getIsSystem();
        if (isSystem != null) {
            stmt.bindLong(6, isSystem);
        }

        Integer isHot = entity.getIsHot();
        if (isHot != null) {
            stmt.bindLong(7, isHot);
        }
    }

    @Override
    protected void attachEntity(Tag entity) {
        super.attachEntity(entity);
        // The base class registers the entity first, then the Tag is given the session this DAO
        // was built with.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Tag readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, which is the column order; each
        // column is tested with isNull so a NULL stays null instead of becoming 0.
        Tag entity = new Tag( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4),
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5),
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Tag entity, int offset) {
        // Refills an existing Tag in place in the same column order; every field is overwritten,
        // with null where the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTag_id(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setSibling_id(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setValue(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTag_type(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setIsSystem(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setIsHot(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
    }

    @Override
    protected Long updateKeyAfterInsert(Tag entity, long rowId) {
        // Writes the assigned autoincrement id back, so the same object can later be updated or
        // deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Tag entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
