package logger

import timber.log.Timber

object Logger {
    fun d(t: Throwable, message: String) = Timber.d(t, message)
}
