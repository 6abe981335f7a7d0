/*
 * Reads the country entries from a string-array resource through the application context. It also
 * picks single fields out of one entry.
 */
package it.quanolio.shopping.util

import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R

object CountryCodes {

    fun getCountryCodesAndNames() =
        QuanolioApplication.appContext.resources.getStringArray(R.array.country_codes_and_names)
            .toList()

    fun getPropertyFromCountryRes(
        countryRes: String,
        property: CountryCodeProperty
    ): String {
        // An entry holds comma-separated fields: short name, full name, then code, so "A,B,C"
        // yields "C" for COUNTRY_CODE. Trailing empty fields are dropped, so an entry with fewer
        // than three non-empty fields throws for the missing index.
        val detailsOfCountry = countryRes.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
        return when (property) {
            CountryCodeProperty.COUNTRY_NAME_SHORT -> detailsOfCountry[0]
            CountryCodeProperty.COUNTRY_NAME_FULL -> detailsOfCountry[1]
            CountryCodeProperty.COUNTRY_CODE -> detailsOfCountry[2]
        }
    }

    enum class CountryCodeProperty {
        COUNTRY_NAME_SHORT, COUNTRY_NAME_FULL, COUNTRY_CODE
    }
}
