package it.quanolio.shopping.api.model.consent

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/** The consent screen's content, as the server words it. */
@Parcelize
data class ConsentDialogInfo(
    val title: String = "",
    val text: String = "",
    val toggles: List<Toggle> = emptyList(),
    @SerializedName("accept_button") val acceptButton: String = "",
    @SerializedName("url_buttons") val urlButtons: List<URLButton> = emptyList(),
    @SerializedName("cancel_button") val cancelButton: String = "",
) : Parcelable {
    /** A choice; accepting needs every required one turned on. */
    @Parcelize
    data class Toggle(
        val text: String = "",
        @SerializedName("turned_on") val turnedOn: Boolean = false,
        val required: Boolean = false,
    ) : Parcelable

    @Parcelize
    data class URLButton(val text: String = "", val url: String = "") : Parcelable
}
