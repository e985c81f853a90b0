/*
 * Reacts to the recipient list on behalf of the picker screen: a single tapped user opens a chat
 * window, and check changes update the header count.
 */
package app.chat.recipient

import android.Manifest
import android.content.Intent
import android.widget.TextView
import co.classplus.app.data.model.chat.DbParticipant
import co.classplus.app.data.model.chatV2.ChatUser
import co.classplus.app.ui.common.chat.chatwindow.ChatWindowActivity
import co.classplus.app.ui.common.chatV2.selectrecipient.SelectRecipientActivity
import co.nedstark.ede.R
import java.util.Locale

class RecipientInteractionHandler(private val activity: SelectRecipientActivity) : RecipientAdapter.Interaction {
    override fun onUserClicked(user: ChatUser) {
        // Both camera and storage permissions are needed; if either is missing, the presenter
        // picks which to request and the chat is not opened on this tap, so the user must tap
        // again once granted.
        if (!activity.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) || !activity.hasPermission(Manifest.permission.CAMERA)) {
            val permissions = activity.presenter.checkPermissions(arrayOf<String>(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            activity.requestPermissions(1, *permissions)
        } else {
            val participantDb: DbParticipant = DbParticipant()
            participantDb.name = user.name
            participantDb.userId = user.userId
            participantDb.imageUrl = user.imageUrl
            val intent: Intent = Intent(activity, ChatWindowActivity::class.java)
            intent.putExtra("Participant_Parcel", participantDb)
            intent.putExtra("PARAM_CONVERSATION_ID", user.conversationId)
            activity.startActivity(intent)
            // Finishing removes the picker from the back stack, so leaving the chat does not
            // return to it.
            activity.finish()
        }
    }

    override fun onSelectionCountChanged(count: Int) {
        if (activity.getRecipientType() != "start_a_conversation") {
            // For a count of 3 the header reads SELECTED (3).
            activity.findViewById<TextView>(R.id.tv_header).text = String.format(Locale.getDefault(), "SELECTED (%d)", count)
        }
    }
}
