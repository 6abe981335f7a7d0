package it.quanolio.shopping.ui.rows.types.games.list

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/** Hosts the game list, opened from a games row's "see all". */
class GameListActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().replace(android.R.id.content, GameListFragment()).commit()
    }
}
