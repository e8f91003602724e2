package telsavia.monkey.game.util

import android.app.Activity
import kotlin.concurrent.thread

// Результат работы в фоне; его получатель вызывается в главном потоке активити.
class Background<T> internal constructor() {
    internal var receiver: ((T) -> Unit)? = null
}

// Вызывать из главного потока: результат приходит туда же сообщением, уже после onResult.
fun <T> Activity.runInBackground(block: () -> T): Background<T> {
    val background = Background<T>()
    thread {
        val value = block()
        // The receiver is read when this message runs, so one set by onResult later in the same
        // main-thread turn still gets the value.
        runOnUiThread { background.receiver?.invoke(value) }
    }
    return background
}

fun <T> Background<T>.onResult(receiver: (T) -> Unit) {
    this.receiver = receiver
}
