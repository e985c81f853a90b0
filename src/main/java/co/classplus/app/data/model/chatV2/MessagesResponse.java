/*
 * Holds one page of a conversation's messages, together with the conversation they belong to, both
 * nested under data.
 */
package co.classplus.app.data.model.chatV2;

import java.util.ArrayList;

/**
 * One page of a conversation's messages, newest first, with the conversation itself.
 */
public class MessagesResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Starts as an empty list, so getMessages has a list even when nothing assigns one.
         */
        private ArrayList<MessageV2> messages = new ArrayList<>();
        private Conversation conversation;

        public ArrayList<MessageV2> getMessages() {
            return messages;
        }

        public Conversation getConversation() {
            return conversation;
        }
    }
}
