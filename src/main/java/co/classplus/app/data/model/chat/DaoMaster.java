/*
 * Builds the four-table chat schema and produces DaoSession objects that share the master's
 * database and registered DAO configurations. The constructor registers each DAO class, which
 * fills daoConfigMap; newSession clones from that map, so registration must come before any
 * session. OpenHelper creates all tables when Android first creates the database file.
 */
package co.classplus.app.data.model.chat;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the chat schema (version 1), in greenDAO's generated style: creates the tables and
 * hands out sessions.
 */
public class DaoMaster extends AbstractDaoMaster {

    public static final int SCHEMA_VERSION = 1;

    /** Creates the underlying database tables. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        DbConversationDao.createTable(db, ifNotExists);
        DbConversationFlagsDao.createTable(db, ifNotExists);
        DbMessageDao.createTable(db, ifNotExists);
        DbParticipantDao.createTable(db, ifNotExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(DbConversationDao.class);
        registerDaoClass(DbConversationFlagsDao.class);
        registerDaoClass(DbMessageDao.class);
        registerDaoClass(DbParticipantDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope gives each session its own entity cache, so repeated loads of one row
        // within a session return the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        /**
         * Left abstract, so a subclass supplies the upgrade step that SQLiteOpenHelper requires.
         */
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // false omits IF NOT EXISTS, which holds because onCreate runs only for a database
            // that has no tables yet.
            createAllTables(db, false);
        }
    }
}
