/*
 * Forwards a radio button click to the row's parent layout, reusing its selection handler.
 */
package app.notifications.recipients

import android.view.View

class RecipientRadioClickListener(
    private val holder: RecipientsAdapter.RecipientViewHolder
) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.parentLayout.callOnClick()
    }
}
