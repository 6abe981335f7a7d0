/*
 * Declares the mall content calls for Retrofit, which builds the implementation and reads bodies
 * with Gson. With the RxJava 2 adapter, each method returns a Single that sends its request when
 * subscribed. A non-2xx status makes that Single fail with HttpException, whose error body
 * getNetworkError turns into a message. No method takes an identity argument, because
 * AuthInterceptor adds the token or guest id to every request.
 */
package it.quanolio.shopping.api.quanolio;

import io.reactivex.Single;
import it.quanolio.shopping.api.model.action.DDUpdateItemResponse;
import it.quanolio.shopping.api.model.checkin.CheckInResponse;
import it.quanolio.shopping.api.model.consent.ConsentDialogInfo;
import it.quanolio.shopping.api.model.consent.ConsentResponse;
import it.quanolio.shopping.api.model.demographics.DynamicField;
import it.quanolio.shopping.api.model.game.StartGameResponse;
import it.quanolio.shopping.api.model.game.GameAttemptData;
import it.quanolio.shopping.api.model.guest.Guest;
import it.quanolio.shopping.api.model.organization.Organization;
import it.quanolio.shopping.api.model.parking.ParkingInfo;
import it.quanolio.shopping.api.model.rewards.RewardRedemption;
import it.quanolio.shopping.api.model.rows.Row;
import it.quanolio.shopping.api.model.rows.RowItem;
import it.quanolio.shopping.api.model.shop.Shop;
import it.quanolio.shopping.api.search.model.SearchItem;
import it.quanolio.shopping.api.search.model.SearchResponse;
import it.quanolio.shopping.model.OpeningHoursModel;
import it.quanolio.shopping.ui.tiers.model.TierData;
import it.quanolio.shopping.ui.home.check_in.actions.ActionTrigger;
import it.quanolio.shopping.ui.appIntro.followcategory.LogSubscriptionsRequest;
import java.util.List;
import java.util.Map;
import kotlin.Unit;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/** The mall's consumer API: calls made for the current guest (see AuthInterceptor). */
public interface ConsumerApi {

    /**
     * No id is sent, so the server decides which organization this is; getMall asks for one by id.
     */
    @GET("organization")
    Single<Organization> getOrganization();

    @GET("organizations/{id}")
    Single<Organization> getMall(@Path("id") int id);

    @GET("demographics")
    Single<List<DynamicField>> getDynamicDemographics();

    /**
     * All the answers go as one key-to-value JSON object, and the fields come back as a list.
     * updateSingleDemographics also sends a map, but gets back a single key and value.
     */
    @PUT("demographics")
    Single<List<DynamicField>> setDynamicDemographics(@Body Map<String, String> values);

    @PATCH("demographics")
    Single<DDUpdateItemResponse> updateSingleDemographics(@Body Map<String, String> value);

    @GET("consent-form")
    Single<ConsentDialogInfo> getConsentDialogInfo();

    /**
     * There is no body: the request itself is the consent, and the reply carries the guest.
     */
    @POST("consent")
    Single<ConsentResponse> sendConsent();

    @GET("opening-hours")
    Single<List<OpeningHoursModel>> getOpeningHours();

    /**
     * The map becomes the JSON body field by field, and the reply is the guest.
     */
    @POST("vouchers/redeem")
    Single<Guest> redeemVoucher(@Body Map<String, String> voucher);

    /**
     * The reply is read as Unit, so callers learn only whether the request succeeded.
     */
    @POST("categories/follow")
    Single<Unit> followCategories(@Body LogSubscriptionsRequest request);

    /**
     * The reply may lack a plate, which ParkingInfo.hasData reports.
     */
    @GET("parking")
    Single<ParkingInfo> parkingInfo();

    /**
     * Row items stay raw JSON until Row.items reads them by the row's type.
     */
    @GET("rows")
    Single<List<Row>> getRows();

    /**
     * These fetch one item of a known kind by id and read it straight into its RowItem class, with
     * no RowType lookup.
     */
    @GET("posts/{id}")
    Single<RowItem.Post> getPost(@Path("id") int id);

    @GET("films/{id}")
    Single<RowItem.Film> getFilm(@Path("id") int id);

    @GET("competitions/{id}")
    Single<RowItem.Competition> getCompetition(@Path("id") int id);

    @GET("rewards/{id}")
    Single<RowItem.Reward> getReward(@Path("id") int id);

    @GET("activities/{id}")
    Single<RowItem.Activity> getActivity(@Path("id") int id);

    @GET("games/{id}")
    Single<RowItem.Game> getGame(@Path("id") int id);

    /**
     * A POST that returns the game's HTML and base URL together with the guest.
     */
    @POST("games/{id}/start")
    Single<StartGameResponse> startGame(@Path("id") int id);

    /**
     * Takes an attempt id, not a game id.
     */
    @GET("game_attempts/{id}")
    Single<GameAttemptData> getGameAttempt(@Path("id") int id);

    /**
     * Same relative path as IQuanolioApi.getShopById; which server answers depends on the base URL
     * of the Retrofit each interface is built with.
     */
    @GET("shops/{id}")
    Single<Shop> getShop(@Path("id") int id);

    @GET("tiers")
    Single<List<TierData>> getTiers();

    @GET("tiers/{id}")
    Single<TierData> getTier(@Path("id") int id);

    @POST("rewards/{id}/redeem")
    Single<RewardRedemption> redeemReward(@Path("id") int id);

    /**
     * The region's details go as a JSON object of strings.
     */
    @POST("checkins")
    Single<CheckInResponse> checkIn(@Body Map<String, String> region);

    @POST("guests/{id}/convert")
    Single<Guest> convertUser(@Path("id") int guestId);

    @GET("action-triggers")
    Single<List<ActionTrigger>> getActionTriggers();

    /** The shops of a home row's items. */
    @GET("rows/{id}/shops")
    Single<List<Shop>> getRowShops(@Path("id") int rowId);

    /**
     * Retrofit leaves out a query parameter whose value is null, so a null type sends only q.
     */
    @GET("search")
    Single<SearchResponse> search(@Query("q") String query, @Query("type") String type);

    /** A search match of a type other than shops, e.g. "posts/3". */
    @GET("{type}/{id}")
    Single<SearchItem> getSearchItem(@Path("type") String type, @Path("id") int id);
}
