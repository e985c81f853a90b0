/*
 * Passes the injected Context and one fixed database name to DaoMaster.OpenHelper, so every
 * instance works on the same database file.
 */
package app.chat;

import android.content.Context;

import co.classplus.app.data.model.chat.DaoMaster;

import javax.inject.Inject;

/**
 * Opens the chat database ("chat-db") for ChatStoreImpl; the tables are made on first open.
 */
public class ChatDatabaseHelper extends DaoMaster.OpenHelper {

    @Inject
    public ChatDatabaseHelper(Context context) {
        super(context, "chat-db");
    }
}
