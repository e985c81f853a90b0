/*
 * View contract for the group screen: paged participant lists, empty and loading states, messages,
 * and the id of a newly created group.
 */
package app.chat.group

import app.ui.base.MvpView
import co.classplus.app.data.model.chatV2.ParticipantsResponseModel

interface CreateGroupView : MvpView {
    fun showParticipants(resp: ParticipantsResponseModel?, isLoadMore: Boolean)
    fun showEmptyState()
    fun showParticipantsLoading()
    fun showMessage(message: String?)
    fun onGroupCreated(conversationId: Int)
}
