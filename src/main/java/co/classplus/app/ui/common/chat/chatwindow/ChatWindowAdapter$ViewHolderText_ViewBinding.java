/*
 * Builds the lookup-and-wire step for a text row, run once from ViewHolderText's constructor
 * before any bind. A text row holds two bubbles, the left one for others' messages and the right
 * one for the user's own, and bind shows just one of them. The views are found by id and stored on
 * the holder, and only the two bubbles get listeners, which receive both this binding and the
 * holder. All lookups are required, so a layout lacking one of the ids fails construction.
 */
package co.classplus.app.ui.common.chat.chatwindow;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import co.nedstark.ede.R;

import app.chat.conversation.TextClickListener;
import app.chat.conversation.TextLeftLongClickListener;
import app.chat.conversation.TextRightLongClickListener;

/**
 * Binds a text row's views to its holder and attaches the row's listeners, in ButterKnife's
 * generated style (top-level, named after the holder's binary name).
 */
public class ChatWindowAdapter$ViewHolderText_ViewBinding {
  /**
   * The holder filled here and passed to each listener.
   */
  public final ChatWindowAdapter.ViewHolderText target;

  public ChatWindowAdapter$ViewHolderText_ViewBinding(ChatWindowAdapter.ViewHolderText target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ll_left, "field 'leftLayout' and method 'onLeftMessageClicked'");
    target.leftLayout = Utils.castView(view, R.id.ll_left, "field 'leftLayout'", LinearLayout.class);
    // Others' messages get no tap handling, only a long press, which copies the text.
    view.setOnLongClickListener(new TextLeftLongClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.ll_right, "field 'rightLayout' and methods 'onMessageClicked' and 'onRightMessageClicked'");
    target.rightLayout = Utils.castView(view, R.id.ll_right, "field 'rightLayout'", LinearLayout.class);
    // The right bubble carries two listeners: a tap goes to onMessageClicked and a long press to
    // onRightMessageClicked.
    view.setOnClickListener(new TextClickListener(this, target));
    view.setOnLongClickListener(new TextRightLongClickListener(this, target));
    // Only the left side has a name view, since the right bubble is always the user's own message.
    target.leftName = Utils.findRequiredViewAsType(source, R.id.tv_left_name, "field 'leftName'", TextView.class);
    target.leftMessage = Utils.findRequiredViewAsType(source, R.id.tv_left_message, "field 'leftMessage'", TextView.class);
    target.leftTime = Utils.findRequiredViewAsType(source, R.id.tv_left_time, "field 'leftTime'", TextView.class);
    target.rightMessage = Utils.findRequiredViewAsType(source, R.id.tv_right_message, "field 'rightMessage'", TextView.class);
    target.rightTime = Utils.findRequiredViewAsType(source, R.id.tv_right_time, "field 'rightTime'", TextView.class);
  }
}
