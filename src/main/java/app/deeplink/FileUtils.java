/*
 * Resolves the download folder, creating it on demand, and the file an attachment is saved to.
 * getAttachmentFile calls getDownloadFolderPath, so each call may touch the file system.
 */
package app.deeplink;

import android.os.Environment;

import co.classplus.app.data.model.notices.history.Attachment;
import co.classplus.app.ui.base.BaseActivity;

import java.io.File;

/**
 * Where downloaded attachments live on the device.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * The app's download folder, made if missing; the path ends with a separator, so a file name
     * can be appended to it.
     */
    public static String getDownloadFolderPath(BaseActivity activity) {
        File folder = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir returns null when shared storage is unavailable, so internal storage
        // is used instead.
        if (folder == null) {
            folder = new File(activity.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        folder.mkdirs();
        return folder.getAbsolutePath() + File.separator;
    }

    /**
     * The file an attachment downloads to: the download folder, under the URL's last segment.
     */
    public static File getAttachmentFile(BaseActivity activity, Attachment attachment) {
        String url = attachment.getUrl();
        // For "a/b/notes.pdf" the name is "notes.pdf"; with no slash, lastIndexOf gives -1 and the
        // whole URL is used.
        return new File(getDownloadFolderPath(activity), url.substring(url.lastIndexOf("/") + 1));
    }
}
