/*
 * Attachment row linking a message id to a local file path; the row id starts null.
 */
package app.chat.attachment;

public class MessageAttachment {
    public Integer id;

    public Integer messageId;

    public String localPath;

    public MessageAttachment(Integer messageId, String localPath) {
        this.messageId = messageId;
        this.localPath = localPath;
    }
}
