/*
 * Debounced tap listener for a text chat row that calls the text holder's onMessageClicked.
 * Butterknife's base class drops a tap that arrives before its debounce resets.
 */
package app.chat.conversation;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import co.classplus.app.ui.common.chat.chatwindow.ChatWindowAdapter;
import co.classplus.app.ui.common.chat.chatwindow.ChatWindowAdapter$ViewHolderText_ViewBinding;

public class TextClickListener extends DebouncingOnClickListener {
  public final ChatWindowAdapter$ViewHolderText_ViewBinding binding;
  public final ChatWindowAdapter.ViewHolderText text;

  public TextClickListener(ChatWindowAdapter$ViewHolderText_ViewBinding binding, ChatWindowAdapter.ViewHolderText text) {
    super();
    this.binding = binding;
    this.text = text;
  }

  @Override
  public void doClick(View view) {
    // The tapped view is not passed on to the holder.
    text.onMessageClicked();
  }
}
