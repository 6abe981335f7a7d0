/*
 * The search screen's single dialog type, ERROR, used as a DialogType.
 */
package it.quanolio.shopping.ui.search

import it.quanolio.shopping.domain.common.model.DialogType

enum class SearchDialogs : DialogType { ERROR }
