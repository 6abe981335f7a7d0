/*
 * Holds one text value, which Gson reads from the JSON key consumer_delete_text.
 */
package it.quanolio.shopping.factory.strategies

import com.google.gson.annotations.SerializedName

data class ProfileDeleteText(@SerializedName(value = "consumer_delete_text") val text: String)
