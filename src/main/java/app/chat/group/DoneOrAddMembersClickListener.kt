/*
 * Handles the done / add-members button according to the activity's mode. In mode 1 it returns the
 * selected participants and the typed group name as the result, then closes the screen. In mode 2
 * it opens recipient selection for "update_group_chat" with request code 102. Any other mode does
 * nothing.
 */
package app.chat.group

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import app.ViewIds
import co.classplus.app.ui.common.chatV2.createGroup.CreateGroupActivity
import co.classplus.app.ui.common.chatV2.selectrecipient.SelectRecipientActivity
import java.io.Serializable

class DoneOrAddMembersClickListener(private val activity: CreateGroupActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Mode 1 returns the selection to the caller, mode 2 opens recipient selection for this conversation
        when (activity.mode) {
            1 -> {
                val intent = Intent()
                // The map is passed as Serializable, so the receiver reads it back with
                // getSerializableExtra.
                intent.putExtra("extra_selected_items", activity.selectedParticipants as Serializable)
                // If the name field is not found, the safe call gives null and toString turns it
                // into the string "null".
                intent.putExtra("PARAM_GROUP_NAME", (activity.findCachedViewById(ViewIds.et_grp_name) as EditText?)?.text.toString())
                activity.setResult(Activity.RESULT_OK, intent)
                activity.finish()
            }
            2 -> {
                val intent = Intent(activity, SelectRecipientActivity::class.java)
                intent.putExtra("PARAM_CONVERSATION_ID", activity.conversationId)
                intent.putExtra("extra_title", activity.groupTitle)
                intent.putExtra("extra_type", "update_group_chat")
                activity.startActivityForResult(intent, 102)
            }
        }
    }

}
