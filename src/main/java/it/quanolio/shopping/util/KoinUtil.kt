/*
 * Fetches a Koin instance of T from any code by reading a lazy inject delegate on a throwaway
 * anonymous KoinComponent.
 */
package it.quanolio.shopping.util

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

@Suppress("NOTHING_TO_INLINE")
inline fun <reified T : Any> getKoinInstance(): T {
    val koin = object : KoinComponent {
        val value: T by inject()
    }

    return koin.value
}
