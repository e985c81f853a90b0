/*
 * Holds one row of DB_CONVERSATION: a row id that stays null until insert, a conversation id and a
 * reply status held as text.
 */
package co.classplus.app.data.model.chat;

/**
 * A conversation's stored reply permission (greenDAO entity, table DB_CONVERSATION).
 */
public class DbConversation {

    public enum REPLY_STATUS {
        CAN_REPLY, CAN_NOT_REPLY;

        /**
         * Returns name() unchanged, e.g. CAN_NOT_REPLY gives "CAN_NOT_REPLY".
         */
        public String getName() {
            return name();
        }
    }

    private Long id;
    private String conversationId;
    private String replyStatus;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getReplyStatus() {
        return replyStatus;
    }

    public void setReplyStatus(String replyStatus) {
        this.replyStatus = replyStatus;
    }
}
