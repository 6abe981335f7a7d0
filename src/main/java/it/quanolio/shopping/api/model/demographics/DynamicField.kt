package it.quanolio.shopping.api.model.demographics

import com.google.gson.annotations.SerializedName

data class DynamicField(
    val key: String = "",
    val value: String? = null,
    val title: String? = null,
    val hint: String? = null,
    @SerializedName("is_required") val isRequired: Boolean = false,
    /** A regular expression that a value must match, when given. */
    val validation: String? = null,
)

fun DynamicField?.hasValue(): Boolean = !this?.value.isNullOrBlank()
