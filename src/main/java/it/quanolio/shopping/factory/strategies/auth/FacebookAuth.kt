/*
 * Describes a sign-in option with fixed background and text colors and a localized title, and
 * opens FacebookLoginActivity when it is chosen. The class holds no fields but is still
 * Parcelable. writeToParcel writes one marker int. The nested Creator, published as the static
 * CREATOR field, reads that int back and returns a fresh instance.
 */
package it.quanolio.shopping.factory.strategies.auth

import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import androidx.compose.ui.graphics.Color
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.composables.theme.facebook
import it.quanolio.shopping.ui.composables.theme.white
import it.quanolio.shopping.ui.signup.facebook.FacebookLoginActivity
import it.quanolio.shopping.util.L10n

class FacebookAuth : CustomAuth {

    override val backgroundColor: Color
        get() = facebook

    override val textColor: Color
        get() = white

    override val title: String
        get() = L10n(R.string.continue_with_facebook)

    override fun startLoginModule(context: Context) {
        context.startActivity(Intent(context, FacebookLoginActivity::class.java))
    }

    override fun describeContents(): Int = 0

    // The class carries no state; a single marker value is written and read back.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    class Creator : Parcelable.Creator<FacebookAuth> {
        override fun createFromParcel(parcel: Parcel): FacebookAuth {
            // Reading the int keeps the parcel's read position in step with what writeToParcel
            // wrote. The value itself is ignored.
            parcel.readInt()
            return FacebookAuth()
        }

        override fun newArray(size: Int): Array<FacebookAuth?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<FacebookAuth> = Creator()
    }
}
