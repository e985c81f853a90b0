/*
 * Stores chat messages and conversations through one greenDAO session opened on the helper's
 * writable database. Messages are inserted with their room id, deleted by key, or have their
 * status changed. Each conversation carries a reply status string, which isReplyAllowed reads and
 * setReplyAllowed writes. markPendingAsNotDelivered rewrites every message still in the SENDING
 * state, and clearAll empties the four chat tables and the session cache. All methods work on the
 * same shared session.
 */
package app.chat;

import co.classplus.app.data.model.chat.DaoMaster;
import co.classplus.app.data.model.chat.DaoSession;
import co.classplus.app.data.model.chat.DbConversation;
import co.classplus.app.data.model.chat.DbConversationDao;
import co.classplus.app.data.model.chat.DbMessage;
import co.classplus.app.data.model.chat.DbMessageDao;

import java.util.ArrayList;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.greenrobot.greendao.query.QueryBuilder;

@Singleton
public class ChatStoreImpl implements ChatStore {

    /**
     * Shared by all methods. Besides the DAOs it holds greenDAO's cache of loaded entities, which
     * clearAll has to empty.
     */
    public final DaoSession session;

    @Inject
    public ChatStoreImpl(ChatDatabaseHelper chatDatabaseHelper) {
        session = new DaoMaster(chatDatabaseHelper.getWritableDb()).newSession();
    }

    @Override
    public Boolean saveMessage(DbMessage dbMessage, String chatRoomId) {
        // The room id is written onto the entity itself before the insert, so the stored row is
        // linked to that conversation.
        dbMessage.setConversationId(chatRoomId);
        session.getDbMessageDao().insert(dbMessage);
        return true;
    }

    @Override
    public Boolean deleteMessage(Long id) {
        session.getDbMessageDao().deleteByKey(id);
        return true;
    }

    @Override
    public Boolean updateMessageStatus(Long id, String status) {
        QueryBuilder<DbMessage> messageQueryBuilder = session.getDbMessageDao().queryBuilder();
        messageQueryBuilder.where(DbMessageDao.Properties.Id.eq(id));
        // unique() yields null when no message has this id, which leads to the false return.
        DbMessage dbMessage = messageQueryBuilder.unique();
        if (dbMessage != null) {
            dbMessage.setMessageStatus(status);
            session.update(dbMessage);
            return true;
        }
        return false;
    }

    @Override
    public Boolean isReplyAllowed(String chatRoomId) {
        QueryBuilder<DbConversation> chatRoomQueryBuilder = session.getDbConversationDao().queryBuilder();
        chatRoomQueryBuilder.where(DbConversationDao.Properties.ConversationId.eq(chatRoomId));
        DbConversation dbConversation = chatRoomQueryBuilder.unique();
        // The constant is the receiver of equals, so a null reply status gives false rather than
        // an exception, and so does a missing conversation.
        return (dbConversation != null && DbConversation.REPLY_STATUS.CAN_REPLY.getName().equals(dbConversation.getReplyStatus()));
    }

    @Override
    public Boolean setReplyAllowed(String chatRoomId, boolean allowed) {
        QueryBuilder<DbConversation> chatRoomQueryBuilder = session.getDbConversationDao().queryBuilder();
        chatRoomQueryBuilder.where(DbConversationDao.Properties.ConversationId.eq(chatRoomId));
        DbConversation dbConversation = chatRoomQueryBuilder.unique();
        // An unknown room is not created here; the call just returns false.
        if (dbConversation != null) {
            dbConversation.setReplyStatus(allowed ? DbConversation.REPLY_STATUS.CAN_REPLY.getName() : DbConversation.REPLY_STATUS.CAN_NOT_REPLY.getName());
            session.getDbConversationDao().update(dbConversation);
            return true;
        }
        return false;
    }


    @Override
    public void clearAll() {
        session.getDbConversationDao().deleteAll();
        session.getDbConversationFlagsDao().deleteAll();
        session.getDbMessageDao().deleteAll();
        session.getDbParticipantDao().deleteAll();
        // Clears the session's cached entities so that objects loaded before the wipe are not
        // handed back by later lookups.
        session.clear();
    }

    @Override
    public Boolean markPendingAsNotDelivered() {
        QueryBuilder<DbMessage> messageQueryBuilder = session.getDbMessageDao().queryBuilder();
        messageQueryBuilder.where(DbMessageDao.Properties.MessageStatus.eq(DbMessage.STATUS.SENDING.getName()));
        ArrayList<DbMessage> messages = (ArrayList<DbMessage>) messageQueryBuilder.list();
        for (DbMessage dbMessage : messages) {
            dbMessage.setMessageStatus(DbMessage.STATUS.NOT_DELIVERED.getName());
        }
        // All changed messages are written back in one transaction.
        session.getDbMessageDao().updateInTx(messages);
        return true;
    }


}
