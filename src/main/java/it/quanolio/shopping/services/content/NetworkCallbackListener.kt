/*
 * Reports a network request's outcome: completion, or failure with an error code.
 */
package it.quanolio.shopping.services.content

interface NetworkCallbackListener {
    fun requestComplete()
    fun requestFailed(errorCode: Int)
}
