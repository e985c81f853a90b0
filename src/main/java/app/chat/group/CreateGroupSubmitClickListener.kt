/*
 * Creates a group, with type 2, from the name field and the keys of the selected participants. An
 * empty name only shows a toast.
 */
package app.chat.group

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.Toast
import app.ViewIds
import co.classplus.app.ui.common.chatV2.createGroup.CreateGroupActivity

class CreateGroupSubmitClickListener(private val activity: CreateGroupActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (!TextUtils.isEmpty((activity.findCachedViewById(ViewIds.et_grp_name) as EditText).text.toString())) {
            // The participant map's keys are copied into a new list before they are sent.
            activity.presenter.createGroup(2, (activity.findCachedViewById(ViewIds.et_grp_name) as EditText).text.toString(), ArrayList(activity.selectedParticipants.keys))
        } else Toast.makeText(activity, "Enter Group Name", Toast.LENGTH_LONG).show()
    }

}
