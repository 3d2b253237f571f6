/*
 * Draws a read-only vertical contrast gauge. A plus icon sits on top and a minus icon below it,
 * with a track between them whose accent fill rises with the contrast. The contrast is shown as a
 * percentage under the gauge. The value is read from a State during composition, so the gauge
 * redraws when it changes. Nothing here changes the contrast itself.
 */
package com.talrabex.pro.tv.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Remove
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Icon
import androidx.tv.material3.Text
import androidx.tv.material3.Typography
import com.talrabex.pro.tv.ui.theme.accentColor
import com.talrabex.pro.tv.ui.theme.accentColorVariant

internal class ContrastSliderContent(
    private val typography: Typography,
    private val contrast: State<Float>
) {

    @Composable
    fun invoke(scope: BoxScope) {
        Column(
            modifier = Modifier.padding(vertical = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.SpaceBetween
        ) {
            Icon(Icons.Rounded.Add, null, tint = Color.White, modifier = Modifier.size(24.dp))
            // weight(1f) gives the track all the column height left over after the icons, spacer
            // and label.
            Box(
                Modifier
                    .width(6.dp)
                    .weight(1f)
                    .padding(vertical = 16.dp)
                    .background(Color.White.copy(0.1f), CircleShape)) {
                // The fill fraction maps contrast 0.5 to an empty track and 2.0 to a full one. For
                // example, 1.0 gives 0.5 / 1.5 ≈ 0.33 of the track's height, drawn up from the
                // bottom.
                Box(modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight((contrast.value - 0.5f) / 1.5f)
                    .align(Alignment.BottomCenter)
                    .background(Brush.verticalGradient(listOf(accentColor, accentColorVariant)), CircleShape))
            }
            Icon(Icons.Rounded.Remove, null, tint = Color.White, modifier = Modifier.size(24.dp))
            // Keeps the percentage label apart from the minus icon.
            Spacer(Modifier.height(12.dp))
            // toInt truncates toward zero, so 1.25 shows "125%" and 0.999 shows "99%".
            Text("${(contrast.value * 100).toInt()}%", color = Color.White, fontWeight = FontWeight.Black, style = typography.labelLarge)
        }
    }
}
