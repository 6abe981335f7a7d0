/*
 * Koin module building a new parking info view model on each lookup, with its strings passed as a
 * parameter and other dependencies resolved from the container.
 */
package it.quanolio.shopping.ui.parkinginfo

import it.quanolio.shopping.factory.strategies.parking.ParkingInfoStrategy
import org.koin.core.module.Module
import org.koin.dsl.module

val parkingInfoModule: Module = module {
    factory<ParkingInfoViewModel> { (strings: ParkingInfoStrategy.Strings) ->
        ParkingInfoViewModel(
            strings = strings,
            demographicsRepository = get(),
            api = get(),
            eventsLogger = get(),
            gson = get(),
        )
    }
}
