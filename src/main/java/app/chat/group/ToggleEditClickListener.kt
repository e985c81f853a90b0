/*
 * Switches the group name between locked and editable. Each tap flips editState and changes the
 * label between Edit and Save. Leaving edit mode sends the typed name to the presenter. editState
 * values other than 0 and 1 are ignored.
 */
package app.chat.group

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.ViewIds
import co.classplus.app.ui.common.chatV2.createGroup.CreateGroupActivity

class ToggleEditClickListener(private val activity: CreateGroupActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // State 0 unlocks the name for editing, state 1 saves it and locks it again
        when (activity.editState) {
            0 -> {
                activity.editState = 1
                (activity.findCachedViewById(ViewIds.tv_edit) as TextView).text = "Save"
                (activity.findCachedViewById(ViewIds.et_grp_name) as EditText).isEnabled = true
            }
            1 -> {
                activity.editState = 0
                // The name is sent before the field is disabled, with whatever text it holds,
                // including an empty string.
                activity.presenter.updateGroupName(activity.conversationId, (activity.findCachedViewById(ViewIds.et_grp_name) as EditText).text.toString())
                (activity.findCachedViewById(ViewIds.tv_edit) as TextView).text = "Edit"
                (activity.findCachedViewById(ViewIds.et_grp_name) as EditText).isEnabled = false
            }
        }
    }

}
