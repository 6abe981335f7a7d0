// Stand-in for the Kontakt beacon SDK (not served by any registry): the exception its cloud
// requests throw for a failed HTTP status.
package com.kontakt.sdk.android.cloud.exception

class KontaktCloudException(message: String?, val errorCode: Int, cause: Throwable? = null) :
    Exception(message, cause)
