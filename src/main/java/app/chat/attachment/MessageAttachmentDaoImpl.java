/*
 * Runs the attachment table's SQL on a Room database. Inserts and the full delete go through
 * prepared adapters inside a transaction. The lookup binds a message id and reads a single column.
 */
package app.chat.attachment;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class MessageAttachmentDaoImpl implements MessageAttachmentDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<MessageAttachment> __insertAdapterOfMessageAttachment;

  public final SharedSQLiteStatement __deleteAdapter;

  public MessageAttachmentDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfMessageAttachment = new MessageAttachmentInsertAdapter(this, __db);
    this.__deleteAdapter = new MessageAttachmentDeleteAdapter(this, __db);
  }

  @Override
  public void insert(final MessageAttachment messageAttachment) {
    // Room's check fails if this is called inside a suspending transaction. The write commits only
    // when setTransactionSuccessful runs before endTransaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertAdapterOfMessageAttachment.insert(messageAttachment);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __deleteAdapter.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The shared statement is handed back only after the transaction ends, so the next call can
      // reuse it.
      __deleteAdapter.release(_stmt);
    }
  }

  @Override
  public String getLocalPath(final int message_id) {
    final String _sql = "SELECT local_path FROM MessageAttachment where message_id = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, message_id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      // The query has no ORDER BY, so when several rows share a message id, the first row SQLite
      // returns is used. No row and a null path both return null.
      if(_cursor.moveToFirst()) {
        final String _tmp;
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(0);
        }
        _result = _tmp;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing and releasing in finally frees the cursor and the pooled query even if reading
      // throws.
      _cursor.close();
      _statement.release();
    }
  }
}
