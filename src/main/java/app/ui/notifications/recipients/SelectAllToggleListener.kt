package app.ui.notifications.recipients

import android.view.View
import co.classplus.app.ui.common.notifications.create.notificationRecipients.notificationRecipientsDetails.RecipientDetailsActivity

/**
 * Each click flips the activity between select-all and not, then updates the select-all header,
 * then updates the adapter if there is one.
 */
class SelectAllToggleListener(val activity: RecipientDetailsActivity): View.OnClickListener {

    override fun onClick(view: View?) {

        // Toggles between 1 (all selected) and 0
        if (activity.selectionMode == 1) {
            // Any mode other than 1, not only 0, turns into 1 on the next click.
            activity.setSelectionMode(0)
        } else {
            activity.setSelectionMode(1)
        }
        // Read after the toggle, so this holds the new mode.
        val selectAll = activity.selectionMode == 1

        RecipientDetailsActivity.updateSelectAll(activity, selectAll)
        // The adapter may be null, but the select-all header is updated before this check either
        // way.
        if(activity.adapter!=null) {
            // The adapter receives the raw mode number (1 or 0), not the boolean.
            activity.adapter.notifyAllSelected(activity.selectionMode)
        }
    }

}
