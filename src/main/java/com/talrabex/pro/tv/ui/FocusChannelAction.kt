/*
 * When invoked, stores its captured channel into the shared focused-channel state, replacing any
 * earlier value.
 */
package com.talrabex.pro.tv.ui

import androidx.compose.runtime.MutableState
import com.talrabex.pro.tv.data.LiveChannel

internal class FocusChannelAction(
    private val channel: LiveChannel,
    private val focusedChannel: MutableState<LiveChannel?>,
) : () -> Unit {
    override fun invoke() {
        focusedChannel.value = channel
    }
}
