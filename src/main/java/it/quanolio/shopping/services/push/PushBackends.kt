package it.quanolio.shopping.services.push

import it.quanolio.shopping.factory.AppStrategiesFactory

/** Registers the current guest with each of the app's push services. */
fun updatePushBackends() = AppStrategiesFactory.getInstance().notificationStrategy.forEach { it.updateBackend() }
