/*
 * Holds the message the server returns after a chat message is sent.
 */
package co.classplus.app.data.model.chat;

/**
 * The answer to a sent chat message.
 */
public class SendMessageResponse {

    private Message deliveredMessage;

    public Message getDeliveredMessage() {
        return deliveredMessage;
    }
}
