/*
 * Carries the conversation and the name of the user who is typing, which feed
 * Conversation.setTyping and setWhoIsTyping.
 */
package co.classplus.app.data.model.chatV2.events;

/**
 * The chat socket's "user is typing" event.
 */
public class TypingSocketEvent {

    /**
     * -1 unless the event names a conversation.
     */
    private int conversationId = -1;
    private String userName;

    public int getConversationId() {
        return conversationId;
    }

    public String getUserName() {
        return userName;
    }
}
