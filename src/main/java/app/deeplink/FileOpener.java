/*
 * Checks that the file exists, turns it into a content URI through the FileProvider whose
 * authority is the package name plus ".fileprovider", and asks for a viewer by MIME type. A
 * missing file or the lack of any viewer ends in a toast, not an exception.
 */
package app.deeplink;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import co.classplus.app.ui.base.BaseActivity;
import co.nedstark.ede.R;

import java.io.File;
import java.util.Locale;

/**
 * Opens a local file in an app that views its type, through the app's FileProvider.
 */
public final class FileOpener {

    private FileOpener() {
    }

    public static void openFile(BaseActivity activity, File file) {
        if (!file.exists()) {
            activity.showToast(activity.getString(R.string.chat_file_not_found));
            return;
        }
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString()).toLowerCase(Locale.ROOT);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, type == null ? "*/*" : type)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            activity.showToast(activity.getString(R.string.chat_no_app));
        }
    }
}
