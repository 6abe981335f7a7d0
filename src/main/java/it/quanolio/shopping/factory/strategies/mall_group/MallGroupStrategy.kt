package it.quanolio.shopping.factory.strategies.mall_group

/** Which mall the app shows, when it can show more than one. */
interface MallGroupStrategy {
    fun hasSelectedMall(): Boolean
    fun canListMalls(): Boolean
}

/** The app of one mall, named by its public key: it is always selected, and there is no list. */
class SingleMall(val publicKey: String) : MallGroupStrategy {
    override fun hasSelectedMall() = true
    override fun canListMalls() = false
}
