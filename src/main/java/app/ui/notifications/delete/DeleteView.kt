/*
 * View contract through which a delete reports its failure or success.
 */
package app.ui.notifications.delete

import app.ui.base.MvpView

interface DeleteView: MvpView {
    fun showDeleteError()
    fun showDeleteSuccess()
}
