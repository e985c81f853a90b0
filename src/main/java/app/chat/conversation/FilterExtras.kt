/*
 * One key that both the filters screen and its caller must use for the result.
 */
package app.chat.conversation

/**
 * The result extra of the chat filters screen: the chosen user types (ArrayList<Int>).
 */
object FilterExtras {
    const val EXTRA_USER_TYPES = "extra_user_types"
}
