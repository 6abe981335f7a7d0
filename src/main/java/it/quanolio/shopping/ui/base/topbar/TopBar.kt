/*
 * Value types a screen passes to its host's configTopbar: a status-bar config, and a toolbar
 * config that can only be made through its Builder.
 */
package it.quanolio.shopping.ui.base.topbar

import androidx.annotation.ColorRes

/** How a screen wants the status bar; null fields keep the host's defaults. */
data class StatusbarConfig(
    @ColorRes val backgroundColor: Int? = null,
    val statusIconsColor: StatusIconsColor? = null,
) {
    enum class StatusIconsColor { LIGHT, DARK }

    companion object {
        val noOverrides = StatusbarConfig()
    }
}

sealed class BackButtonType {
    object None : BackButtonType()
    class DefaultBackButton(val onClick: () -> Unit) : BackButtonType()
}

class ToolbarConfig private constructor(
    val title: String?,
    val isHidden: Boolean,
    val backButtonType: BackButtonType,
) {
    class Builder {
        private var title: String? = null
        private var hidden = false
        /**
         * Unless set, the toolbar has no title, is shown, and has no back button.
         */
        private var backButtonType: BackButtonType = BackButtonType.None

        fun setTitle(title: String) = apply { this.title = title }
        fun setBackButtonType(type: BackButtonType) = apply { backButtonType = type }
        /**
         * Once hidden, no builder call shows the toolbar again.
         */
        fun hideToolbar() = apply { hidden = true }
        fun build() = ToolbarConfig(title, hidden, backButtonType)
    }
}

/** A host activity whose top bar the screens it shows configure. */
interface CenteredTopBarOwner {
    fun configTopbar(statusbarConfig: StatusbarConfig, toolbarConfig: ToolbarConfig)
}
