// Stand-in for the Firebase analytics service (not served by any registry, and no service to send
// to here): keeps what it is given in memory, so a run or a test can read it.
package standin.analytics

object AnalyticsService {
    var enabled = false
        private set
    var userId: String? = null
        private set
    /** Written from any thread (events are sent from background work too). */
    val events = java.util.concurrent.CopyOnWriteArrayList<Pair<String, Map<String, String>>>()

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun setUserId(id: String?) {
        userId = id
    }

    /** Ignored while collection is disabled. */
    fun logEvent(name: String, params: Map<String, String>) {
        if (enabled) events += name to params
    }
}
