/*
 * Checks that the chat message store and the attachment path store keep their data on disk. Each
 * test writes through one instance, builds a new one over the same context, and reads the data
 * back through it. Message status changes, reply permission, deletes and clears are checked on the
 * reopened store. Attachment paths are checked by id, with unknown ids giving null.
 */
package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import co.classplus.app.data.model.chat.DbConversation;
import co.classplus.app.data.model.chat.DbMessage;

import app.chat.attachment.MessageAttachmentRepository;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatStoresTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Every helper message is saved under conversation "5" with status SENDING, so both messages
     * start as pending.
     */
    private DbMessage message(ChatStoreImpl store, String text) {
        DbMessage message = new DbMessage();
        message.setMessageText(text);
        message.setMessageStatus(DbMessage.STATUS.SENDING.getName());
        store.saveMessage(message, "5");
        return message;
    }

    @Test
    public void chatStoreSavesUpdatesMarksPendingAndDeletesAcrossAReopen() {
        ChatStoreImpl store = new ChatStoreImpl(new ChatDatabaseHelper(context));
        DbMessage sent = message(store, "sent");
        DbMessage pending = message(store, "pending");
        assertTrue(store.updateMessageStatus(sent.getId(), DbMessage.STATUS.DELIVERED.getName()));
        // Updating an id that has no row returns false.
        assertFalse(store.updateMessageStatus(99L, DbMessage.STATUS.DELIVERED.getName()));
        // Only rows still SENDING become NOT_DELIVERED; the message already marked DELIVERED keeps
        // that status.
        store.markPendingAsNotDelivered();
        DbConversation conversation = new DbConversation();
        conversation.setConversationId("5");
        // A conversation row must exist for `setReplyAllowed` to succeed.
        store.session.getDbConversationDao().insert(conversation);
        assertTrue(store.setReplyAllowed("5", true));

        // A new helper over the same context reads what the first store wrote, so these checks
        // prove the data persisted.
        ChatStoreImpl reopened = new ChatStoreImpl(new ChatDatabaseHelper(context));
        List<DbMessage> rows = reopened.session.getDbMessageDao().loadAll();
        assertEquals("5", rows.get(0).getConversationId());
        assertEquals(DbMessage.STATUS.DELIVERED.getName(), rows.get(0).getMessageStatus());
        assertEquals(DbMessage.STATUS.NOT_DELIVERED.getName(), rows.get(1).getMessageStatus());
        assertTrue(reopened.isReplyAllowed("5"));
        // A conversation with no row reads as reply not allowed.
        assertFalse(reopened.isReplyAllowed("6"));

        reopened.deleteMessage(pending.getId());
        assertEquals(1, reopened.session.getDbMessageDao().count());
        reopened.clearAll();
        assertEquals(0, reopened.session.getDbMessageDao().count());
    }

    @Test
    public void attachmentPathsSurviveAReopen() {
        new MessageAttachmentRepository(context).setValue(3, "/files/a.pdf");
        MessageAttachmentRepository reopened = new MessageAttachmentRepository(context);
        assertEquals("/files/a.pdf", reopened.getValue(3));
        // An id that was never set gives null.
        assertNull(reopened.getValue(4));
        reopened.reset();
        assertNull(reopened.getValue(3));
    }
}
