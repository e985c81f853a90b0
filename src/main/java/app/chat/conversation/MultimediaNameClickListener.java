package app.chat.conversation;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import co.classplus.app.ui.common.chat.chatwindow.ChatWindowAdapter;
import co.classplus.app.ui.common.chat.chatwindow.ChatWindowAdapter$ViewHolderMultimedia_ViewBinding;

/**
 * Forwards a tap on a multimedia message to the holder's open-attachment handler. It keeps both the
 * binding and the holder.
 */
public class MultimediaNameClickListener extends DebouncingOnClickListener {
  public final ChatWindowAdapter$ViewHolderMultimedia_ViewBinding binding;
  public final ChatWindowAdapter.ViewHolderMultimedia multimedia;

  public MultimediaNameClickListener(ChatWindowAdapter$ViewHolderMultimedia_ViewBinding binding, ChatWindowAdapter.ViewHolderMultimedia multimedia) {
    super();
    this.binding = binding;
    this.multimedia = multimedia;
  }

  @Override
  public void doClick(View view) {
    multimedia.onOpenAttachmentClicked();
  }
}
