/*
 * Declares the account and shop calls for Retrofit. Every method but one returns an RxJava Single
 * or Completable, which sends its request when subscribed. guestsIdRelationshipsSubscriptionsPut
 * returns a Call instead, which does nothing until it is executed or enqueued. Its Single twin
 * hits the same path but reads the reply as ids rather than shops.
 */
package it.quanolio.shopping.api.quanolio;

import io.reactivex.Completable;
import io.reactivex.Single;
import it.quanolio.shopping.api.model.auth.Session;
import it.quanolio.shopping.api.model.auth.SignUpCredentials;
import it.quanolio.shopping.api.model.guest.Guest;
import it.quanolio.shopping.api.model.shop.Shop;
import it.quanolio.shopping.api.model.shop.ShopCategory;
import it.quanolio.shopping.model.IdWrapper;
import java.util.List;
import java.util.Map;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/** The platform API: guests, their subscriptions, and the mall's shops. */
public interface IQuanolioApi {

    /**
     * No credentials are sent; the server creates the guest and returns it, id included.
     */
    @POST("guests/anonymous")
    Single<Guest> createAnonymousGuest();

    @POST("guests")
    Single<Guest> createGuest(@Body SignUpCredentials credentials);

    @GET("guests/me")
    Single<Guest> getCurrentGuest();

    /**
     * The map becomes the JSON body as it is, so its values may be of any type Gson can write.
     */
    @PATCH("guests/me")
    Single<Guest> updateGuestProperties(@Body Map<String, Object> properties);

    /**
     * Both methods send the guest's followed shops as a list of IdWrapper to the same path, and
     * the guest id goes in the path.
     */
    @PUT("guests/{id}/relationships/subscriptions")
    Call<List<Shop>> guestsIdRelationshipsSubscriptionsPut(@Path("id") int guestId, @Body List<IdWrapper> shops);

    @PUT("guests/{id}/relationships/subscriptions")
    Single<List<IdWrapper>> guestsIdRelationshipsSubscriptionsPutSingle(@Path("id") int guestId, @Body List<IdWrapper> shops);

    /**
     * Only the status is read. AuthFacade.logOut treats a 401 from this call as already signed
     * out.
     */
    @DELETE("sessions/current")
    Completable deleteSession();

    /** Email sign-in: the email and password of the credentials. */
    @POST("sessions")
    Single<Session> createSession(@Body SignUpCredentials credentials);

    /** Facebook sign-in: {"token": the Facebook user's access token}. */
    @POST("sessions/facebook")
    Single<Session> createFacebookSession(@Body Map<String, String> token);

    /** {"current_password": ..., "new_password": ...} */
    @PUT("guests/me/password")
    Completable updatePassword(@Body Map<String, String> passwords);

    @DELETE("guests/me")
    Completable deleteGuest();

    /** The server emails the guest an archive of their data. */
    @POST("guests/me/archive-request")
    Completable requestDataArchive();

    @GET("shops")
    Single<List<Shop>> getShops();

    @GET("shops/{id}")
    Single<Shop> getShopById(@Path("id") int id);

    /**
     * Each category carries its shops, which ShopCategory.activeShops filters.
     */
    @GET("shop-categories")
    Single<List<ShopCategory>> getShopCategories();
}
