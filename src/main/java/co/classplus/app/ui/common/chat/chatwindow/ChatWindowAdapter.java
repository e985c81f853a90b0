/*
 * Shows a list of MessageV2 in two row kinds. getItemViewType decides the kind from the message
 * type, onCreateViewHolder inflates the matching layout, and the holder's constructor runs its
 * generated binding. onBindViewHolder then hands the message to the holder's bind. Which side a
 * row takes, its status text and its resend button all hinge on isOwn, which compares the
 * message's user id with the presenter's current user. Selection, local-file and download state
 * are read from the activity on every bind, and the click handlers look the message up again by
 * the holder's current position.
 */
package co.classplus.app.ui.common.chat.chatwindow;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.classplus.app.data.model.chatV2.MessageStatus;
import co.classplus.app.data.model.chatV2.MessageV2;
import co.nedstark.ede.R;

import java.util.ArrayList;

/**
 * The chat window's messages, oldest first: text rows and attachment rows, the user's own on the
 * right with their sending status.
 */
public class ChatWindowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These values are also compared with MessageV2.getMessageType(), so a message type of 2 means
     * an attachment and every other value is shown as text.
     */
    static final int TYPE_TEXT = 1;
    static final int TYPE_MULTIMEDIA = 2;

    private final ChatWindowActivity activity;
    /**
     * The caller's list object is stored as is, so whoever changes it must also notify this
     * adapter.
     */
    private final ArrayList<MessageV2> messages;

    public ChatWindowAdapter(ChatWindowActivity activity, ArrayList<MessageV2> messages) {
        this.activity = activity;
        this.messages = messages;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, a type of 2 gives TYPE_MULTIMEDIA, while 1, 0 or 5 all give TYPE_TEXT.
        return messages.get(position).getMessageType() == TYPE_MULTIMEDIA ? TYPE_MULTIMEDIA : TYPE_TEXT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are inflated with attachToRoot false because RecyclerView attaches them itself.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_MULTIMEDIA) {
            return new ViewHolderMultimedia(inflater.inflate(R.layout.item_chat_multimedia, parent, false));
        }
        return new ViewHolderText(inflater.inflate(R.layout.item_chat_text, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MessageV2 message = messages.get(position);
        // The holder class is checked rather than the view type; onCreateViewHolder only ever
        // makes these two classes.
        if (holder instanceof ViewHolderMultimedia) {
            ((ViewHolderMultimedia) holder).bind(message);
        } else {
            ((ViewHolderText) holder).bind(message);
        }
    }

    private boolean isOwn(MessageV2 message) {
        return message.getUserId() == activity.presenter.getCurrentUserId();
    }

    /**
     * The time, and for the user's own messages the sending status after it.
     */
    private String timeAndStatus(MessageV2 message) {
        String time = activity.presenter.formatMessageTime(message.getMessageTime());
        if (!isOwn(message)) {
            return time;
        }
        // The status string is chosen this way: FAILED gives the failed text, NOT_SENT the sending
        // text, and any other status counts as delivered. An own NOT_SENT message at "10:05" reads
        // "10:05" plus two spaces plus the sending string.
        int status = message.getMessageStatus() == MessageStatus.FAILED.getStatus() ? R.string.chat_status_failed
                : message.getMessageStatus() == MessageStatus.NOT_SENT.getStatus() ? R.string.chat_status_sending
                : R.string.chat_status_delivered;
        return time + "  " + activity.getString(status);
    }

    private void showSelection(View bubble, MessageV2 message, int background) {
        // The selected background replaces the normal one, so a change in selection shows only
        // after the row is bound again.
        bubble.setBackgroundResource(activity.isSelected(message) ? R.drawable.bg_bubble_selected : background);
    }

    public class ViewHolderText extends RecyclerView.ViewHolder {
        public LinearLayout leftLayout;
        public LinearLayout rightLayout;
        public TextView leftName;
        public TextView leftMessage;
        public TextView leftTime;
        public TextView rightMessage;
        public TextView rightTime;

        public ViewHolderText(View itemView) {
            super(itemView);
            new ChatWindowAdapter$ViewHolderText_ViewBinding(this, itemView);
        }

        void bind(MessageV2 message) {
            boolean own = isOwn(message);
            // Both bubbles are set every time because holders are reused between own and others'
            // messages; otherwise a reused row could show both.
            leftLayout.setVisibility(own ? View.GONE : View.VISIBLE);
            rightLayout.setVisibility(own ? View.VISIBLE : View.GONE);
            if (own) {
                rightMessage.setText(message.getMessageText());
                rightTime.setText(timeAndStatus(message));
                // Only the own bubble reflects selection, matching that only the right bubble's
                // long press toggles it.
                showSelection(rightLayout, message, R.drawable.bg_bubble_own);
            } else {
                // The sender's name shows only in group conversations, though its text is always
                // set.
                leftName.setVisibility(activity.presenter.isGroupConversation() ? View.VISIBLE : View.GONE);
                leftName.setText(message.getUserName());
                leftMessage.setText(message.getMessageText());
                leftTime.setText(timeAndStatus(message));
            }
        }

        private MessageV2 message() {
            // The position is read when a handler fires rather than captured at bind, so a row
            // that has moved acts on the message it now shows.
            return messages.get(getAdapterPosition());
        }

        /** A tap on an own message: picks it while choosing, else sends it again if it failed. */
        public void onMessageClicked() {
            activity.onMessageClicked(message());
        }

        /** A long press on someone else's message copies it. */
        public boolean onLeftMessageClicked() {
            activity.presenter.copyToClipboard(message().getMessageText());
            return true;
        }

        /** A long press on an own message picks it (or drops it) for copying or deleting. */
        public boolean onRightMessageClicked() {
            activity.toggleSelection(message());
            return true;
        }
    }

    public class ViewHolderMultimedia extends RecyclerView.ViewHolder {
        public LinearLayout mediaLayout;
        public TextView name;
        public View open;
        public View download;
        public View retry;
        public View resend;
        public TextView time;

        public ViewHolderMultimedia(View itemView) {
            super(itemView);
            new ChatWindowAdapter$ViewHolderMultimedia_ViewBinding(this, itemView);
        }

        void bind(MessageV2 message) {
            boolean own = isOwn(message);
            ((FrameLayout.LayoutParams) mediaLayout.getLayoutParams()).gravity = own ? Gravity.END : Gravity.START;
            showSelection(mediaLayout, message, own ? R.drawable.bg_bubble_own : R.drawable.bg_bubble_other);
            String text = message.getMessageText();
            // With no text, the label is the last path segment of the local path, or of the URL
            // when there is no local path. For example, "/files/notes.pdf" gives "notes.pdf", a
            // string with no slash is kept whole (lastIndexOf is -1, so the substring starts at
            // 0), and null gives "".
            if (TextUtils.isEmpty(text)) {
                String path = TextUtils.isEmpty(message.getMessageAttachmentLocalPath())
                        ? message.getMessageAttachmentUrl() : message.getMessageAttachmentLocalPath();
                text = path == null ? "" : path.substring(path.lastIndexOf("/") + 1);
            }
            name.setText(text);
            time.setText(timeAndStatus(message));
            // A local file shows only the open button. Without one, DOWNLOAD_NONE shows download
            // when the presenter allows it, DOWNLOAD_FAILED shows retry, and any other state shows
            // none of the three. Resend depends only on the row being own and FAILED.
            boolean local = activity.hasLocalFile(message);
            int state = activity.getDownloadState(message);
            open.setVisibility(local ? View.VISIBLE : View.GONE);
            download.setVisibility(!local && state == ChatWindowActivity.DOWNLOAD_NONE
                    && activity.presenter.canDownload(message) ? View.VISIBLE : View.GONE);
            retry.setVisibility(!local && state == ChatWindowActivity.DOWNLOAD_FAILED ? View.VISIBLE : View.GONE);
            resend.setVisibility(own && message.getMessageStatus() == MessageStatus.FAILED.getStatus() ? View.VISIBLE : View.GONE);
        }

        private MessageV2 message() {
            return messages.get(getAdapterPosition());
        }

        /** Opens the attachment, downloading it first when there is no local file. */
        public void onOpenAttachmentClicked() {
            activity.openAttachment(message());
        }

        public void onDownloadAttachmentClicked() {
            activity.downloadAttachment(message(), false);
        }

        public void onResendClicked() {
            activity.resend(message());
        }

        /**
         * Reached by a long press on any attachment bubble, own or not, and handled like a text
         * row's own-message toggle.
         */
        public boolean onRightMessageClicked() {
            activity.toggleSelection(message());
            return true;
        }
    }
}
