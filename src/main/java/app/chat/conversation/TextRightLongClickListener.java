/*
 * Works like the left long-press listener but calls the holder's onRightMessageClicked, and it is
 * built on View.OnLongClickListener without debounce.
 */
package app.chat.conversation;

import android.view.View;

import co.classplus.app.ui.common.chat.chatwindow.ChatWindowAdapter;
import co.classplus.app.ui.common.chat.chatwindow.ChatWindowAdapter$ViewHolderText_ViewBinding;

public class TextRightLongClickListener implements View.OnLongClickListener {
  public final ChatWindowAdapter$ViewHolderText_ViewBinding binding;
  public final ChatWindowAdapter.ViewHolderText text;

  public TextRightLongClickListener(ChatWindowAdapter$ViewHolderText_ViewBinding binding, ChatWindowAdapter.ViewHolderText text) {
    this.binding = binding;
    this.text = text;
  }

  @Override
  public boolean onLongClick(View view) {
    // If the holder returns false, Android goes on to treat the press as a normal click.
    return text.onRightMessageClicked();
  }
}
