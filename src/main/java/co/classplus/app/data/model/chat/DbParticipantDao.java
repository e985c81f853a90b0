/*
 * Maps DbParticipant to DB_PARTICIPANT, a three-column table with no key column of its own, so the
 * key type is Void and every key method answers null or false. Rows can be written and read, but
 * none can be addressed by key, and inserts discard the row id SQLite assigns.
 */
package co.classplus.app.data.model.chat;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DB_PARTICIPANT" (no primary key), in greenDAO's generated style.
 */
public class DbParticipantDao extends AbstractDao<DbParticipant, Void> {

    public static final String TABLENAME = "DB_PARTICIPANT";

    public static class Properties {
        /**
         * Ordinal 0 is USER_ID because there is no _id column; statement slots are the ordinal
         * plus one.
         */
        public final static Property UserId = new Property(0, int.class, "userId", false, "USER_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property ImageUrl = new Property(2, String.class, "imageUrl", false, "IMAGE_URL");
    }

    public DbParticipantDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"DB_PARTICIPANT\" (" +
                "\"USER_ID\" INTEGER NOT NULL ," + // 0: userId
                "\"NAME\" TEXT," + // 1: name
                "\"IMAGE_URL\" TEXT);"); // 2: imageUrl
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_PARTICIPANT\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DbParticipant entity) {
        stmt.clearBindings();
        // userId is always bound because its column is NOT NULL; an unset participant stores 0.
        stmt.bindLong(1, entity.getUserId());
        DbMessageDao.bindString(stmt, 2, entity.getName());
        DbMessageDao.bindString(stmt, 3, entity.getImageUrl());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DbParticipant entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // No key column exists, so there is nothing to read, and the identity cache has no key to
        // store entities under.
        return null;
    }

    @Override
    public DbParticipant readEntity(Cursor cursor, int offset) {
        DbParticipant entity = new DbParticipant();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DbParticipant entity, int offset) {
        // Reads start at offset itself, not offset plus one, because USER_ID is the first column.
        entity.setUserId(cursor.getInt(offset));
        entity.setName(DbMessageDao.readString(cursor, offset + 1));
        entity.setImageUrl(DbMessageDao.readString(cursor, offset + 2));
    }

    @Override
    protected final Void updateKeyAfterInsert(DbParticipant entity, long rowId) {
        // The row id is dropped because the entity has no field to hold it.
        return null;
    }

    @Override
    public Void getKey(DbParticipant entity) {
        return null;
    }

    @Override
    public boolean hasKey(DbParticipant entity) {
        // Always false, so greenDAO treats every participant as not yet stored.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
