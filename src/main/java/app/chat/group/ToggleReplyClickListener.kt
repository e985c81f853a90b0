/*
 * Flips the selected user's reply permission when the conversation allows turning replies off: a
 * current value of 1 sends 0, and any other value sends 1. Without that permission it shows a
 * toast. Either way, the dialog closes.
 */
package app.chat.group

import android.view.View
import app.deeplink.ApiStatus

class ToggleReplyClickListener(private val owner: ReplyToggleShowListener) : View.OnClickListener {
    override fun onClick(v: View?) {
        val conversation = owner.activity.conversation
        val permissions = conversation?.permissions
        if (conversation != null && permissions != null && permissions.canTurnOffReply == ApiStatus.STATUS.YES.value) {
            owner.activity.currentUser?.let { owner.activity.presenter.updateReplyPermission(owner.activity.conversationId, it.userId,
                    if (owner.activity.currentUser?.permissions?.canReply == 1) 0 else 1) }
        } else owner.activity.showToast("You don't have required permission")
        owner.activity.participantDialog?.dismiss()
    }
}
