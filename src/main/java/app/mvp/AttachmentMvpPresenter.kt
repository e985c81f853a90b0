/*
 * Adds to the base presenter contract a toolbar title and three helpers that map attachment
 * strings to a name, an extension and a thumbnail URL.
 */
package app.mvp

import app.ui.base.MvpPresenter
import app.ui.base.MvpView

/**
 * A presenter of a screen that shows attachments: their names, extensions and thumbnails.
 */
interface AttachmentMvpPresenter<V : MvpView> : MvpPresenter<V> {
    val toolbarTitle: String?

    fun getThumbnailUrl(fileUrl: String): String

    fun getFileExtension(attachment: String): String

    fun getFileName(attachment: String): String
}
