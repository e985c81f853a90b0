/*
 * Carries one stored chat message: a nullable row id, the server message id, conversation id,
 * text, type, remote and local attachment locations, status text, creation time text and sender
 * id. DbMessageDao maps it to DB_MESSAGE, and as a Parcelable it carries the same fields between
 * Android components.
 */
package co.classplus.app.data.model.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A chat message kept on the device (greenDAO entity, table DB_MESSAGE): sent messages stay here
 * while SENDING and are replaced by their delivered copy.
 */
public class DbMessage implements Parcelable {

    public enum STATUS {
        SENDING, DELIVERED, NOT_DELIVERED;

        /**
         * Returns name() unchanged, e.g. SENDING gives "SENDING".
         */
        public String getName() {
            return name();
        }
    }

    /**
     * Null until the DAO inserts the row and writes its id back.
     */
    private Long id;
    /**
     * A plain int, so it is 0 until set; the table column is NOT NULL and always receives this
     * value.
     */
    private int messageId;
    private String conversationId;
    private String messageText;
    private int messageType;
    private String attachmentUrl;
    private String localAttachmentUrl;
    private String messageStatus;
    /**
     * Kept as text exactly as given; nothing here parses it.
     */
    private String messageCreatedAt;
    /**
     * Also an int with a NOT NULL column, so an unset sender is stored as 0.
     */
    private int senderUserId;

    /**
     * Needed by DbMessageDao.readEntity, which creates an empty entity and fills it through
     * setters.
     */
    public DbMessage() {
    }

    protected DbMessage(Parcel in) {
        // Read with readValue because writeToParcel uses writeValue, which can carry null; the
        // read order must match the write order field by field.
        id = (Long) in.readValue(Long.class.getClassLoader());
        messageId = in.readInt();
        conversationId = in.readString();
        messageText = in.readString();
        messageType = in.readInt();
        attachmentUrl = in.readString();
        localAttachmentUrl = in.readString();
        messageStatus = in.readString();
        messageCreatedAt = in.readString();
        senderUserId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps a null id distinct from every number, which writeLong could not do.
        dest.writeValue(id);
        dest.writeInt(messageId);
        dest.writeString(conversationId);
        dest.writeString(messageText);
        dest.writeInt(messageType);
        dest.writeString(attachmentUrl);
        dest.writeString(localAttachmentUrl);
        dest.writeString(messageStatus);
        dest.writeString(messageCreatedAt);
        dest.writeInt(senderUserId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DbMessage> CREATOR = new Creator<DbMessage>() {
        @Override
        public DbMessage createFromParcel(Parcel in) {
            return new DbMessage(in);
        }

        @Override
        public DbMessage[] newArray(int size) {
            return new DbMessage[size];
        }
    };

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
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

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }

    public String getLocalAttachmentUrl() {
        return localAttachmentUrl;
    }

    public void setLocalAttachmentUrl(String localAttachmentUrl) {
        this.localAttachmentUrl = localAttachmentUrl;
    }

    public String getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(String messageStatus) {
        this.messageStatus = messageStatus;
    }

    public String getMessageCreatedAt() {
        return messageCreatedAt;
    }

    public void setMessageCreatedAt(String messageCreatedAt) {
        this.messageCreatedAt = messageCreatedAt;
    }

    public int getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(int senderUserId) {
        this.senderUserId = senderUserId;
    }
}
