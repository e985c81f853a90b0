/*
 * Carries a socket event that flips one conversation's online state. Callers find the conversation
 * by conversationId and pass isOnline to Conversation.setOnline.
 */
package co.classplus.app.data.model.chatV2.events;

/**
 * The chat socket's "the other user came online / went offline" event of a one-to-one
 * conversation; isOnline is STATUS.YES or NO.
 */
public class OnlineOfflineSocketEvent {

    /**
     * -1 unless the event names a conversation, so -1 matches no real id.
     */
    private int conversationId = -1;
    private int isOnline;

    public int getConversationId() {
        return conversationId;
    }

    public int isOnline() {
        return isOnline;
    }
}
