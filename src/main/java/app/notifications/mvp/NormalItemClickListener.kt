/*
 * Turns a tap on a notification row into an onNotificationClicked call with the matching
 * NotificationData, mapping the row position to a list index the same way bindNormalViewHolder
 * does.
 */
package app.notifications.mvp

import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import co.nedstark.ede.R

class NormalItemClickListener(private val adapter: NotificationListAdapter,
                              val holder: NotificationListAdapter.NormalViewHolder,
                              val itemView: View
) : View.OnClickListener {


    override fun onClick(view: View) {

        // A detached holder, or one whose data awaits layout, reports NO_POSITION, so no index can
        // be computed.
        if (holder.adapterPosition == RecyclerView.NO_POSITION)
            return

        if (adapter.notificationType == "RECEIVED") {
            adapter.notificationListener.onNotificationClicked(adapter.notifications[holder.adapterPosition])

            // The row is repainted white with the gray logo shape at once, without waiting for a
            // rebind.
            itemView.setBackgroundColor(ContextCompat.getColor(adapter.context, R.color.white))
            holder.logoView.setBackgroundResource(R.drawable.shape_circle_gray_no_outline)

        } else {
            // In these lists the header takes row 0, so row 1 maps to notifications[0].
            adapter.notificationListener.onNotificationClicked(adapter.notifications[holder.adapterPosition - 1])
        }
    }
}
