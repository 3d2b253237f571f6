/*
 * Draws the selected channel's logo to fill its box, inside 12 dp of padding, loading it with Coil
 * from the channel's image URL. The selection is read during composition, so a new request is
 * built whenever the selected channel changes.
 */
package com.talrabex.pro.tv.ui

import android.content.Context
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.talrabex.pro.tv.data.LiveChannel

internal class ChannelLogoContent(
    private val context: Context,
    private val selectedChannel: State<LiveChannel?>
) {

    @Composable
    fun invoke(scope: BoxScope) {
        // The logo is decoded at 250×250 rather than at the view's size, and crossfade is off so a
        // new logo replaces the old one at once.
        AsyncImage(
            model = ImageRequest.Builder(context)
                .data(selectedChannel.value?.imageUrl)
                .crossfade(false)
                .size(250, 250)
                .build(),
            contentDescription = null,
            modifier = Modifier
                .padding(12.dp)
                .fillMaxSize(),
            contentScale = ContentScale.Fit
        )
    }
}
