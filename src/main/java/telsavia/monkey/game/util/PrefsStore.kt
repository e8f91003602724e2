/*
 * Keeps the app's private preferences and hands out one stored identifier, made on first read.
 */
package telsavia.monkey.game.util

import android.content.Context
import java.util.UUID

// Настройки приложения; uid создаётся один раз на установку.
class PrefsStore(context: Context) {
    private val prefs = context.getSharedPreferences("telsavia.monkey.game", Context.MODE_PRIVATE)

    /**
     * Returns the saved value; only when none is stored does it make a random UUID and save it
     * with apply, which writes in the background.
     */
    val uid: String
        get() = prefs.getString(KEY_UID, null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString(KEY_UID, it).apply() }

    private companion object {
        const val KEY_UID = "uid"
    }
}
