/*
 * Represents one chat message. It is either deserialized from the server, or built here with the
 * no-arg constructor and the setters while it is composed and sent. It is a Parcelable with
 * hand-written parceling: the Parcel constructor reads the thirteen fields in exactly the order
 * writeToParcel writes them. Whenever a field is added, removed or reordered, both methods must
 * change together, or every later field reads the wrong value. messageStatus holds a MessageStatus
 * number, and the attachment fields apply when messageType marks an attachment.
 */
package co.classplus.app.data.model.chatV2;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A chat message as the window shows it: from the server, or composed here and being sent.
 */
public class MessageV2 implements Parcelable {

    private int messageId;
    /**
     * -1 until setConversationId is called, so a message composed for a conversation with no id
     * yet keeps -1.
     */
    private int conversationId = -1;
    private int userId;
    private String userName;
    private String userImageUrl;
    private String messageText;
    /** 1 text, 2 attachment. */
    private int messageType;
    private String messageAttachmentUrl;
    private String messageAttachmentType;
    /**
     * A path on the device, kept alongside messageAttachmentUrl, so a message can point to a local
     * file that has no URL yet.
     */
    private String messageAttachmentLocalPath;
    private String messageTime;
    /**
     * Holds MessageStatus.getStatus() values. It starts at 0, which is DELIVERED, so a message
     * that is never given a status counts as delivered.
     */
    private int messageStatus;
    /**
     * Has only a setter here, but it still travels through the parcel as the last field.
     */
    private String messageIdentifierKey;

    /**
     * Used to build an outgoing message field by field. Ints start at 0 and strings at null,
     * except conversationId, which starts at -1.
     */
    public MessageV2() {
    }

    /**
     * The read order must match writeToParcel exactly: three ints, three strings, an int, four
     * strings, an int, then a string.
     */
    protected MessageV2(Parcel in) {
        messageId = in.readInt();
        conversationId = in.readInt();
        userId = in.readInt();
        userName = in.readString();
        userImageUrl = in.readString();
        messageText = in.readString();
        messageType = in.readInt();
        messageAttachmentUrl = in.readString();
        messageAttachmentType = in.readString();
        messageAttachmentLocalPath = in.readString();
        messageTime = in.readString();
        messageStatus = in.readInt();
        messageIdentifierKey = in.readString();
    }

    /**
     * Writes in the same order the Parcel constructor reads. readString and writeString carry null
     * strings through the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(messageId);
        dest.writeInt(conversationId);
        dest.writeInt(userId);
        dest.writeString(userName);
        dest.writeString(userImageUrl);
        dest.writeString(messageText);
        dest.writeInt(messageType);
        dest.writeString(messageAttachmentUrl);
        dest.writeString(messageAttachmentType);
        dest.writeString(messageAttachmentLocalPath);
        dest.writeString(messageTime);
        dest.writeInt(messageStatus);
        dest.writeString(messageIdentifierKey);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MessageV2> CREATOR = new Creator<MessageV2>() {
        @Override
        public MessageV2 createFromParcel(Parcel in) {
            // Rebuilds the message through the protected Parcel constructor, so a message travels
            // between screens as a copy, not as the same object.
            return new MessageV2(in);
        }

        @Override
        public MessageV2[] newArray(int size) {
            return new MessageV2[size];
        }
    };

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public int getConversationId() {
        return conversationId;
    }

    public void setConversationId(int conversationId) {
        this.conversationId = conversationId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserImageUrl(String userImageUrl) {
        this.userImageUrl = userImageUrl;
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getMessageAttachmentUrl() {
        return messageAttachmentUrl;
    }

    public void setMessageAttachmentUrl(String messageAttachmentUrl) {
        this.messageAttachmentUrl = messageAttachmentUrl;
    }

    public void setMessageAttachmentType(String messageAttachmentType) {
        this.messageAttachmentType = messageAttachmentType;
    }

    public String getMessageAttachmentLocalPath() {
        return messageAttachmentLocalPath;
    }

    public void setMessageAttachmentLocalPath(String messageAttachmentLocalPath) {
        this.messageAttachmentLocalPath = messageAttachmentLocalPath;
    }

    public String getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(String messageTime) {
        this.messageTime = messageTime;
    }

    public int getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(int messageStatus) {
        this.messageStatus = messageStatus;
    }

    public void setMessageIdentifierKey(String messageIdentifierKey) {
        this.messageIdentifierKey = messageIdentifierKey;
    }
}
