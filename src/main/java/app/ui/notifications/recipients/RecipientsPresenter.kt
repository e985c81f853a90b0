/*
 * Presenter contract that adds one call to load recipients of a given type.
 */
package app.ui.notifications.recipients

import app.ui.base.MvpPresenter
import app.ui.base.MvpView

interface RecipientsPresenter<V: MvpView> : MvpPresenter<V> {
    fun loadRecipients(type: String)
}
