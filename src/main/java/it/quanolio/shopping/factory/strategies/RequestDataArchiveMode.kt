package it.quanolio.shopping.factory.strategies

/** How a guest asks for an archive of their data: the server sends it, or they email the mall. */
enum class RequestDataArchiveMode { AUTOMATIC, EMAIL }
