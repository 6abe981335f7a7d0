package it.quanolio.shopping.factory.strategies.push

/** A push service that the app registers the current guest with. */
interface NotificationStrategy {
    fun updateBackend()
}
