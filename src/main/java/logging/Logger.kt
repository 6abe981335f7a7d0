package logging

import timber.log.Timber

object Logger {
    fun log(message: String) = Timber.d(message)

    fun logError(t: Throwable) = Timber.e(t)
}
