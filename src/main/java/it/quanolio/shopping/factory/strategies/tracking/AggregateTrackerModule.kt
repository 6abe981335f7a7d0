/*
 * Registers one shared AggregateTracker, resolving its repository and auth facade from Koin.
 */
package it.quanolio.shopping.factory.strategies.tracking

import org.koin.dsl.module

val aggregateTrackerModule = module {
    single<IAggregateTracker> { AggregateTracker(get(),get()) }
}
