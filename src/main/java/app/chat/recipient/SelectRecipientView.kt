/*
 * What the recipient picker screen must offer its presenter: showing a page of users, where
 * loadMore false replaces the list, and answering permission checks.
 */
package app.chat.recipient

import app.ui.base.MvpView
import co.classplus.app.data.model.chatV2.ChatUser

interface SelectRecipientView : MvpView {
    fun showUsers(loadMore: Boolean, users: ArrayList<ChatUser>)
    fun hasPermission(permission: String): Boolean
    /** The chosen users were added to the group. */
    fun onRecipientsAdded()
}
