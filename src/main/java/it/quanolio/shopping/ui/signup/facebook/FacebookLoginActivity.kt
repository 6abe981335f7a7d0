package it.quanolio.shopping.ui.signup.facebook

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/** Signs in with Facebook. */
class FacebookLoginActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }
}
