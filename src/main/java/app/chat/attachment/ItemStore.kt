/*
 * Contract for storing, reading and clearing string values keyed by integers.
 */
package app.chat.attachment

interface ItemStore {
    fun setValue(key: Int, value: String)
    fun getValue(key: Int): String?
    fun reset()
}
