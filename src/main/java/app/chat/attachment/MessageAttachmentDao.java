/*
 * Inserts, clears and looks up attachment rows by message id.
 */
package app.chat.attachment;

public interface MessageAttachmentDao {
    void insert(MessageAttachment messageAttachment);

    void deleteAll();

    String getLocalPath(int message_id);
}
