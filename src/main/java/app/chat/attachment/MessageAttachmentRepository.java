/*
 * Backs the item store with the Room attachment database. setValue adds a row for a message id and
 * path, getValue reads the path back, and reset deletes all rows.
 */
package app.chat.attachment;

import android.content.Context;

import androidx.room.Room;

import co.classplus.app.data.db.chat.MessageAttachmentDatabase;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MessageAttachmentRepository implements ItemStore {

    public final MessageAttachmentDatabase database;

    @Inject
    public MessageAttachmentRepository(Context context) {
        // allowMainThreadQueries lets the DAO calls below run on the main thread, which Room
        // otherwise rejects.
        database = Room.databaseBuilder(context, MessageAttachmentDatabase.class,
                        "message-attachment-db")
                .allowMainThreadQueries()
                .build();
    }

    @Override
    public void setValue(int id, String value) {
        // Each call inserts a new row, so repeated values for one id add rows rather than replace
        // them.
        database.messageAttachmentDao().insert(new MessageAttachment(id, value));

    }

    @Override
    public String getValue(int id) {
        return database.messageAttachmentDao().getLocalPath(id);
    }

    @Override
    public void reset() {
        database.messageAttachmentDao().deleteAll();
    }
}
