package it.quanolio.shopping.factory.strategies.ui.uistrategy.homeheader

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig

/** Whether the home header shows the mall's logo beside the opening hours. */
sealed class OpeningHoursLogoType {
    object NoLogo : OpeningHoursLogoType()
    object MallLogo : OpeningHoursLogoType()
}

/** The home tab's header: its background and the status bar over it. */
sealed class HomeHeaderConfig(val background: Background, val logoType: OpeningHoursLogoType, val statusBarConfig: StatusbarConfig) {

    sealed class Background {
        abstract fun get(): Drawable

        class Color(@ColorRes private val colorRes: Int) : Background() {
            override fun get(): Drawable = ColorDrawable(ContextCompat.getColor(QuanolioApplication.appContext, colorRes))
        }
    }

    object Presets {
        /** Dark status icons, for a light header. */
        class Dark(background: Background, logoType: OpeningHoursLogoType) :
            HomeHeaderConfig(background, logoType, StatusbarConfig(statusIconsColor = StatusbarConfig.StatusIconsColor.DARK))

        /** Light status icons, for a dark header. */
        class Light(background: Background, logoType: OpeningHoursLogoType) :
            HomeHeaderConfig(background, logoType, StatusbarConfig(statusIconsColor = StatusbarConfig.StatusIconsColor.LIGHT))
    }
}
