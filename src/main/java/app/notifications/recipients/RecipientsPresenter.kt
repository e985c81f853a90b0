/*
 * Presenter contract that adds a recipient fetch to the base presenter.
 */
package app.notifications.recipients

import app.ui.base.MvpPresenter
import app.ui.base.MvpView

interface RecipientsPresenter<V : MvpView> : MvpPresenter<V> {
    fun fetchRecipients()
}
