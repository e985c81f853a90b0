/*
 * Declares how chat messages and conversation reply status are stored, plus a full wipe and a bulk
 * status reset for pending messages.
 */
package app.chat;

import co.classplus.app.data.model.chat.DbMessage;

public interface ChatStore {
    Boolean saveMessage(DbMessage message, String chatRoomId);

    Boolean deleteMessage(Long id);

    Boolean updateMessageStatus(Long id, String status);

    void clearAll();

    Boolean isReplyAllowed(String chatRoomId);

    Boolean setReplyAllowed(String chatRoomId, boolean allowed);

    Boolean markPendingAsNotDelivered();
}
