package it.quanolio.shopping.monitoring

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.ui.composables.common.RowRewardCardConfig
import it.quanolio.shopping.util.subscribeSafe
import standin.beacon.BeaconRadio

/** What a check-in earned, as the points dialog shows it. */
data class CheckInResult(val title: String, val message: String, val reward: RowRewardCardConfig?)

sealed class RegionCheckInResult {
    data class Success(val result: CheckInResult) : RegionCheckInResult()
    data class Failure(val error: Throwable) : RegionCheckInResult()
}

/** Scans for the mall's beacons; entering a region checks the guest in on the server. */
interface IBluetoothCheckInManager {
    fun startScanning()
    fun stopScanning()
    fun observeCheckIns(): Observable<RegionCheckInResult>
}

class BluetoothCheckInManager(
    private val api: ConsumerApi,
    private val guestRepository: IGuestRepository,
) : IBluetoothCheckInManager {

    private val results = PublishSubject.create<RegionCheckInResult>()

    override fun startScanning() = BeaconRadio.startScanning(::checkIn)

    override fun stopScanning() = BeaconRadio.stopScanning()

    override fun observeCheckIns(): Observable<RegionCheckInResult> = results

    /** The earned action is added to the local guest, so points show at once. */
    private fun checkIn(regionId: String) {
        api.checkIn(mapOf("region" to regionId)).subscribeSafe({ response ->
            guestRepository.addActionToLocalGuest(response.action)
            val reward = RowRewardCardConfig(response.action.value, response.action.title.orEmpty(), null, null, null)
            results.onNext(RegionCheckInResult.Success(CheckInResult(response.title, response.message, reward)))
        }) { results.onNext(RegionCheckInResult.Failure(it)) }
    }
}
