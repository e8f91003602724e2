package telsavia.monkey.game.util

object UrlBuilder {
    // стартовый адрес: ссылка из Remote Config и uid установки
    fun build(prefs: PrefsStore, link: String): String = "$link?uid=${prefs.uid}"
}
