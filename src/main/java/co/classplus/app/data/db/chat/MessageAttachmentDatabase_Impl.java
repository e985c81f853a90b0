/*
 * Room builds this class. createOpenHelper wires the open callback and the SQLite factory, and
 * createInvalidationTracker watches the one table. The DAO is created lazily, once. clearAllTables
 * empties the table in a single transaction. The static accessors let
 * MessageAttachmentDatabaseCallback, in another package, read and set RoomDatabase's protected
 * state while the database opens.
 */
package co.classplus.app.data.db.chat;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.chat.attachment.MessageAttachmentDao;
import app.chat.attachment.MessageAttachmentDaoImpl;
import app.chat.attachment.MessageAttachmentDatabaseCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * The database class Room looks up by name (MessageAttachmentDatabase + "_Impl"), in Room 2.2's
 * generated style. The static methods give MessageAttachmentDatabaseCallback the protected state.
 */
public final class MessageAttachmentDatabase_Impl extends MessageAttachmentDatabase {

  /**
   * volatile so the unlocked read in messageAttachmentDao sees a DAO that is fully built.
   */
  private volatile MessageAttachmentDao _messageAttachmentDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // RoomOpenHelper compares this identity hash with the one stored in the file when the database
    // opens.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration,
        new MessageAttachmentDatabaseCallback(this, 1), "dfc7226eca3bffdc04da00896055e562");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the configuration, so the builder decides which SQLite helper is
    // used.
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables and no views, so only MessageAttachment is tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "MessageAttachment");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread unless main-thread queries were allowed.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // endTransaction sits in finally, so a failed delete is rolled back and the transaction is
      // never left open.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `MessageAttachment`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public MessageAttachmentDao messageAttachmentDao() {
    // Fast path without the lock once the DAO exists.
    if (_messageAttachmentDao != null) {
      return _messageAttachmentDao;
    }
    synchronized (this) {
      // Checked again under the lock, so two racing threads still create only one DaoImpl.
      if (_messageAttachmentDao == null) {
        _messageAttachmentDao = new MessageAttachmentDaoImpl(this);
      }
      return _messageAttachmentDao;
    }
  }

  /**
   * Hands out the protected callback list, which is the same list and not a copy.
   */
  public static List<RoomDatabase.Callback> getCallbacks(MessageAttachmentDatabase_Impl db) {
    return db.mCallbacks;
  }

  public static void setDatabase(MessageAttachmentDatabase_Impl db, SupportSQLiteDatabase _db) {
    db.mDatabase = _db;
  }

  public static void initInvalidationTracker(MessageAttachmentDatabase_Impl db, SupportSQLiteDatabase _db) {
    db.internalInitInvalidationTracker(_db);
  }
}
