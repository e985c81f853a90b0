/*
 * Handles the Done tap on the recipient picker: with at least one user selected it acts by the
 * activity's recipient type, otherwise it shows a toast asking to select recipients. A broadcast
 * opens the broadcast screen with the selected users, a new group opens the group screen with the
 * selection map, and an update sends the selection to the presenter to add to an existing group;
 * any other type does nothing.
 */
package app.chat.recipient

import android.content.Intent
import android.view.View
import android.widget.Toast
import co.classplus.app.data.model.chatV2.ChatUser
import co.classplus.app.ui.common.chatV2.createBroadcast.CreateBroadcastActivity
import co.classplus.app.ui.common.chatV2.createGroup.CreateGroupActivity
import co.classplus.app.ui.common.chatV2.selectrecipient.SelectRecipientActivity
import co.nedstark.ede.R
import app.deeplink.ApiStatus

class RecipientDoneListener(private val activity: SelectRecipientActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (activity.getAdapter()!!.getSelectedMap().size > 0) {
            if (activity.getRecipientType() == "broadcast") {
                val intent: Intent = Intent(activity, CreateBroadcastActivity::class.java)
                // The map values are copied into a list in the map's iteration order, not the
                // order shown on screen.
                val selectedList: ArrayList<ChatUser> = ArrayList()
                val adapter = activity.getAdapter()
                if (adapter != null) {
                    for (item in adapter.getSelectedMap().entries) {
                        selectedList.add(item.value)
                    }
                }
                intent.putExtra("PARAM_SELECTED_LIST", selectedList)
                intent.putExtra("extra_message", activity.getMessage())
                intent.putExtra("extra_attachment", activity.getAttachment())
                activity.startActivityForResult(intent, 101)
            } else if (activity.getRecipientType() == "start_group_chat") {
                val intent: Intent = Intent(activity, CreateGroupActivity::class.java)
                intent.putExtra("PARAM_UI_TYPE", 1)
                // Unlike the broadcast case, the map itself is passed, keyed by userId.
                intent.putExtra("PARAM_PARTICIPANT_LIST", activity.getAdapter()?.getSelectedMap())
                intent.putExtra("PARAM_GROUP_NAME", activity.getGroupName())
                activity.startActivityForResult(intent, 100)
            } else if (activity.getRecipientType() == "update_group_chat") {
                activity.presenter.addParticipants(activity.getGroupId(), activity.getAdapter()?.getSelectedMap(), ApiStatus.STATUS.YES.value)
            }
        } else {
            Toast.makeText(activity, activity.getString(R.string.select_recipients), Toast.LENGTH_LONG).show()
        }
    }
}
