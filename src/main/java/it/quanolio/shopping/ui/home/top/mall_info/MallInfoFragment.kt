/*
 * Fills a small header with the organization's name and the line for today from the opening-hours
 * use case. The name is set at once from the repository. The hours load on the io scheduler and
 * arrive on the main thread, and the subscription is kept so onDestroyView can dispose it.
 */
package it.quanolio.shopping.ui.home.top.mall_info

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.R
import it.quanolio.shopping.domain.common.usecase.IGetOpeningHoursUseCase
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.util.subscribeSafe
import java.time.LocalDate
import java.time.format.TextStyle
import java.util.Locale
import org.koin.android.ext.android.inject

/** The mall's name and today's opening hours. */
class MallInfoFragment : Fragment() {

    private val organizationRepository: IOrganizationRepository by inject()
    private val getOpeningHours: IGetOpeningHoursUseCase by inject()
    private var hoursLoad: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_mall_info, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.mall_name).text = organizationRepository.organization?.name
        // The English weekday name, e.g. "Monday", is compared with each entry's day ignoring
        // case, so "MONDAY" also matches. When no entry matches, the hours text is left as
        // inflated.
        val today = LocalDate.now().dayOfWeek.getDisplayName(TextStyle.FULL, Locale.ENGLISH)
        hoursLoad = getOpeningHours()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe({ days ->
                days.find { it.day.equals(today, ignoreCase = true) }?.let {
                    view.findViewById<TextView>(R.id.mall_opening_hours).text = "${it.day}: ${it.hours}"
                }
            })
    }

    override fun onDestroyView() {
        // Disposing before the view goes away keeps a late result from writing into a destroyed
        // view hierarchy.
        hoursLoad?.dispose()
        super.onDestroyView()
    }
}
