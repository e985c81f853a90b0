/*
 * Wraps one ConversationDetail, read through getConversationDetail; no setter is shown, so the
 * getter returns null unless the field is filled from outside. The detail's conversationId starts
 * at -1 before anything assigns it.
 */
package co.classplus.app.data.model.chat;

/**
 * The answer to a conversation look-up by participant or a conversation start.
 */
public class CreateConversationResponse {

    private ConversationDetail conversationDetail;

    public ConversationDetail getConversationDetail() {
        return conversationDetail;
    }

    public static class ConversationDetail {
        /** STATUS.YES when the conversation already existed. */
        private int isExisting;
        /** -1 when there is none. */
        private int conversationId = -1;

        public int getIsExisting() {
            return isExisting;
        }

        public int getConversationId() {
            return conversationId;
        }
    }
}
