/*
 * Describes one conversation as the chat server reports it: its identity, what the current user
 * may do, and a preview of its last message. The server fills most fields and they are read-only.
 * Only the unread count, the online flag, and the typing state (typing together with whoIsTyping)
 * have setters. This lets the client update a listed conversation in place when socket events such
 * as typing or online/offline arrive.
 */
package co.classplus.app.data.model.chatV2;

/**
 * A conversation as the chat server describes it to the current user.
 */
public class Conversation {

    /**
     * -1 until a value is assigned, so -1 marks a conversation that has no server id.
     */
    private int conversationId = -1;
    private int conversationType;
    private String conversationName;
    private String conversationImage;
    private Permissions permissions;
    private LastMessageDetails lastMessageDetails;
    /**
     * Has a setter so the count can be changed on the client, for example set to 0, without
     * reloading the conversation.
     */
    private int unreadMessageCount;
    /**
     * Same int encoding as OnlineOfflineSocketEvent.isOnline, so an event's value can be passed
     * straight to setOnline.
     */
    private int isOnline;
    /** 1 when members may reply, 0 when only those who can turn replies off may write. */
    private int replyStatus = 1;
    /**
     * A boxed Boolean that starts as false. isTyping returns the boxed value, so a setTyping(null)
     * call would make it null.
     */
    private Boolean typing = false;
    /**
     * Meant to be read together with typing; setTyping and setWhoIsTyping are separate calls, so a
     * caller updates both.
     */
    private String whoIsTyping;

    public int getConversationId() {
        return conversationId;
    }

    public int getConversationType() {
        return conversationType;
    }

    public String getConversationName() {
        return conversationName;
    }

    public String getConversationImage() {
        return conversationImage;
    }

    public Permissions getPermissions() {
        return permissions;
    }

    public LastMessageDetails getLastMessageDetails() {
        return lastMessageDetails;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    /**
     * Returns the raw int flag, not a boolean, even though the name starts with "is".
     */
    public int isOnline() {
        return isOnline;
    }

    public void setOnline(int online) {
        this.isOnline = online;
    }

    public int getReplyStatus() {
        return replyStatus;
    }

    public Boolean isTyping() {
        return typing;
    }

    public void setTyping(Boolean typing) {
        this.typing = typing;
    }

    public String getWhoIsTyping() {
        return whoIsTyping;
    }

    public void setWhoIsTyping(String whoIsTyping) {
        this.whoIsTyping = whoIsTyping;
    }

    /**
     * What the current user may do in the conversation; each value is STATUS.YES or NO.
     */
    public static class Permissions {
        private int isMute;
        private int canDeleteMembers;
        private int canTurnOffReply;

        public int isMute() {
            return isMute;
        }

        public int getCanDeleteMembers() {
            return canDeleteMembers;
        }

        public int getCanTurnOffReply() {
            return canTurnOffReply;
        }
    }

    public static class LastMessageDetails {
        private String lastMessageText;
        /** "You:" or the sender's name, shown before the text. */
        private String lastMessagePreText;
        private String lastMessageTime;

        public String getLastMessageText() {
            return lastMessageText;
        }

        public String getLastMessagePreText() {
            return lastMessagePreText;
        }

        public String getLastMessageTime() {
            return lastMessageTime;
        }
    }
}
