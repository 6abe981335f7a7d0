/*
 * Builds the Retrofit client. It uses a base URL, an OkHttp client whose AuthInterceptor adds an
 * identity header to each request, Gson for bodies, and RxJava 2 call adapters so that the API
 * interfaces can return Single and Completable.
 */
package it.quanolio.shopping.api.quanolio

import it.quanolio.shopping.BuildConfig
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.repository.IGuestRepository
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/** Where the API is: the build's API_URL, or the `quanolio.api.url` system property. */
object ApiSettings {
    /**
     * This is read on each access, but createRetrofit reads it once, so a changed property affects
     * only clients built later.
     */
    val baseUrl: String get() = System.getProperty("quanolio.api.url") ?: BuildConfig.API_URL
}

/** Calls carry the session when signed in, else the device's guest id. */
class AuthInterceptor(private val guestRepository: () -> IGuestRepository) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
        val request = chain.request().newBuilder()
        val token = AuthFacade.token
        // A token wins. The guest id header is added only when there is no token, and no header is
        // added when there is no local guest either. The repository comes from calling the lambda
        // on each such request.
        if (token != null) request.header("Authorization", "Bearer $token")
        else guestRepository().getLocalGuest()?.let { request.header("X-Guest-Id", it.id.toString()) }
        return chain.proceed(request.build())
    }
}

fun createRetrofit(guestRepository: () -> IGuestRepository): Retrofit = Retrofit.Builder()
    .baseUrl(ApiSettings.baseUrl)
    .client(OkHttpClient.Builder().addInterceptor(AuthInterceptor(guestRepository)).build())
    .addConverterFactory(GsonConverterFactory.create())
    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
    .build()
