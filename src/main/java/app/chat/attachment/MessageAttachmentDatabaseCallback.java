/*
 * Room calls this delegate while opening the attachment database. It creates or drops the table
 * and hands the opened connection to the generated database class. It also forwards lifecycle
 * events to the registered callbacks and checks that the on-disk table matches the expected
 * columns. Each forwarding method reads the callback list through a static accessor and skips the
 * loop when that list is null.
 */
package app.chat.attachment;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import co.classplus.app.data.db.chat.MessageAttachmentDatabase_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Room open-helper delegate for the attachment schema. The table created in createAllTables() must match the one
 * validated in onValidateSchema() column for column, or opening fails validation.
 */
public class MessageAttachmentDatabaseCallback extends RoomOpenHelper.Delegate {
  /**
   * The generated database whose callbacks and connection these hooks read and set.
   */
  public final MessageAttachmentDatabase_Impl database;

  public MessageAttachmentDatabaseCallback(final MessageAttachmentDatabase_Impl database,
      final int version) {
    super(version);
    this.database = database;
  }

  // Creates the attachment table and Room's master table.
  @Override
  public void createAllTables(final SupportSQLiteDatabase _db) {
    // id is the only primary key column and is a nullable INTEGER, so SQLite assigns a row id when
    // an insert binds null for it.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `MessageAttachment` (`id` INTEGER, `message_id` INTEGER, `local_path` TEXT, PRIMARY KEY(`id`))");
    // Room keeps an identity value for the schema in this table. IF NOT EXISTS and INSERT OR
    // REPLACE keep repeated runs from failing.
    _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
    _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'dfc7226eca3bffdc04da00896055e562')");
  }

  // Drops the attachment table and notifies the registered callbacks.
  @Override
  public void dropAllTables(final SupportSQLiteDatabase _db) {
    _db.execSQL("DROP TABLE IF EXISTS `MessageAttachment`");
    // After the table is gone, callbacks learn of the drop through onDestructiveMigration, in list
    // order.
    if (MessageAttachmentDatabase_Impl.getCallbacks(database) != null) {
      final int _size = MessageAttachmentDatabase_Impl.getCallbacks(database).size();
      for (int _i = 0; _i < _size; _i ++) {
        ((RoomDatabase.Callback) MessageAttachmentDatabase_Impl.getCallbacks(database).get(_i)).onDestructiveMigration(_db);
      }
    }
  }

  // Notifies the registered callbacks that the database was created.
  @Override
  public void onCreate(final SupportSQLiteDatabase _db) {
    if (MessageAttachmentDatabase_Impl.getCallbacks(database) != null) {
      final int _size = MessageAttachmentDatabase_Impl.getCallbacks(database).size();
      for (int _i = 0; _i < _size; _i ++) {
        ((RoomDatabase.Callback) MessageAttachmentDatabase_Impl.getCallbacks(database).get(_i)).onCreate(_db);
      }
    }
  }

  // Passes the opened database to the generated database class and notifies the callbacks.
  @Override
  public void onOpen(final SupportSQLiteDatabase _db) {
    // The connection is stored and the invalidation tracker set up before any callback's onOpen
    // runs, so callbacks already see a usable database.
    MessageAttachmentDatabase_Impl.setDatabase(database, _db);
    MessageAttachmentDatabase_Impl.initInvalidationTracker(database, _db);
    if (MessageAttachmentDatabase_Impl.getCallbacks(database) != null) {
      final int _size = MessageAttachmentDatabase_Impl.getCallbacks(database).size();
      for (int _i = 0; _i < _size; _i ++) {
        ((RoomDatabase.Callback) MessageAttachmentDatabase_Impl.getCallbacks(database).get(_i)).onOpen(_db);
      }
    }
  }

  @Override
  public void onPreMigrate(final SupportSQLiteDatabase _db) {
    // Room removes its full-text sync triggers before a migration runs; createAllTables defines no
    // such tables here.
    DBUtil.dropFtsSyncTriggers(_db);
  }

  @Override
  public void onPostMigrate(final SupportSQLiteDatabase _db) {
  }

  // Compares the expected table schema with the one found in the database.
  @Override
  public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase _db) {
    // Column arguments are name, type, not-null flag, primary key position and default value, then
    // one more Room flag. Only id has key position 1, and no column is marked not-null.
    final HashMap<String, TableInfo.Column> _columnsMessageAttachment = new HashMap<String, TableInfo.Column>(3);
    _columnsMessageAttachment.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
    _columnsMessageAttachment.put("message_id", new TableInfo.Column("message_id", "INTEGER", false, 0, null, 1));
    _columnsMessageAttachment.put("local_path", new TableInfo.Column("local_path", "TEXT", false, 0, null, 1));
    final HashSet<TableInfo.ForeignKey> _foreignKeysMessageAttachment = new HashSet<TableInfo.ForeignKey>(0);
    final HashSet<TableInfo.Index> _indicesMessageAttachment = new HashSet<TableInfo.Index>(0);
    final TableInfo _infoMessageAttachment = new TableInfo("MessageAttachment", _columnsMessageAttachment, _foreignKeysMessageAttachment, _indicesMessageAttachment);
    final TableInfo _existingMessageAttachment = TableInfo.read(_db, "MessageAttachment");
    // The whole TableInfo is compared, so any difference in columns, foreign keys or indices fails
    // the open with a message showing both schemas.
    if (! _infoMessageAttachment.equals(_existingMessageAttachment)) {
      return new RoomOpenHelper.ValidationResult(false, "MessageAttachment(co.classplus.app.data.db.chat.MessageAttachment).\n"
              + " Expected:\n" + _infoMessageAttachment + "\n"
              + " Found:\n" + _existingMessageAttachment);
    }
    return new RoomOpenHelper.ValidationResult(true, null);
  }
}
