/*
 * Removes the selected member from the group, but only in mode 2 and only when the conversation
 * allows deleting members; otherwise it shows a toast. In every mode the participant dialog closes
 * afterwards.
 */
package app.chat.group

import android.view.View
import android.widget.TextView
import app.deeplink.ApiStatus
import co.classplus.app.ui.common.chatV2.createGroup.CreateGroupActivity

class RemoveParticipantClickListener(private val activity: CreateGroupActivity, private val titleView: TextView,
                                     private val toggleView: TextView, private val rootView: View) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Removing a member is only offered in mode 2
        if (activity.mode == 2) {
            if (activity.conversation?.permissions?.canDeleteMembers == ApiStatus.STATUS.YES.value) {
                // Nothing is sent when no user is selected.
                activity.currentUser?.let { activity.presenter.removeParticipant(activity.conversationId, it.userId) }
            } else activity.showToast("You don't have required permission")
        }
        activity.participantDialog?.dismiss()
    }
}
