/*
 * Draws one focusable row of a live TV channel list. LiveChannelItem builds a cached logo request
 * and wraps the row in a clickable Surface whose colors respond to focus and selection. It reports
 * focus gains through onFocus, then hands the request, current strings and theme typography to
 * LiveChannelItemContent, which lays out the row. The isSelected flag drives the badge color, name
 * weight, status label and speaker icon. A negative index hides the number badge.
 */
package com.talrabex.pro.tv.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.VolumeUp
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Icon
import androidx.tv.material3.LocalContentColor
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.SurfaceDefaults
import androidx.tv.material3.Text
import androidx.tv.material3.Typography

import coil.compose.AsyncImage
import coil.request.ImageRequest

import com.talrabex.pro.tv.data.LiveChannel
import com.talrabex.pro.tv.ui.theme.accentColor
import com.talrabex.pro.tv.util.AppStrings
import com.talrabex.pro.tv.util.LocalStrings

// Content of a live channel row: logo, optional number badge, name, status label
// and a speaker icon while the channel is playing.
@Composable
internal fun BoxScope.LiveChannelItemContent(
    isSelected: Boolean,
    logoRequest: ImageRequest,
    strings: AppStrings,
    typography: Typography,
    index: Int,
    channel: LiveChannel
) {
    // Logo box, text column and optional icon share one vertically centered line; the column takes
    // all leftover width through its weight.
    Row(
      modifier = Modifier.padding(horizontal = 8.dp, vertical = 8.dp),
      verticalAlignment = Alignment.CenterVertically
    ) {
      Surface(
        modifier = Modifier.size(48.dp),
        shape = RoundedCornerShape(6.dp),
        colors = SurfaceDefaults.colors(containerColor = Color.White.copy(alpha = 0.1f)),
        border = Border(
          border = BorderStroke(1.dp, Color.White.copy(alpha = 0.1f))
        )
      ) {
        // With a null contentDescription the logo is not announced by accessibility services; the
        // channel name beside it carries the text.
        AsyncImage(
          model = logoRequest,
          contentDescription = null,
          modifier = Modifier.fillMaxSize().padding(4.dp)
        )
      }

      Spacer(modifier = Modifier.width(16.dp))

      Column(
        modifier = Modifier.weight(1f)
      ) {
        Row(
          verticalAlignment = Alignment.CenterVertically
        ) {
          // LiveChannelItem defaults index to -1, which hides the badge; any index of 0 or more
          // shows it.
          if (index >= 0) {
            // When selected, the badge fades to a 20% accent tint so it sits softly on the row's
            // 15% accent background; otherwise it is solid accent.
            Surface(
              modifier = Modifier.padding(end = 8.dp),
              shape = RoundedCornerShape(4.dp),
              colors = SurfaceDefaults.colors(containerColor = if (isSelected) accentColor.copy(alpha = 0.2f) else accentColor)
            ) {
              // The badge is one-based: index 0 shows "1", index 4 shows "5".
              Text(
                text = (index + 1).toString(),
                style = typography.labelSmall.copy(fontSize = 10.sp),
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(horizontal = 5.dp, vertical = 1.dp)
              )
            }
          }
          // Weight 1 lets the name fill the space left after the badge and cut off with an
          // ellipsis on one line. The color follows the Surface's content color, so it turns black
          // when the row is focused.
          Text(
            text = channel.name,
            style = typography.titleMedium,
            color = LocalContentColor.current,
            fontWeight = if (isSelected) FontWeight.Black else FontWeight.Bold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f)
          )
        }
        // Shows strings.watching for the selected row and strings.liveNow otherwise, both
        // uppercased; only the selected label uses the accent color.
        Text(
          text = (if (isSelected) strings.watching else strings.liveNow).uppercase(),
          style = typography.labelSmall.copy(fontSize = 12.sp),
          color = if (isSelected) accentColor else Color.White.copy(alpha = 0.4f),
          fontWeight = FontWeight.Bold,
          modifier = Modifier.padding(top = 2.dp)
        )
      }
      // Only the selected row gets the speaker icon, placed after the weighted column so it sits
      // at the right edge.
      if (isSelected) {
        Icon(
          imageVector = Icons.Rounded.VolumeUp,
          contentDescription = null,
          tint = accentColor,
          modifier = Modifier.size(24.dp)
        )
      }
    }
}

/**
 * A clickable channel row around LiveChannelItemContent; onFocus runs when the row gains focus.
 */
@Composable
internal fun LiveChannelItem(
    channel: LiveChannel,
    isSelected: Boolean,
    onClick: () -> Unit,
    onFocus: () -> Unit,
    modifier: Modifier = Modifier,
    index: Int = -1
) {
    val context = LocalContext.current
    // Keyed on imageUrl, so the request is rebuilt only when the logo URL changes, not on
    // recompositions caused by focus or selection.
    val logoRequest = remember(channel.imageUrl) {
        // A blank URL becomes null data, so Coil gets nothing to fetch instead of an empty
        // address. Decoding is capped at 96 by 96 pixels, and crossfade is off so logos appear
        // without a fade.
        ImageRequest.Builder(context).data(channel.imageUrl.ifBlank { null }).crossfade(false).size(96, 96).build()
    }
    // Focus takes precedence over selection: a focused row is white with black content whatever
    // isSelected is. An unfocused selected row gets a 15% accent tint, and the others get a faint
    // white. Only gaining focus calls onFocus, and it fires again on each refocus; a focused row
    // also scales to 102%.
    Surface(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 3.dp)
            .onFocusChanged { if (it.isFocused) onFocus() },
        shape = ClickableSurfaceDefaults.shape(RoundedCornerShape(10.dp)),
        scale = ClickableSurfaceDefaults.scale(focusedScale = 1.02f),
        colors = ClickableSurfaceDefaults.colors(
            containerColor = if (isSelected) accentColor.copy(alpha = 0.15f) else Color.White.copy(alpha = 0.03f),
            contentColor = Color.White,
            focusedContainerColor = Color.White,
            focusedContentColor = Color.Black
        )
    ) {
        // Strings and typography are read here from composition locals and passed down, so the
        // content function takes them as plain parameters.
        LiveChannelItemContent(isSelected, logoRequest, LocalStrings.current, MaterialTheme.typography, index, channel)
    }
}
