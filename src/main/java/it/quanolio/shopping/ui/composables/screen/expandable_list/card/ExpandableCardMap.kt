/*
 * Renders a map-type card as an ExpandableCard, taking its title, icon and open state from the
 * config. The card's body is a 280 by 280 dp Google map centred on the mall, with a marker on it.
 * Tapping the card calls clickAction, and tapping the map passes the mall address to
 * mapClickAction.
 */
package it.quanolio.shopping.ui.composables.screen.expandable_list.card

import androidx.compose.foundation.layout.size
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.google.android.gms.maps.model.CameraPosition
import com.google.maps.android.compose.CameraPositionState
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapUiSettings
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.rememberCameraPositionState
import com.google.maps.android.compose.rememberUpdatedMarkerState

@Composable
@ExperimentalMaterialApi
fun ExpandableCardMap(cardConfig: CardConfigMap, clickAction: () -> Unit, mapClickAction: (String) -> Unit) {
    val mapItemModifier = Modifier.size(280.dp, 280.dp)
    ExpandableCard(
        title = cardConfig.titleText,
        icon = cardConfig.iconRes,
        clickAction = clickAction,
        isOpened = cardConfig.isOpened
    ) {
        val cameraPositionState: CameraPositionState =
            rememberCameraPositionState {
                // The block runs only when the state is first remembered. After that, a change to
                // mallLocation does not move the camera. Zoom level 15 shows roughly street level.
                position = CameraPosition.fromLatLngZoom(cardConfig.mallLocation, 15f)
            }
        // Scroll and zoom gestures are turned off so the map acts as a fixed preview, but taps
        // still reach onMapClick.
        val mapUiSettings = MapUiSettings(
            scrollGesturesEnabled = false,
            zoomControlsEnabled = false,
            zoomGesturesEnabled = false
        )
        GoogleMap(
            modifier = mapItemModifier,
            cameraPositionState = cameraPositionState,
            uiSettings = mapUiSettings,
            onMapClick = { mapClickAction(cardConfig.mallAddress) }
        ) {
            // Unlike the camera, the marker state is updated on recomposition, so the pin follows
            // any new mallLocation.
            Marker(state = rememberUpdatedMarkerState(cardConfig.mallLocation))
        }
    }
}
