/*
 * Routes a row tap: in multi-select mode it flips the row's check box, whose own listener then
 * records the change, and otherwise it reports the tapped user as a single pick.
 */
package app.chat.recipient

import android.view.View
import co.classplus.app.data.model.chatV2.ChatUser

class RecipientItemClickListener(private val holder: RecipientAdapter.SelectRecipientViewHolder,
                                 private val listener: RecipientAdapter.OnMultipleRecipientSelectionItemSelectListener,
                                 private val user: ChatUser) : View.OnClickListener {
    override fun onClick(v: View?) {
        // In multi-select mode a row tap toggles its check box
        if (holder.isMultiSelect()) {
            val box = holder.getCheckBox()
            if (box != null) {
                box.isChecked = !box.isChecked
            }
        } else {
            listener.onItemClicked(user)
        }
    }
}
