package routing

import com.mateuszkoslacz.moviper.contract.ViewHost

/** What a routing is attached to: the host that gives it its view's context. */
typealias RelatedContext = ViewHost
