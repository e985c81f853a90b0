/*
 * Maps DbConversationFlags to the two-column DB_CONVERSATION_FLAGS table for greenDAO, the same
 * way DbConversationDao handles its table: Properties fixes the column order, bindValues fills
 * statements, readEntity rebuilds entities from cursors, and inserts write the new row id back.
 * Text goes through DbMessageDao.bindString and readString, so nulls stay nulls.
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
 * DAO for table "DB_CONVERSATION_FLAGS", in greenDAO's generated style.
 */
public class DbConversationFlagsDao extends AbstractDao<DbConversationFlags, Long> {

    public static final String TABLENAME = "DB_CONVERSATION_FLAGS";

    public static class Properties {
        /**
         * Ordinal 0 is the _id key and ordinal 1 the conversation id; bindValues uses slots 1 and
         * 2, and readEntity uses offsets 0 and 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ConversationId = new Property(1, String.class, "conversationId", false, "CONVERSATION_ID");
    }

    public DbConversationFlagsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"DB_CONVERSATION_FLAGS\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CONVERSATION_ID\" TEXT);"); // 1: conversationId
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_CONVERSATION_FLAGS\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DbConversationFlags entity) {
        // Clearing matters because a reused statement would otherwise keep the previous entity's
        // conversation id when this one's is null.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        DbMessageDao.bindString(stmt, 2, entity.getConversationId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DbConversationFlags entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Checking isNull first returns null for a NULL cell instead of relying on what getLong
        // gives there.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public DbConversationFlags readEntity(Cursor cursor, int offset) {
        DbConversationFlags entity = new DbConversationFlags();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DbConversationFlags entity, int offset) {
        entity.setId(readKey(cursor, offset));
        entity.setConversationId(DbMessageDao.readString(cursor, offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(DbConversationFlags entity, long rowId) {
        // Copies the id SQLite assigned into the entity, so a later update or delete of the same
        // object targets that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DbConversationFlags entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(DbConversationFlags entity) {
        // An entity without an id counts as not stored, so greenDAO's save inserts it rather than
        // updating it.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
