/*
 * The contract between the recipient picker screen and its presenter: load or refresh pages, ask
 * whether paging may go on, and add the chosen users to a group. RecipientPresenter implements it.
 */
package app.chat.recipient

import app.ui.base.MvpPresenter
import app.ui.base.MvpView
import co.classplus.app.data.model.chatV2.ChatUser

interface SelectRecipientPresenter<V : MvpView> : MvpPresenter<V> {
    fun refreshList(isSearch: Boolean, search: String?, recipientType: String?)
    fun addParticipants(currentGroup: Int, selectedIds: HashMap<Int, ChatUser>?, ref: Int)
    /**
     * The search consumer passes remove as true and the scroll listener passes false. Both send
     * copied id sets.
     */
    fun loadPage(currentGroup: Int, remove: Boolean, s: String, selectedIds: HashSet<Int>, excludedIds: HashSet<Int>, disabledIds: HashSet<Int>)
    fun hasNextPage(): Boolean
    fun isLoading(): Boolean
}
