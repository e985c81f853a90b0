/*
 * When the participant dialog opens, it sets up the reply toggle from the selected user's reply
 * permission. A value of 1 shows the turn-off label and icon, and any other value except -1 shows
 * turn-on. It then attaches ToggleReplyClickListener, which reaches the activity through this
 * listener. With no selected user, the dialog is dismissed instead.
 */
package app.chat.group

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import co.classplus.app.ui.common.chatV2.createGroup.CreateGroupActivity
import co.nedstark.ede.R

/**
 * activity is public because ToggleReplyClickListener reads it through this object.
 */
class ReplyToggleShowListener(val activity: CreateGroupActivity,
                              private val titleView: TextView,
                              private val toggleView: TextView,
                              private val rootView: View) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface) {
        if (activity.currentUser != null) {
            val toggleReply = toggleView
            // A reply permission of -1 leaves the label and icon as they are
            if (activity.currentUser?.permissions?.canReply != -1) {
                if (activity.currentUser?.permissions?.canReply == 1) {
                    toggleReply.text = toggleReply.context.getString(R.string.label_turn_off_reply)
                    toggleReply.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_turn_off_replies, 0, 0, 0)
                } else {
                    toggleReply.text = toggleReply.context.getString(R.string.label_turn_on_reply)
                    toggleReply.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_turn_on_replies, 0, 0, 0)
                }
            }
            toggleReply.setOnClickListener(ToggleReplyClickListener(this))
        } else activity.participantDialog?.dismiss()
    }

}
