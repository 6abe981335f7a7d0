package it.quanolio.shopping.util

object BitFlagsUtil {
    /** True when every bit of flag is set in flags. */
    fun isFlagSet(flags: Int, flag: Int) = flags and flag == flag

    fun setFlag(flags: Int, flag: Int) = flags or flag

    fun unsetFlag(flags: Int, flag: Int) = flags and flag.inv()
}
