/*
 * Offers two sign-in methods in this order: the Facebook custom method first, then EmailBoth.
 */
package it.quanolio.shopping.factory.strategies.auth

class DefaultAuthStrategy : AuthStrategy {

    override val methods: List<AuthMethod> = listOf(
        AuthMethod.Custom(FacebookAuth()),
        AuthMethod.EmailBoth
    )
}
