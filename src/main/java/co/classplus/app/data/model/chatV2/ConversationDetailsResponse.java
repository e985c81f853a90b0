/*
 * Wraps the server's answer to a conversation-details request. The single conversation arrives as
 * the list inside conversationResponse, so callers read the first element.
 */
package co.classplus.app.data.model.chatV2;

import java.util.List;

/**
 * The answer to a conversation-details request: the conversation, alone in a list.
 */
public class ConversationDetailsResponse {

    private ConversationResponse conversationResponse;

    public ConversationResponse getConversationResponse() {
        return conversationResponse;
    }

    public static class ConversationResponse {
        /**
         * Any of the nested objects or this list can be null if the answer leaves it out.
         */
        private List<Conversation> conversationList;

        public List<Conversation> getConversationList() {
            return conversationList;
        }
    }
}
