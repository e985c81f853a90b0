package app.chat.conversation;

import android.view.View;

import c.a.b_2;

import co.classplus.app.ui.common.chat.chatwindow.ChatWindowAdapter;
import co.classplus.app.ui.common.chat.chatwindow.ChatWindowAdapter$ViewHolderText_ViewBinding;

/**
 * Forwards a tap on a text message to its view holder.
 */
public class TextClickListener extends b_2 {
  public final ChatWindowAdapter$ViewHolderText_ViewBinding binding;
  public final ChatWindowAdapter.ViewHolderText text;

  public TextClickListener(ChatWindowAdapter$ViewHolderText_ViewBinding binding, ChatWindowAdapter.ViewHolderText text) {
    super();
    this.binding = binding;
    this.text = text;
  }

  @Override
  public void a(View view) {
    text.onMessageClicked();
  }
}
