/*
 * Sends a debounced tap to the multimedia view holder's onResendClicked, keeping the Butterknife
 * binding and the holder it was built with.
 */
package app.chat.conversation;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import co.classplus.app.ui.common.chat.chatwindow.ChatWindowAdapter;
import co.classplus.app.ui.common.chat.chatwindow.ChatWindowAdapter$ViewHolderMultimedia_ViewBinding;

public class MultimediaResendClickListener extends DebouncingOnClickListener {
  public final ChatWindowAdapter$ViewHolderMultimedia_ViewBinding binding;
  public final ChatWindowAdapter.ViewHolderMultimedia multimedia;

  public MultimediaResendClickListener(ChatWindowAdapter$ViewHolderMultimedia_ViewBinding binding, ChatWindowAdapter.ViewHolderMultimedia multimedia) {
    super();
    this.binding = binding;
    this.multimedia = multimedia;
  }

  @Override
  public void doClick(View view) {
    // Taps dropped by the debounce never reach this handler.
    multimedia.onResendClicked();
  }
}
