/*
 * Builds an edge-to-edge Compose screen whose top app bar draws a drawable as a cropped, shadowed
 * background. Over that background it stacks a status-bar-height spacer, spacing, and a row with a
 * start icon slot, a centered title and an end icon slot. The row splits its width by weights
 * 1:4:1, so the title stays centered whether or not the icons are shown. The activity extensions
 * turn off decor fitting and then either make the system bars transparent or call fullScreen on
 * the window. They wrap the content in the theme, an insets provider and a Scaffold, and
 * setContentFullScreen passes an empty top bar.
 */
package it.quanolio.shopping.ui.composables.appbar

import android.graphics.drawable.Drawable
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import com.google.accompanist.drawablepainter.rememberDrawablePainter
import com.google.accompanist.insets.ProvideWindowInsets
import com.google.accompanist.insets.statusBarsHeight
import com.google.accompanist.insets.systemBarsPadding
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.factory.strategies.ui.uistrategy.topbars.fullScreen
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.composables.theme.QuanolioTheme

private val appBarElevation = 8.dp
private val appBarTopSpacing = 12.dp
private val appBarBottomSpacing = 16.dp

@Composable
fun QuanolioTopAppBar(
    titleText: String,
    appBarBackground: Drawable,
    startButtonConfig: AppBarButtonConfig = AppBarButtonConfig.Hidden,
    endButtonConfig: AppBarButtonConfig = AppBarButtonConfig.Hidden
) {
    // IntrinsicSize.Min makes the Box as tall as the column's minimum intrinsic height, so the
    // fillMaxSize background image matches the bar's content instead of filling all the space on
    // offer.
    Box(
        modifier = Modifier.height(IntrinsicSize.Min)
    ) {
        // Background
        Image(
            painter = rememberDrawablePainter(appBarBackground),
            contentDescription = "",
            modifier = Modifier
                .fillMaxSize()
                .shadow(elevation = appBarElevation),
            contentScale = ContentScale.Crop
        )

        // Later children of a Box draw on top, so this column is laid over the background image.
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Status bar
            Spacer(modifier = Modifier.statusBarsHeight())

            // Spacing after status bar
            Spacer(modifier = Modifier.height(appBarTopSpacing))

            // App Bar
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Toolbar icon - start
                TopBarIcon(IconType.START, startButtonConfig)

                // Title
                TopBarTitle(titleText)

                // Toolbar icon - end
                TopBarIcon(IconType.END, endButtonConfig)
            }

            // Spacing before content
            Spacer(modifier = Modifier.height(appBarBottomSpacing))
        }
    }
}

/**
 * Adds a fixed-width slot holding the icon; the slot stays even when the icon is hidden,
 * so the title remains centered
 * */
@Composable
private fun RowScope.TopBarIcon(type: IconType, config: AppBarButtonConfig) {
    // Pushes each icon toward the outer edge of its slot, away from the title.
    val alignment = when (type) {
        IconType.START -> Alignment.CenterStart
        IconType.END -> Alignment.CenterEnd
    }

    // Weight 1 here against weight 4 on the title gives each icon slot one sixth of the row width.
    Box(
        modifier = Modifier
            .width(72.dp)
            .weight(1f),
        contentAlignment = alignment
    ) {
        if (config is AppBarButtonConfig.Shown) {
            // Padding comes before size, so the 20dp on each side is added outside the 24dp
            // button, for a 64dp-wide touch area.
            IconButton(
                onClick = config.clickListener,
                modifier = Modifier
                    .padding(horizontal = 20.dp)
                    .size(24.dp)
            ) {
                Icon(
                    config.icon,
                    contentDescription = "",
                    tint = colorResource(R.color.colorToolbarIcons)
                )
            }
        }
    }
}

@Composable
private fun RowScope.TopBarTitle(titleText: String) {
    // With weight 4 against the two slots of weight 1, the title takes four sixths of the row, and
    // its text is centered within that span.
    Text(
        text = titleText,
        modifier = Modifier
            .fillMaxWidth()
            .weight(4f),
        color = colorResource(R.color.colorToolbarText),
        fontSize = 17.sp,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center
    )
}

fun ComponentActivity.setContentWithTopAppBar(
    showStatusBar: Boolean = true,
    topAppBar: @Composable () -> Unit,
    content: @Composable () -> Unit
) {
    // Content now draws behind the system bars, which is why the top bar reserves the status bar
    // height itself and the Scaffold pads the other sides.
    WindowCompat.setDecorFitsSystemWindows(window, false)
    setContent {
        if (showStatusBar) {
            val systemUiController = rememberSystemUiController()

            // SideEffect runs after every successful composition, so the transparent colors and
            // icon shade are applied again on each recomposition. The icon shade is read from the
            // factory's configured status icon color.
            SideEffect {
                // Update all of the system bar colors to be transparent, and use
                // dark icons if the configured status icons color is dark
                val useDarkIcons =
                    (AppStrategiesFactory.getInstance().defaultStatusIconsColor == StatusbarConfig.StatusIconsColor.DARK)
                systemUiController.setSystemBarsColor(
                    color = Color.Transparent,
                    darkIcons = useDarkIcons
                )
            }
        } else {
            // The status bar colors are left alone here and fullScreen is called on the window
            // instead.
            window.fullScreen()
        }

        QuanolioTheme {
            ProvideWindowInsets {
                // The top is left unpadded because the top bar already spaces itself below the
                // status bar with statusBarsHeight. The start, end and bottom get system bar
                // insets.
                Scaffold(
                    modifier = Modifier.systemBarsPadding(start = true, top = false, end = true, bottom = true),
                    topBar = topAppBar
                ) {
                    content.invoke()
                }
            }
        }
    }
}

fun ComponentActivity.setContentFullScreen(
    showStatusBar: Boolean = true,
    content: @Composable () -> Unit
) {
    // With an empty top bar, the content begins at the very top of the window, behind the status
    // bar when it is shown.
    this.setContentWithTopAppBar(
        showStatusBar,
        topAppBar = {

        },
        content
    )
}

/**
 * Used only to pick which edge of its slot an icon aligns to.
 */
private enum class IconType { START, END }
