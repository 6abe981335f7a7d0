/*
 * Subscribes RxJava Observable, Single and Completable streams so that every error is first
 * reported to Sentry as a warning and then handed to the caller's optional error handler. The
 * remaining extensions add a disposable to a CompositeDisposable, log each emission through Timber
 * and pick the main or io scheduler.
 */
package it.quanolio.shopping.util

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.Single
import io.sentry.Sentry
import io.sentry.SentryLevel
import timber.log.Timber

/**
 * Because an error consumer is always passed to subscribe, RxJava never raises
 * OnErrorNotImplementedException, even when the caller gives no onError.
 */
fun <T> Observable<T>.subscribeSafe(
    onNext: (T) -> Unit,
    onError: ((Throwable) -> Unit)? = null,
): Disposable {
    val wrappedErrorHandler = { e: Throwable ->
        captureException(e)
        onError?.invoke(e)
    }

    return subscribe({ onNext(it) }, { wrappedErrorHandler(it) })
}

/**
 * Passing null as onError means errors are only reported to Sentry.
 */
fun <T> Observable<T>.subscribeSafe(
    onNext: (T) -> Unit = {},
): Disposable = subscribeSafe(onNext, null)

fun <T> Single<T>.subscribeSafe(
    onSuccess: (T) -> Unit,
    onError: ((Throwable) -> Unit)? = null,
): Disposable {
    val wrappedErrorHandler = { e: Throwable ->
        captureException(e)
        onError?.invoke(e)
    }
    return subscribe({ onSuccess(it) }, { wrappedErrorHandler(it) })
}

fun <T> Single<T>.subscribeSafe(
    onSuccess: (T) -> Unit = {},
): Disposable = subscribeSafe(onSuccess, null)

fun Completable.subscribeSafe(
    onComplete: () -> Unit,
    onError: ((Throwable) -> Unit)? = null,
): Disposable {
    val wrappedErrorHandler = { e: Throwable ->
        captureException(e)
        onError?.invoke(e)
    }
    return subscribe({ onComplete() }, { wrappedErrorHandler(it) })
}

fun Completable.subscribeSafe(
    onComplete: () -> Unit = {},
): Disposable = subscribeSafe(onComplete, null)

fun Disposable.addToComposite(compositeDisposable: CompositeDisposable) {
    compositeDisposable.add(this)
}

// Reports the error to Sentry at warning level
private fun captureException(e: Throwable) {
    // The level is set on the scope given to this callback, so only this capture is marked as a
    // warning.
    Sentry.withScope { scope ->
        scope.level = SentryLevel.WARNING
        Sentry.captureException(e)
    }
}

/**
 * The message lambda runs for every item, even when no Timber tree prints debug output.
 */
fun <T> Observable<T>.logOnNext(onNext: (T) -> String): Observable<T> =
    doOnNext { Timber.d(onNext(it)) }

/**
 * Only operators below this call run on the main thread.
 */
fun <T> Observable<T>.observeOnUi(): Observable<T> =
    observeOn(AndroidSchedulers.mainThread())

/**
 * This moves the upstream subscription to the io scheduler, wherever in the chain it is placed.
 */
fun <T> Observable<T>.subscribeOnIo(): Observable<T> =
    subscribeOn(Schedulers.io())
