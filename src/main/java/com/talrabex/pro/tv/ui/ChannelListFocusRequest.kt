/*
 * Wraps a FocusRequester as a no-argument callback that asks it for focus.
 */
package com.talrabex.pro.tv.ui

import androidx.compose.ui.focus.FocusRequester

internal class ChannelListFocusRequest(
  private val channelListFocusRequester: FocusRequester
) : Function0<Unit> {
  override operator fun invoke() {
    channelListFocusRequester.requestFocus()
  }
}
