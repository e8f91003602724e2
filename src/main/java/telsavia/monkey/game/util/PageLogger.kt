package telsavia.monkey.game.util

import android.util.Log

// Пишет в лог адрес каждой страницы, которая начала загружаться.
object PageLogger {
    /**
     * MainActivityTest looks up log entries by this exact tag.
     */
    private const val TAG = "PageLogger"

    fun log(url: String) {
        Log.i(TAG, url)
    }
}
