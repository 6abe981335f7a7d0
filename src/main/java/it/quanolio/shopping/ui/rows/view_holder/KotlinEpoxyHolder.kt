/*
 * Epoxy hands the row's view to bindView, and each bind delegate finds its own view there on first
 * read and caches it.
 */
package it.quanolio.shopping.ui.rows.view_holder

import android.view.View
import com.airbnb.epoxy.EpoxyHolder
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/** A holder whose views are found by id on first use: `val title by bind<TextView>(R.id.title)`. */
abstract class KotlinEpoxyHolder : EpoxyHolder() {
    private lateinit var view: View

    override fun bindView(itemView: View) {
        view = itemView
    }

    /**
     * Each delegate keeps its view per holder. A read before bindView throws, because view is
     * lateinit, and an id missing from the layout throws with the property's name.
     */
    protected fun <V : View> bind(id: Int): ReadOnlyProperty<KotlinEpoxyHolder, V> = object : ReadOnlyProperty<KotlinEpoxyHolder, V> {
        private var found: V? = null

        @Suppress("UNCHECKED_CAST")
        override fun getValue(thisRef: KotlinEpoxyHolder, property: KProperty<*>): V = found
            ?: (thisRef.view.findViewById<View>(id) as V? ?: error("View ID $id for '${property.name}' not found."))
                .also { found = it }
    }
}
