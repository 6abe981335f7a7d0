package it.quanolio.shopping.ui

import androidx.appcompat.app.AppCompatActivity
import it.quanolio.shopping.util.widgets.emplatetoast.QuanolioToastManager

/** An activity its screens can show toasts in. */
abstract class QuanolioToastActivity : AppCompatActivity() {
    val quanolioToastManager by lazy { QuanolioToastManager(this) }
}
