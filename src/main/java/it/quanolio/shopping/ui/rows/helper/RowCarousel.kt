package it.quanolio.shopping.ui.rows.helper

import android.content.Context
import com.airbnb.epoxy.Carousel
import com.airbnb.epoxy.ModelView

/** A row's horizontal list of items. */
@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class RowCarousel(context: Context) : Carousel(context)
