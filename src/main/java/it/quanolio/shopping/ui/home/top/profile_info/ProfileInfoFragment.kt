/*
 * Shows the guest's points balance and tier, refreshed from the guest repository's stream while
 * the view exists, and lets the host make the points pulse. Tapping the points sends
 * OnPointsClicked into the parent HomeFragment's uiEvents, the same event HomePresenter answers
 * with the check-in dialog. pulsate and stopPulse share the single pulse animator: pulsate cancels
 * any running one first, stopPulse cancels it and restores normal scale, and isPulsing reports
 * whether one is held.
 */
package it.quanolio.shopping.ui.home.top.profile_info

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import it.quanolio.shopping.R
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.ui.home.holder.HomeFragment
import it.quanolio.shopping.ui.home.holder.HomeUiEvents
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.subscribeSafe
import org.koin.android.ext.android.inject

/** Where the guest's points show: on the home tab or the rewards tab. */
enum class ProfileInfoDisplayMode { HOME, REWARDS }

/** The guest's points and tier, kept up to date; tapping the points asks how to earn more. */
class ProfileInfoFragment : Fragment() {

    private val guestRepository: IGuestRepository by inject()
    private var guestUpdates: Disposable? = null
    private var pulse: ValueAnimator? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_profile_info, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val points = view.findViewById<TextView>(R.id.profile_points)
        val tier = view.findViewById<TextView>(R.id.profile_tier)
        // The safe cast makes the tap do nothing when the parent is not a HomeFragment.
        points.setOnClickListener { (parentFragment as? HomeFragment)?.uiEvents?.onNext(HomeUiEvents.OnPointsClicked) }
        guestUpdates = guestRepository.observeGuest()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe({ guest ->
                points.text = getString(R.string.points_balance, guest.balance, Plural.points(PluralType.Counted(guest.balance)))
                // A guest without a tier shows an empty label.
                tier.text = guest.tier?.name.orEmpty()
            })
    }

    override fun onDestroyView() {
        guestUpdates?.dispose()
        // Stopping the pulse here keeps the endless animator from outliving the view.
        stopPulse()
        super.onDestroyView()
    }

    /** The points grow and shrink until stopPulse. */
    fun pulsate() {
        // Does nothing before the view exists or after it is destroyed.
        val points = view?.findViewById<View>(R.id.profile_points) ?: return
        // Stopping first means a second call never leaves an older animator running without a
        // reference.
        stopPulse()
        pulse = ObjectAnimator.ofPropertyValuesHolder(
            points,
            PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.2f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.2f),
        ).apply {
            // Each pass takes 400 ms. With REVERSE and INFINITE the scale goes from 1.0 to 1.2 and
            // back, so one full grow-and-shrink lasts 800 ms.
            duration = 400
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            start()
        }
    }

    fun stopPulse() {
        pulse?.cancel()
        // Clearing the field is what makes isPulsing false.
        pulse = null
        // cancel leaves the view at whatever scale it had reached, so the scale is reset by hand.
        view?.findViewById<View>(R.id.profile_points)?.apply {
            scaleX = 1f
            scaleY = 1f
        }
    }

    val isPulsing: Boolean get() = pulse != null

    companion object {
        /**
         * The mode is stored by its enum name in the arguments, which the fragment framework keeps
         * across recreation.
         */
        fun newInstance(mode: ProfileInfoDisplayMode) = ProfileInfoFragment().apply {
            arguments = Bundle().apply { putString("mode", mode.name) }
        }
    }
}
