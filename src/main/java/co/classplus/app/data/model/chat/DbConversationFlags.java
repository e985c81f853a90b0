/*
 * Stores one row of DB_CONVERSATION_FLAGS: a row id, null until insert fills it, and the
 * conversation's id as text, with DbConversationFlagsDao doing the mapping.
 */
package co.classplus.app.data.model.chat;

/**
 * Per-conversation flags kept on the device (greenDAO entity, table DB_CONVERSATION_FLAGS).
 */
public class DbConversationFlags {

    private Long id;
    private String conversationId;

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
}
