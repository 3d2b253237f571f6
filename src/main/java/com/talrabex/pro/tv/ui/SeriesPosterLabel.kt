/*
 * Draws a fixed "SERIES" badge for a poster: an accent-tinted icon followed by bold white text in
 * one padded row. It takes no series data, so the badge looks the same everywhere, and the
 * BoxScope receiver limits calls to inside a Box.
 */
package com.talrabex.pro.tv.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AutoAwesomeMotion
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Icon
import androidx.tv.material3.Text
import androidx.tv.material3.Typography
import com.talrabex.pro.tv.ui.theme.accentColor

@Composable
private fun BoxScope.SeriesPosterLabel(typography: Typography) {
    // Vertical centering lines the 8dp icon up with the text.
    Row(
        modifier = Modifier.padding(horizontal = 4.dp, vertical = 2.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null contentDescription keeps the icon out of accessibility services, since the text
        // beside it already says SERIES.
        Icon(
            imageVector = Icons.Rounded.AutoAwesomeMotion,
            contentDescription = null,
            modifier = Modifier.size(8.dp),
            tint = accentColor
        )
        // The 4dp gap keeps the icon from touching the text.
        Spacer(Modifier.width(4.dp))
        Text(
            text = "SERIES",
            color = Color.White,
            fontSize = 9.sp,
            fontWeight = FontWeight.Bold,
            style = typography.labelSmall
        )
    }
}
