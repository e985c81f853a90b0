/*
 * Debounced click handler that sends a tap to the multimedia holder's open-attachment handler.
 * Butterknife's base class swallows a second tap that comes before its debounce resets.
 */
package app.chat.conversation;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import co.classplus.app.ui.common.chat.chatwindow.ChatWindowAdapter;
import co.classplus.app.ui.common.chat.chatwindow.ChatWindowAdapter$ViewHolderMultimedia_ViewBinding;

/**
 * Forwards a tap to the multimedia holder's open-attachment handler.
 */
public class MultimediaOpenClickListener extends DebouncingOnClickListener {
  public final ChatWindowAdapter$ViewHolderMultimedia_ViewBinding binding;
  public final ChatWindowAdapter.ViewHolderMultimedia multimedia;

  public MultimediaOpenClickListener(ChatWindowAdapter$ViewHolderMultimedia_ViewBinding binding, ChatWindowAdapter.ViewHolderMultimedia multimedia) {
    super();
    this.binding = binding;
    this.multimedia = multimedia;
  }

  @Override
  public void doClick(View view) {
    // The view argument is not used, and onOpenAttachmentClicked takes no arguments and returns
    // nothing.
    multimedia.onOpenAttachmentClicked();
  }
}
