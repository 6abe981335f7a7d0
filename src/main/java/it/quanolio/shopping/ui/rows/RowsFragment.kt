package it.quanolio.shopping.ui.rows

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import it.quanolio.shopping.util.events.AnalyticsEvent.ScreenEnum

/** Where a list of content rows is shown. */
enum class RowsLocation { HOME }

/** The content rows of a location. */
class RowsFragment : Fragment() {

    val location: RowsLocation get() = RowsLocation.valueOf(requireArguments().getString(LOCATION)!!)
    val screen: ScreenEnum get() = ScreenEnum.valueOf(requireArguments().getString(SCREEN)!!)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply { layoutManager = LinearLayoutManager(context) }

    companion object {
        private const val LOCATION = "location"
        private const val SCREEN = "screen"

        fun newInstance(location: RowsLocation, screen: ScreenEnum) = RowsFragment().apply {
            arguments = Bundle().apply {
                putString(LOCATION, location.name)
                putString(SCREEN, screen.name)
            }
        }
    }
}
