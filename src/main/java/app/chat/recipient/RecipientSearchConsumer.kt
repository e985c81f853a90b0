/*
 * Runs a search load for each value it receives, reading the query from the search field rather
 * than from the value, and passing true where the scroll path passes false.
 */
package app.chat.recipient

import co.classplus.app.ui.common.chatV2.selectrecipient.SelectRecipientActivity
import io.reactivex.functions.Consumer

class RecipientSearchConsumer<T>(private val activity: SelectRecipientActivity) : Consumer<String> {
    override fun accept(t: String) {
        activity.presenter.loadPage(activity.getGroupId(), true, activity.getSearchEditText()?.text.toString(), HashSet(activity.getSelectedIds().keys), HashSet(activity.getExcludedIds().keys), HashSet(activity.getDisabledIds().keys))
    }
}
