package subjects

import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/** A view's event stream: events go to the subscribers of the moment, from any thread. */
object EventSubject {
    fun <T : Any> create(): Subject<T> = PublishSubject.create<T>().toSerialized()
}
