/*
 * Flattens a Voucher into the plain values a details screen displays, copying most fields
 * unchanged.
 */
package it.quanolio.shopping.ui.vouchers.details

import it.quanolio.shopping.api.model.guest.Voucher

data class VoucherDetails(
    val id: String,
    val name: String,
    val description: String,
    val type: String,
    val icon: String,
    val imageUrl: String?,
    val time: String?,
    val location: String?,
    val expires: String?,
    val warning: String?
) {
    /**
     * imageUrl is null when the voucher has no image, the image has no urls, or there is no mobile
     * URL.
     */
    constructor(voucher: Voucher) : this(
        id = voucher.id,
        name = voucher.name,
        description = voucher.description,
        type = voucher.type,
        icon = voucher.icon,
        imageUrl = voucher.image?.urls?.mobile,
        time = voucher.time,
        location = voucher.location,
        expires = voucher.expires,
        warning = voucher.warning
    )
}
