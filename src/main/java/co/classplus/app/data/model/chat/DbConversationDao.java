/*
 * Maps DbConversation objects to rows of DB_CONVERSATION for greenDAO: Properties names the
 * columns, createTable and dropTable manage the table, bindValues writes an entity into a prepared
 * statement and readEntity rebuilds one from a cursor. The text columns go through DbMessageDao's
 * shared null-aware helpers. After an insert, updateKeyAfterInsert copies the new row id back into
 * the entity.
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
 * DAO for table "DB_CONVERSATION", in greenDAO's generated style.
 */
public class DbConversationDao extends AbstractDao<DbConversation, Long> {

    public static final String TABLENAME = "DB_CONVERSATION";

    public static class Properties {
        /**
         * Ordinals 0 to 2 are the column order used by createTable and the cursor offsets in
         * readEntity; statement slots are the ordinal plus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ConversationId = new Property(1, String.class, "conversationId", false, "CONVERSATION_ID");
        public final static Property ReplyStatus = new Property(2, String.class, "replyStatus", false, "REPLY_STATUS");
    }

    public DbConversationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"DB_CONVERSATION\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CONVERSATION_ID\" TEXT," + // 1: conversationId
                "\"REPLY_STATUS\" TEXT);"); // 2: replyStatus
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_CONVERSATION\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DbConversation entity) {
        // Compiled statements are reused between entities, so old bindings are cleared first; a
        // null value then leaves its slot unbound, which SQLite reads as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves slot 1 NULL, so the AUTOINCREMENT key column receives a fresh row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        DbMessageDao.bindString(stmt, 2, entity.getConversationId());
        DbMessageDao.bindString(stmt, 3, entity.getReplyStatus());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DbConversation entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public DbConversation readEntity(Cursor cursor, int offset) {
        DbConversation entity = new DbConversation();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DbConversation entity, int offset) {
        // Positions are relative to offset, so the same entity can be read from a cursor whose
        // columns begin later; e.g. offset 3 reads columns 3, 4 and 5.
        entity.setId(readKey(cursor, offset));
        entity.setConversationId(DbMessageDao.readString(cursor, offset + 1));
        entity.setReplyStatus(DbMessageDao.readString(cursor, offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(DbConversation entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DbConversation entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(DbConversation entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
