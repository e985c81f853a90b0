/*
 * Starts a participant load for each search query with the first argument true, while the scroll
 * listener passes false.
 */
package app.chat.group

import co.classplus.app.ui.common.chatV2.createGroup.CreateGroupActivity
import io.reactivex.functions.Consumer

class SearchQueryConsumer<T>(private val activity: CreateGroupActivity) : Consumer<String> {
    override fun accept(query: String) {
        activity.presenter.loadParticipants(true, activity.conversationId, query)
    }
}
