/*
 * Selects this listener's category in the view model whenever a focus-state change reports focus;
 * states without focus are ignored.
 */
package com.talrabex.pro.tv.ui

import androidx.compose.ui.focus.FocusState

import com.talrabex.pro.tv.LiveTVViewModel
import com.talrabex.pro.tv.data.api.LiveCategory

internal class CategoryFocusListener(
  private val liveTVViewModel: LiveTVViewModel,
  private val category: LiveCategory
) : Function1<FocusState, Unit> {
  override operator fun invoke(focusState: FocusState) {
    if (focusState.isFocused) {
      liveTVViewModel.selectCategory(category)
    }
  }
}
