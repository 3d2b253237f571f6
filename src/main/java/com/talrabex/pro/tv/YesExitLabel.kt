/*
 * Shows the exit-confirmation text from the given strings in bold, as a composable that can only
 * be called inside a Row.
 */
package com.talrabex.pro.tv

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.tv.material3.Text
import com.talrabex.pro.tv.util.AppStrings

@Composable
internal fun RowScope.YesExitLabel(strings: AppStrings) {
    Text(text = strings.yesExit, fontWeight = FontWeight.Bold)
}
