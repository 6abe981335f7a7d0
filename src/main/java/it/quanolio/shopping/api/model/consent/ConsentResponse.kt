/*
 * The server's reply to a consent, carrying the guest.
 */
package it.quanolio.shopping.api.model.consent

import it.quanolio.shopping.api.model.guest.Guest

data class ConsentResponse(val guest: Guest)
