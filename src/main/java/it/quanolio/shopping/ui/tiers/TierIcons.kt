package it.quanolio.shopping.ui.tiers

import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.tiers.model.TierData
import it.quanolio.shopping.util.resource.IResourceProvider

/** The tier's own icon, `tier_<id>`, or the app's logo for a tier without one. */
@DrawableRes
fun TierData.getTierIcon(resourceProvider: IResourceProvider): Int =
    resourceProvider.getDrawableId("tier_$id").takeIf { it != ResourcesCompat.ID_NULL } ?: R.drawable.ic_logo
