// Stand-in for the Kontakt beacon SDK (not served by any registry): the callback of an
// asynchronous cloud request.
package com.kontakt.sdk.android.cloud.response

import com.kontakt.sdk.android.cloud.exception.KontaktCloudException

interface CloudCallback<T> {
    fun onSuccess(response: T?)
    fun onError(exception: KontaktCloudException)
}
