package it.quanolio.shopping.ui.rows.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.EpoxyRecyclerView
import com.airbnb.epoxy.EpoxyVisibilityTracker
import com.airbnb.epoxy.ModelCollector
import com.mateuszkoslacz.moviper.base.view.BaseMvpFragment
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.rows.helper.EpoxyViewHolderEvent
import it.quanolio.shopping.ui.rows.helper.ILifeCycleEventsEmitter
import it.quanolio.shopping.ui.rows.helper.LifeCycleEventsEmitter
import it.quanolio.shopping.ui.rows.helper.ViperEpoxyListView

/**
 * A presenter's list of Loadable items in an EpoxyRecyclerView. Item views report their binds and
 * visibility on viewHolderEvents and clicks on uiEvents; the view's lifecycle goes out on
 * lifecycleEvents, so the list's visibility can be logged.
 */
abstract class EpoxyListFragment<V : ViperEpoxyListView<T>, T> : BaseMvpFragment<V>(), ViperEpoxyListView<T> {

    @get:LayoutRes
    abstract val layoutId: Int

    /** The top bar in layoutId, when the list has one. */
    @get:IdRes
    open val topBarRes: Int? = null

    @get:IdRes
    abstract val epoxyRecyclerViewRes: Int

    override val uiEvents: Subject<UiEvent> = PublishSubject.create<UiEvent>().toSerialized()

    override val viewHolderEvents: Subject<EpoxyViewHolderEvent<Loadable<T>>> = PublishSubject.create<EpoxyViewHolderEvent<Loadable<T>>>().toSerialized()

    private val lifecycleEmitter: ILifeCycleEventsEmitter = LifeCycleEventsEmitter()

    override val lifecycleEvents get() = lifecycleEmitter.lifecycleEvents

    private var items: List<Loadable<T>> = emptyList()

    /** One per view: an EpoxyController serves one RecyclerView. */
    private var controller: EpoxyController? = null

    /** Adds the models of one item. */
    abstract fun ModelCollector.createItemView(index: Int, item: Loadable<T>)

    /** The list's models: by default one item after the other. */
    protected open fun ModelCollector.buildList() = items.forEachIndexed { index, item -> createItemView(index, item) }

    override fun showItems(items: List<Loadable<T>>) {
        this.items = items
        requestModelBuild()
    }

    protected fun requestModelBuild() {
        controller?.requestModelBuild()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(layoutId, container, false)

    /** The list is set up and the lifecycle followed before the presenter attaches (super). */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        controller = object : EpoxyController() {
            override fun buildModels() = buildList()
        }
        view.findViewById<EpoxyRecyclerView>(epoxyRecyclerViewRes).let {
            it.setController(controller!!)
            EpoxyVisibilityTracker().attach(it)
        }
        with(lifecycleEmitter) { viewLifecycleOwner.bindLifecycleEventsEmitter() }
        super.onViewCreated(view, savedInstanceState)
    }
}
