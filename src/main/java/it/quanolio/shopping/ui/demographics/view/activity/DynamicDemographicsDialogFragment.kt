/*
 * Shows a bottom sheet that asks for demographics, with an OK action and a skip link. The caller
 * supplies the two click callbacks through the constructor, and both default to doing nothing.
 * Each button dismisses the sheet before it invokes its callback.
 */
package it.quanolio.shopping.ui.demographics.view.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import it.quanolio.shopping.R
import it.quanolio.shopping.util.widgets.QuanolioButton

class DynamicDemographicsDialogFragment(
    private val onRedirectClicked: () -> Unit = {},
    private val onSkipClicked: () -> Unit = {}
) : BottomSheetDialogFragment() {

    override fun getTheme(): Int {
        return R.style.TransparentBottomSheetDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is not attached here because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.persistent_bottom_sheet_redirect, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title = view.findViewById<TextView>(R.id.tv_bottomsheet_redirect_title)
        setTitle(title)
        val desc = view.findViewById<TextView>(R.id.tv_bottomsheet_redirect_desc)
        setDescription(desc)
        val actionButton = view.findViewById<QuanolioButton>(R.id.btn_bottomsheet_action)
        val skipButton = view.findViewById<TextView>(R.id.tv_bottomsheet_skip)
        // The label is replaced only while a context is available; otherwise the button keeps the
        // text from the layout.
        context?.getString(R.string.ok)?.let { actionButton.text = it }
        actionButton.setOnClickListener {
            dismiss()
            onRedirectClicked()
        }
        skipButton.setOnClickListener {
            dismiss()
            onSkipClicked()
        }
    }

    private fun setTitle(title: TextView) {
        // When the fragment is detached the context is null, so the text is set to null and the
        // title shows empty.
        title.text = context?.getString(R.string.onb_demographics_title)
    }

    private fun setDescription(desc: TextView) {
        desc.text = context?.getString(R.string.onb_demographics_message)
    }
}
