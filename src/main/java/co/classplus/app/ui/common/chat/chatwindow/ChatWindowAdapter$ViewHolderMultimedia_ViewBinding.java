package co.classplus.app.ui.common.chat.chatwindow;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import co.nedstark.ede.R;

import app.chat.conversation.MultimediaDoodleClickListener;
import app.chat.conversation.MultimediaDoodleOptionClickListener;
import app.chat.conversation.MultimediaImageDownloadClickListener;
import app.chat.conversation.MultimediaImageDownloadRetryListener;
import app.chat.conversation.MultimediaResendClickListener;
import app.chat.conversation.MultimediaRightLongClickListener;

/**
 * Binds an attachment row's views to its holder and attaches the row's listeners, in ButterKnife's
 * generated style (top-level, named after the holder's binary name).
 */
public class ChatWindowAdapter$ViewHolderMultimedia_ViewBinding {
  public final ChatWindowAdapter.ViewHolderMultimedia target;

  public ChatWindowAdapter$ViewHolderMultimedia_ViewBinding(ChatWindowAdapter.ViewHolderMultimedia target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ll_media, "field 'mediaLayout' and method 'onRightMessageClicked'");
    target.mediaLayout = Utils.castView(view, R.id.ll_media, "field 'mediaLayout'", LinearLayout.class);
    view.setOnLongClickListener(new MultimediaRightLongClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.tv_media_name, "field 'name' and method 'onDoodleOptionClicked'");
    target.name = Utils.castView(view, R.id.tv_media_name, "field 'name'", TextView.class);
    view.setOnClickListener(new MultimediaDoodleClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.btn_media_open, "field 'open' and method 'onDoodleOptionClicked'");
    target.open = view;
    view.setOnClickListener(new MultimediaDoodleOptionClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.btn_media_download, "field 'download' and method 'onImageDownloadRightClicked'");
    target.download = view;
    view.setOnClickListener(new MultimediaImageDownloadClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.btn_media_retry, "field 'retry' and method 'onImageDownloadRightClicked'");
    target.retry = view;
    view.setOnClickListener(new MultimediaImageDownloadRetryListener(this, target));
    view = Utils.findRequiredView(source, R.id.btn_media_resend, "field 'resend' and method 'onResendClicked'");
    target.resend = view;
    view.setOnClickListener(new MultimediaResendClickListener(this, target));
    target.time = Utils.findRequiredViewAsType(source, R.id.tv_media_time, "field 'time'", TextView.class);
  }
}
