/*
 * Declares the DAO that Room's generated MessageAttachmentDatabase_Impl supplies.
 */
package co.classplus.app.data.db.chat;

import androidx.room.RoomDatabase;

import app.chat.attachment.MessageAttachmentDao;

/**
 * Room database (version 1, table MessageAttachment) of the local files of message attachments.
 */
public abstract class MessageAttachmentDatabase extends RoomDatabase {

    public abstract MessageAttachmentDao messageAttachmentDao();
}
