package it.quanolio.shopping.ui.appIntro.followcategory

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import it.quanolio.shopping.main.MainActivity

/** Placeholder until the follow-categories screen is written: goes on to the main screen. */
class FollowCategoriesActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
