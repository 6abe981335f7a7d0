/*
 * Shows the horizontal actions card inside a bottom sheet, built by newInstance with the screen it
 * was opened from. Its view is a FrameLayout holding a ComposeView that draws
 * HorizontalActionsCard with the fragment's view model. It sends CardOpened on the shared bus on
 * start and CardClosed on dismiss, so bus observers can follow whether the sheet is showing.
 */
package it.quanolio.shopping.ui.home.check_in.actions.modal

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.ui.platform.ComposeView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import it.quanolio.shopping.ui.composables.theme.QuanolioTheme
import it.quanolio.shopping.ui.home.check_in.actions.ISharedActionCardEventBus
import it.quanolio.shopping.ui.home.check_in.actions.SharedActionCardEvent
import it.quanolio.shopping.ui.home.check_in.actions.horizontal.HorizontalActionsViewModel
import it.quanolio.shopping.ui.home.check_in.actions.horizontal.composables.HorizontalActionsCard
import it.quanolio.shopping.util.events.AnalyticsEvent.ScreenEnum
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/** The actions card in a sheet; while it is open, the bus says so (check-in scanning pauses). */
class ActionsModalDialog : BottomSheetDialogFragment() {

    private val eventBus: ISharedActionCardEventBus by inject()

    /**
     * The view model receives the hosting activity as a Koin parameter.
     */
    private val viewModel: HorizontalActionsViewModel by viewModel { parametersOf(requireActivity()) }

    /**
     * Rebuilt from the name stored in the arguments; the !! throws if the argument is missing, and
     * valueOf throws if the name matches no ScreenEnum entry.
     */
    val screen: ScreenEnum get() = ScreenEnum.valueOf(requireArguments().getString(SCREEN)!!)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (view as FrameLayout).addView(ComposeView(view.context).apply {
            setContent { QuanolioTheme { HorizontalActionsCard(viewModel, screen) } }
        })
    }

    override fun onStart() {
        super.onStart()
        // onStart can run more than once, for example when the app comes back from the background,
        // so CardOpened may be sent again without a CardClosed in between.
        eventBus.sendEvent(SharedActionCardEvent.CardOpened)
    }

    override fun onDismiss(dialog: DialogInterface) {
        eventBus.sendEvent(SharedActionCardEvent.CardClosed)
        super.onDismiss(dialog)
    }

    companion object {
        private const val SCREEN = "screen"

        fun newInstance(screen: ScreenEnum) = ActionsModalDialog().apply {
            arguments = Bundle().apply { putString(SCREEN, screen.name) }
        }
    }
}
