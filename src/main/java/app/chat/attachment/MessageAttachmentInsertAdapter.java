/*
 * Binds an attachment's three fields into Room's insert statement, in the order of the column
 * list.
 */
package app.chat.attachment;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public class MessageAttachmentInsertAdapter extends EntityInsertionAdapter<MessageAttachment> {
  public final MessageAttachmentDaoImpl __MessageAttachmentDaoImpl;

  public MessageAttachmentInsertAdapter(final MessageAttachmentDaoImpl _dao, final RoomDatabase __db) {
    super(__db);
    this.__MessageAttachmentDaoImpl = _dao;
  }

  @Override
  public String createQuery() {
    // OR ABORT makes a duplicate id fail the insert; a null id lets SQLite pick the key.
    return "INSERT OR ABORT INTO `MessageAttachment` (`id`,`message_id`,`local_path`) VALUES (?,?,?)";
  }

  @Override
  public void bind(final SupportSQLiteStatement stmt, final MessageAttachment value) {
    // Each boxed field binds as SQL NULL when absent, since unboxing a null Integer would throw.
    if (value.id == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindLong(1, value.id);
    }
    if (value.messageId == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindLong(2, value.messageId);
    }
    if (value.localPath == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.localPath);
    }
  }
}
