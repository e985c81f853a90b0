/*
 * Maps DbMessage to the ten-column DB_MESSAGE table for greenDAO and supplies the null-aware
 * bindString and readString helpers that the other chat DAOs in this package also call. bindValues
 * writes an entity into a reused statement, readEntity rebuilds one from a cursor, and
 * updateKeyAfterInsert writes the new row id back so later updates reach the same row.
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
 * DAO for table "DB_MESSAGE", in greenDAO's generated style.
 */
public class DbMessageDao extends AbstractDao<DbMessage, Long> {

    public static final String TABLENAME = "DB_MESSAGE";

    /**
     * Properties of entity DbMessage. Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 9 match the column order in createTable and the cursor offsets in
         * readEntity; statement slots run one higher, from 1 to 10.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MessageId = new Property(1, int.class, "messageId", false, "MESSAGE_ID");
        public final static Property ConversationId = new Property(2, String.class, "conversationId", false, "CONVERSATION_ID");
        public final static Property MessageText = new Property(3, String.class, "messageText", false, "MESSAGE_TEXT");
        public final static Property MessageType = new Property(4, int.class, "messageType", false, "MESSAGE_TYPE");
        public final static Property AttachmentUrl = new Property(5, String.class, "attachmentUrl", false, "ATTACHMENT_URL");
        public final static Property LocalAttachmentUrl = new Property(6, String.class, "localAttachmentUrl", false, "LOCAL_ATTACHMENT_URL");
        public final static Property MessageStatus = new Property(7, String.class, "messageStatus", false, "MESSAGE_STATUS");
        public final static Property MessageCreatedAt = new Property(8, String.class, "messageCreatedAt", false, "MESSAGE_CREATED_AT");
        public final static Property SenderUserId = new Property(9, int.class, "senderUserId", false, "SENDER_USER_ID");
    }

    public DbMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // An empty prefix yields plain CREATE TABLE, which fails if the table exists; "IF NOT
        // EXISTS " makes repeated creation harmless.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The int fields map to INTEGER NOT NULL columns and the strings to nullable TEXT,
        // matching which DbMessage fields can be null.
        db.execSQL("CREATE TABLE " + constraint + "\"DB_MESSAGE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MESSAGE_ID\" INTEGER NOT NULL ," + // 1: messageId
                "\"CONVERSATION_ID\" TEXT," + // 2: conversationId
                "\"MESSAGE_TEXT\" TEXT," + // 3: messageText
                "\"MESSAGE_TYPE\" INTEGER NOT NULL ," + // 4: messageType
                "\"ATTACHMENT_URL\" TEXT," + // 5: attachmentUrl
                "\"LOCAL_ATTACHMENT_URL\" TEXT," + // 6: localAttachmentUrl
                "\"MESSAGE_STATUS\" TEXT," + // 7: messageStatus
                "\"MESSAGE_CREATED_AT\" TEXT," + // 8: messageCreatedAt
                "\"SENDER_USER_ID\" INTEGER NOT NULL );"); // 9: senderUserId
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_MESSAGE\"");
    }

    /**
     * Binds only non-null values, because Android's bindString rejects null; after clearBindings a
     * skipped slot stays NULL.
     */
    static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    /**
     * The counterpart of bindString: a NULL cell comes back as null, e.g. a message stored without
     * text reads back with messageText null.
     */
    static String readString(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DbMessage entity) {
        // Required because skipped null strings leave their slots untouched; without clearing, a
        // null messageText would reuse the previous message's text.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Ints are bound unconditionally because their columns are NOT NULL; an unset value is
        // stored as 0.
        stmt.bindLong(2, entity.getMessageId());
        bindString(stmt, 3, entity.getConversationId());
        bindString(stmt, 4, entity.getMessageText());
        stmt.bindLong(5, entity.getMessageType());
        bindString(stmt, 6, entity.getAttachmentUrl());
        bindString(stmt, 7, entity.getLocalAttachmentUrl());
        bindString(stmt, 8, entity.getMessageStatus());
        bindString(stmt, 9, entity.getMessageCreatedAt());
        stmt.bindLong(10, entity.getSenderUserId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DbMessage entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public DbMessage readEntity(Cursor cursor, int offset) {
        DbMessage entity = new DbMessage();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DbMessage entity, int offset) {
        // Each column sits at offset plus its ordinal; with offset 0, the status is column 7 and
        // the sender id column 9.
        entity.setId(readKey(cursor, offset));
        // Read without a null check because the column is declared NOT NULL.
        entity.setMessageId(cursor.getInt(offset + 1));
        entity.setConversationId(readString(cursor, offset + 2));
        entity.setMessageText(readString(cursor, offset + 3));
        entity.setMessageType(cursor.getInt(offset + 4));
        entity.setAttachmentUrl(readString(cursor, offset + 5));
        entity.setLocalAttachmentUrl(readString(cursor, offset + 6));
        entity.setMessageStatus(readString(cursor, offset + 7));
        entity.setMessageCreatedAt(readString(cursor, offset + 8));
        entity.setSenderUserId(cursor.getInt(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(DbMessage entity, long rowId) {
        // rowId is the id SQLite assigned; storing it in the entity lets hasKey report the message
        // as saved.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DbMessage entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(DbMessage entity) {
        // Decides between insert and update in greenDAO's save: no id means the message has never
        // been stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
