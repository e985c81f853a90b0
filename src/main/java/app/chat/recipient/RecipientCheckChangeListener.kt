/*
 * Passes each check-box change for one row's user on to the selection callback; it also fires when
 * code sets isChecked, as a row tap does.
 */
package app.chat.recipient

import android.widget.CompoundButton
import co.classplus.app.data.model.chatV2.ChatUser

class RecipientCheckChangeListener(private val listener: RecipientAdapter.OnMultipleRecipientSelectionItemSelectListener,
                                   private val user: ChatUser) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        listener.onItemSelectionChanged(user, isChecked)
    }
}
