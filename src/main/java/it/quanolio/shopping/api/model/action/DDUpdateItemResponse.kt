/*
 * The server's reply to patching one demographic field: its key and value.
 */
package it.quanolio.shopping.api.model.action

data class DDUpdateItemResponse(
    val key: String = "",
    val value: String? = null,
)
