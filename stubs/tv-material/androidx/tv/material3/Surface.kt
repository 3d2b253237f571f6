// Stand-in for androidx.tv:tv-material (not served): Surface, plain and clickable, with the
// shape, colours, scale and border that the app passes, and their Defaults. A clickable surface
// takes D-pad focus, shows its focused colours, scale and border, and clicks on center or enter
// (and on a tap).
package androidx.tv.material3

import android.view.KeyEvent as NativeKeyEvent
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.disabled
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics

/** A border; without a shape it follows the surface's own. */
class Border(val border: BorderStroke, val shape: Shape? = null)

class SurfaceColors(val containerColor: Color, val contentColor: Color)

class ClickableSurfaceColors(
    val containerColor: Color,
    val contentColor: Color,
    val focusedContainerColor: Color,
    val focusedContentColor: Color
)

class ClickableSurfaceShape(val shape: Shape, val focusedShape: Shape)
class ClickableSurfaceScale(val scale: Float, val focusedScale: Float)
class ClickableSurfaceBorder(val border: Border?, val focusedBorder: Border?)

object SurfaceDefaults {
    @Composable
    fun colors(
        containerColor: Color = MaterialTheme.colorScheme.surface,
        contentColor: Color = MaterialTheme.colorScheme.onSurface
    ) = SurfaceColors(containerColor, contentColor)
}

object ClickableSurfaceDefaults {
    @Composable
    fun colors(
        containerColor: Color = MaterialTheme.colorScheme.surface,
        contentColor: Color = MaterialTheme.colorScheme.onSurface,
        focusedContainerColor: Color = MaterialTheme.colorScheme.inverseSurface,
        focusedContentColor: Color = MaterialTheme.colorScheme.inverseOnSurface
    ) = ClickableSurfaceColors(containerColor, contentColor, focusedContainerColor, focusedContentColor)

    fun shape(shape: Shape = RectangleShape, focusedShape: Shape = shape) = ClickableSurfaceShape(shape, focusedShape)
    fun scale(scale: Float = 1f, focusedScale: Float = 1.1f) = ClickableSurfaceScale(scale, focusedScale)
    fun border(border: Border? = null, focusedBorder: Border? = border) = ClickableSurfaceBorder(border, focusedBorder)
}

private fun Modifier.surfaceLook(shape: Shape, container: Color, border: Border?): Modifier {
    val withBorder = if (border != null) border(border.border, border.shape ?: shape) else this
    return withBorder.clip(shape).background(container, shape)
}

@Composable
fun Surface(
    modifier: Modifier = Modifier,
    shape: Shape = RectangleShape,
    colors: SurfaceColors = SurfaceDefaults.colors(),
    border: Border? = null,
    content: @Composable BoxScope.() -> Unit
) {
    Box(modifier.surfaceLook(shape, colors.containerColor, border), propagateMinConstraints = true) {
        CompositionLocalProvider(LocalContentColor provides colors.contentColor) { content() }
    }
}

@Composable
fun Surface(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    shape: ClickableSurfaceShape = ClickableSurfaceDefaults.shape(),
    colors: ClickableSurfaceColors = ClickableSurfaceDefaults.colors(),
    scale: ClickableSurfaceScale = ClickableSurfaceDefaults.scale(),
    border: ClickableSurfaceBorder = ClickableSurfaceDefaults.border(),
    content: @Composable BoxScope.() -> Unit
) {
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    // Only focused or not picks the scale here; the library's clickable Surface also has pressed
    // and disabled scales.
    val s = if (focused) scale.focusedScale else scale.scale
    val click by rememberUpdatedState(onClick)
    // A disabled surface here keeps its normal colours and is only faded to half alpha, while the
    // library's clickable Surface has separate disabled colours, shapes and borders.
    Box(
        modifier
            .graphicsLayer { scaleX = s; scaleY = s }
            .semantics(mergeDescendants = true) {
                role = Role.Button
                if (enabled) onClick { onClick(); true } else disabled()
            }
            .onKeyEvent {
                val code = it.nativeKeyEvent.keyCode
                val isClick = code == NativeKeyEvent.KEYCODE_DPAD_CENTER || code == NativeKeyEvent.KEYCODE_ENTER ||
                    code == NativeKeyEvent.KEYCODE_NUMPAD_ENTER
                if (isClick && enabled && it.nativeKeyEvent.action == NativeKeyEvent.ACTION_UP) onClick()
                isClick && enabled
            }
            .focusable(enabled, interactionSource)
            .pointerInput(enabled) { if (enabled) detectTapGestures(onTap = { click() }) }
            .surfaceLook(
                if (focused) shape.focusedShape else shape.shape,
                if (focused) colors.focusedContainerColor else colors.containerColor,
                if (focused) border.focusedBorder else border.border
            )
            .alpha(if (enabled) 1f else 0.5f),
        propagateMinConstraints = true
    ) {
        CompositionLocalProvider(
            LocalContentColor provides if (focused) colors.focusedContentColor else colors.contentColor
        ) { content() }
    }
}
