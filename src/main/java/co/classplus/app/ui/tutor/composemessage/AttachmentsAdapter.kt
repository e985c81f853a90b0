/*
 * Binds each attachment to a row that shows the last segment of its URL as a file name, plus a
 * delete control. The adapter only reports a delete through OnAttachmentDeletedListener. Changing
 * the list and refreshing the rows are left to the owner of the list.
 */
package co.classplus.app.ui.tutor.composemessage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.classplus.app.data.model.notices.history.Attachment
import co.nedstark.ede.R
import java.io.File

/**
 * The attachments of a message being written, by file name, each with a delete button.
 */
class AttachmentsAdapter(private val attachments: List<Attachment>, private val listener: OnAttachmentDeletedListener)
    : RecyclerView.Adapter<AttachmentsAdapter.ViewHolder>() {

    interface OnAttachmentDeletedListener {
        fun onAttachmentDeleted(attachment: Attachment)
    }

    override fun getItemCount() = attachments.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_attachment, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val attachment = attachments[position]
        // File.name takes the text after the last separator, so /docs/notes.pdf shows as
        // notes.pdf.
        holder.name.text = File(attachment.url).name
        // The listener captures the attachment itself rather than its position.
        holder.delete.setOnClickListener { listener.onAttachmentDeleted(attachment) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_attachment_name)
        val delete: View = view.findViewById(R.id.iv_delete_attachment)
    }
}
