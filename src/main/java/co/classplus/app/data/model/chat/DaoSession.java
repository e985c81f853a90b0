/*
 * Holds one DAO per chat entity, each built from a per-session copy of the master's configuration,
 * and registers them so the session's generic entity calls reach the right DAO. Sessions come from
 * DaoMaster.newSession, and clear drops the cached entities of all four DAOs at once.
 */
package co.classplus.app.data.model.chat;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * The chat schema's DAOs for one session, in greenDAO's generated style.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig dbConversationDaoConfig;
    private final DaoConfig dbConversationFlagsDaoConfig;
    private final DaoConfig dbMessageDaoConfig;
    private final DaoConfig dbParticipantDaoConfig;

    private final DbConversationDao dbConversationDao;
    private final DbConversationFlagsDao dbConversationFlagsDao;
    private final DbMessageDao dbMessageDao;
    private final DbParticipantDao dbParticipantDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Each config is cloned before its identity scope is set, so sessions never share one
        // entity cache; with IdentityScopeType.None no cache is created at all.
        dbConversationDaoConfig = daoConfigMap.get(DbConversationDao.class).clone();
        dbConversationDaoConfig.initIdentityScope(type);
        dbConversationFlagsDaoConfig = daoConfigMap.get(DbConversationFlagsDao.class).clone();
        dbConversationFlagsDaoConfig.initIdentityScope(type);
        dbMessageDaoConfig = daoConfigMap.get(DbMessageDao.class).clone();
        dbMessageDaoConfig.initIdentityScope(type);
        dbParticipantDaoConfig = daoConfigMap.get(DbParticipantDao.class).clone();
        dbParticipantDaoConfig.initIdentityScope(type);

        // The DAOs take the session-specific configs built above, so they must be constructed
        // after the clones.
        dbConversationDao = new DbConversationDao(dbConversationDaoConfig, this);
        dbConversationFlagsDao = new DbConversationFlagsDao(dbConversationFlagsDaoConfig, this);
        dbMessageDao = new DbMessageDao(dbMessageDaoConfig, this);
        dbParticipantDao = new DbParticipantDao(dbParticipantDaoConfig, this);

        // Registration maps an entity class to its DAO; without it, session-level insert or load
        // for that class would find no DAO.
        registerDao(DbConversation.class, dbConversationDao);
        registerDao(DbConversationFlags.class, dbConversationFlagsDao);
        registerDao(DbMessage.class, dbMessageDao);
        registerDao(DbParticipant.class, dbParticipantDao);
    }

    /** Empties the session's entity caches. */
    public void clear() {
        // Only the caches are emptied; rows in the database stay, and later loads read them again
        // as new objects.
        dbConversationDaoConfig.clearIdentityScope();
        dbConversationFlagsDaoConfig.clearIdentityScope();
        dbMessageDaoConfig.clearIdentityScope();
        dbParticipantDaoConfig.clearIdentityScope();
    }

    public DbConversationDao getDbConversationDao() {
        return dbConversationDao;
    }

    public DbConversationFlagsDao getDbConversationFlagsDao() {
        return dbConversationFlagsDao;
    }

    public DbMessageDao getDbMessageDao() {
        return dbMessageDao;
    }

    public DbParticipantDao getDbParticipantDao() {
        return dbParticipantDao;
    }
}
