package app.chat.recipient

import android.view.View
import co.classplus.app.ui.common.chatV2.selectrecipient.SelectRecipientActivity

class RecipientRefreshListener(private val activity: SelectRecipientActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Reload the list unless the search bar is open, in which case it is closed instead
        if (!activity.isSearchVisible()) {
            // Passes no search text and no recipient type, so this reload is never treated as a
            // search.
            activity.presenter.refreshList(false, null, null)
        } else {
            activity.hideSearch()
        }
    }
}
