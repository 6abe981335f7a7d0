package it.quanolio.shopping.util

/** An Android permission (its Manifest.permission key) to ask for through PermissionsDelegate. */
sealed class Permission(val key: String) {
    /** A denial is explained with the rationale, or with deniedForeverRationale once the system no longer asks. */
    class Required(
        key: String,
        val rationale: Rationale,
        val deniedForeverRationale: Rationale,
    ) : Permission(key)

    /** A denial is reported as is. */
    class Optional(key: String) : Permission(key)

    data class Rationale(val title: String, val message: String)
}
