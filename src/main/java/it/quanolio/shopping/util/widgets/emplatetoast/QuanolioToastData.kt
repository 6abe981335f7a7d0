package it.quanolio.shopping.util.widgets.emplatetoast

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import it.quanolio.shopping.R

/** What a toast shows: a message, beside an icon or a loader on a coloured left part. */
class QuanolioToastData private constructor(
    val message: String,
    @DrawableRes val icon: Int?,
    @ColorRes val leftBackgroundColor: Int,
    val isLoading: Boolean,
    /** An infinite toast stays until another toast replaces it. */
    val isInfinite: Boolean,
) {
    class ToastDataBuilder {
        private var message = ""
        private var icon: Int? = null
        private var leftBackgroundColor = R.color.action
        private var loading = false
        private var infinite = false

        fun setMessage(message: String) = apply { this.message = message }
        fun setIcon(@DrawableRes icon: Int) = apply { this.icon = icon }
        fun setLeftBackgroundColor(@ColorRes color: Int) = apply { leftBackgroundColor = color }
        fun setLoading(loading: Boolean) = apply { this.loading = loading }
        fun makeInfinite() = apply { infinite = true }
        fun build() = QuanolioToastData(message, icon, leftBackgroundColor, loading, infinite)
    }
}
