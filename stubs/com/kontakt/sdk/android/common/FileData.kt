// Stand-in for the Kontakt beacon SDK (not served by any registry): the bytes of a file that a
// cloud request downloaded.
package com.kontakt.sdk.android.common

class FileData private constructor(val data: ByteArray) {
    val isEmpty: Boolean get() = data.isEmpty()

    companion object {
        @JvmStatic
        fun of(data: ByteArray) = FileData(data)

        @JvmStatic
        fun empty() = FileData(ByteArray(0))
    }
}
