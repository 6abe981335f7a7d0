package it.quanolio.shopping.di

import it.quanolio.shopping.api.model.consent.ConsentDialogInfo
import it.quanolio.shopping.ui.consent.ConsentDialogViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/** The screens' view models. */
val screensModule = module {
    viewModel { (info: ConsentDialogInfo?) -> ConsentDialogViewModel(info, get()) }
}
