package it.quanolio.shopping.ui.more.settings.update

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.mateuszkoslacz.moviper.base.routing.BaseRouting

/** Leaves an update screen opened on the host's back stack. */
class BackRouting : BaseRouting<Activity>(), BackHandlingRouting<Activity> {
    override fun goBack() {
        (relatedContext as? FragmentActivity)?.supportFragmentManager?.popBackStack()
    }
}
