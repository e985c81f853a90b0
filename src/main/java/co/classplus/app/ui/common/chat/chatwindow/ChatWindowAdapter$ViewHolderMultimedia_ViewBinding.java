/*
 * Builds the lookup-and-wire step that runs once, when ViewHolderMultimedia is constructed, so the
 * attachment row's views are in the holder's fields before the adapter's first bind. Each view is
 * found in the row by id and stored on the holder, and the interactive ones then get a listener
 * that receives both this binding and the holder. Every lookup is required, so a row layout
 * missing any of these ids fails the holder's construction rather than a later bind.
 */
package co.classplus.app.ui.common.chat.chatwindow;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import co.nedstark.ede.R;

import app.chat.conversation.MultimediaNameClickListener;
import app.chat.conversation.MultimediaOpenClickListener;
import app.chat.conversation.MultimediaDownloadClickListener;
import app.chat.conversation.MultimediaRetryClickListener;
import app.chat.conversation.MultimediaResendClickListener;
import app.chat.conversation.MultimediaRightLongClickListener;

/**
 * Binds an attachment row's views to its holder and attaches the row's listeners, in ButterKnife's
 * generated style (top-level, named after the holder's binary name).
 */
public class ChatWindowAdapter$ViewHolderMultimedia_ViewBinding {
  /**
   * The holder whose fields are filled here; each listener is handed it together with this
   * binding.
   */
  public final ChatWindowAdapter.ViewHolderMultimedia target;

  public ChatWindowAdapter$ViewHolderMultimedia_ViewBinding(ChatWindowAdapter.ViewHolderMultimedia target, View source) {
    this.target = target;

    View view;
    // The description string names the field and handler, and ButterKnife puts it in the exception
    // thrown when the id is absent.
    view = Utils.findRequiredView(source, R.id.ll_media, "field 'mediaLayout' and method 'onRightMessageClicked'");
    target.mediaLayout = Utils.castView(view, R.id.ll_media, "field 'mediaLayout'", LinearLayout.class);
    // The bubble gets only a long press, which leads to onRightMessageClicked and so toggles
    // selection for any attachment, own or not.
    view.setOnLongClickListener(new MultimediaRightLongClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.tv_media_name, "field 'name' and method 'onOpenAttachmentClicked'");
    target.name = Utils.castView(view, R.id.tv_media_name, "field 'name'", TextView.class);
    // The name and the open button share onOpenAttachmentClicked, so tapping the file name opens
    // it like the button does.
    view.setOnClickListener(new MultimediaNameClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.btn_media_open, "field 'open' and method 'onOpenAttachmentClicked'");
    // The four action buttons stay plain Views because bind only changes their visibility.
    target.open = view;
    view.setOnClickListener(new MultimediaOpenClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.btn_media_download, "field 'download' and method 'onDownloadAttachmentClicked'");
    target.download = view;
    view.setOnClickListener(new MultimediaDownloadClickListener(this, target));
    // Retry reuses the download handler, so a retry starts the same download as a first attempt.
    view = Utils.findRequiredView(source, R.id.btn_media_retry, "field 'retry' and method 'onDownloadAttachmentClicked'");
    target.retry = view;
    view.setOnClickListener(new MultimediaRetryClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.btn_media_resend, "field 'resend' and method 'onResendClicked'");
    target.resend = view;
    view.setOnClickListener(new MultimediaResendClickListener(this, target));
    // The time view has no listener, so lookup and cast happen in one call.
    target.time = Utils.findRequiredViewAsType(source, R.id.tv_media_time, "field 'time'", TextView.class);
  }
}
