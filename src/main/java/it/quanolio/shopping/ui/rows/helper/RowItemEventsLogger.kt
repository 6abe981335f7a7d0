package it.quanolio.shopping.ui.rows.helper

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.model.rows.heading
import it.quanolio.shopping.ui.rows.common.VerticalListScreen
import it.quanolio.shopping.util.events.AnalyticsEvent.ScreenEnum
import it.quanolio.shopping.util.events.IEventsLogger

/**
 * Logs row items' views on a screen. The screen itself is logged by the fragment that shows it
 * (ViperTrackingFragment), so screen starts and stops are not logged twice here.
 */
class RowItemEventsLogger<T : RowItem>(
    private val eventsLogger: IEventsLogger,
    private val screen: ScreenEnum,
) : IViperListEventsLogger<T> {
    override fun startScreen(screen: ScreenEnum) {}

    override fun stopScreen(screen: VerticalListScreen) {}

    override fun startView(item: T) = eventsLogger.logViewStarted(screen, item.id, item.heading)

    override fun stopView(item: T, screen: ScreenEnum) = eventsLogger.logViewStopped(screen, item.id, item.heading)
}
