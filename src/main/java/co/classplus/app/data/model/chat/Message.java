/*
 * Carries a message id, message type, text, attachment location and creation time as plain fields
 * with getters and setters, and travels between Android components as a Parcelable. Unlike
 * DbMessage, it has no row id, conversation id, status or sender.
 */
package co.classplus.app.data.model.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A message as the server delivered it (the answer to a sent message), or one being composed.
 */
public class Message implements Parcelable {

    private int messageId;
    private int messageType;
    private String message;
    private String attachmentUrl;
    /**
     * Plain text as given; nothing in this class parses or checks it.
     */
    private String messageCreatedAt;

    /**
     * Leaves the ints at 0 and the strings null until setters fill them.
     */
    public Message() {
    }

    /**
     * Reads two ints and then three strings, in exactly the order writeToParcel writes them;
     * reordering either side misreads every following field.
     */
    protected Message(Parcel in) {
        messageId = in.readInt();
        messageType = in.readInt();
        message = in.readString();
        attachmentUrl = in.readString();
        messageCreatedAt = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(messageId);
        dest.writeInt(messageType);
        dest.writeString(message);
        dest.writeString(attachmentUrl);
        dest.writeString(messageCreatedAt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }

    public String getMessageCreatedAt() {
        return messageCreatedAt;
    }

    public void setMessageCreatedAt(String messageCreatedAt) {
        this.messageCreatedAt = messageCreatedAt;
    }
}
