/*
 * Supplies Room with a reusable statement that deletes every attachment row; the DAO acquires it
 * in deleteAll and releases it afterwards.
 */
package app.chat.attachment;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public class MessageAttachmentDeleteAdapter extends SharedSQLiteStatement {
  public final MessageAttachmentDaoImpl __MessageAttachmentDaoImpl;

  public MessageAttachmentDeleteAdapter(final MessageAttachmentDaoImpl _dao, final RoomDatabase __db) {
    super(__db);
    this.__MessageAttachmentDaoImpl = _dao;
  }

  @Override
  public String createQuery() {
    final String _query = "DELETE FROM MessageAttachment";
    return _query;
  }
}
