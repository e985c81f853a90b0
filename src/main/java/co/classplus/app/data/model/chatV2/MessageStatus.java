/*
 * Gives each message state the int stored in MessageV2's messageStatus field. Callers compare or
 * store getStatus(), not the enum itself.
 */
package co.classplus.app.data.model.chatV2;

/**
 * Where a chat message stands; a message from the server is DELIVERED (0, the default).
 */
public enum MessageStatus {
    DELIVERED(0), NOT_SENT(1), FAILED(2);

    /**
     * The stored number, which is also the order in the declaration: DELIVERED is 0, NOT_SENT is
     * 1, FAILED is 2.
     */
    private final int status;

    MessageStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
