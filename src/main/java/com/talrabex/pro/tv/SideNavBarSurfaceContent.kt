/*
 * Lays out six navigation items in a centered vertical column, 16 dp apart, with 32 dp of padding
 * above and below. Each item is marked selected when the current screen has its destination's
 * type, and its click lambda passes that destination to onNavigate. All items read the one shared
 * isFocusedState to decide whether they are expanded, so they expand or collapse together. Key
 * events on the column go to handleSideNavKey, which always returns false, so default focus
 * movement still applies.
 */
package com.talrabex.pro.tv

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CollectionsBookmark
import androidx.compose.material.icons.rounded.Dashboard
import androidx.compose.material.icons.rounded.LocalMovies
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material.icons.rounded.Stream
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.unit.dp
import com.talrabex.pro.tv.util.AppStrings

/**
 * isFocusedState is owned by the caller; this function only ever sets it to true.
 */
@Composable
internal fun BoxScope.SideNavBarSurfaceContent(
    strings: AppStrings,
    currentScreen: Screen,
    onNavigate: (Screen) -> Unit,
    isFocusedState: MutableState<Boolean>
) {
    // The column's onKeyEvent lets every key event pass on, because handleSideNavKey returns false
    // for every action and key code.
    Column(modifier = Modifier.fillMaxSize().padding(vertical = 32.dp).onKeyEvent(::handleSideNavKey), verticalArrangement = Arrangement.spacedBy(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        // The focus lambda reacts only to gaining focus (it == true). Losing focus leaves the
        // state unchanged, so collapsing must happen elsewhere.
        NavItem(icon = Icons.Rounded.Dashboard, label = strings.home, isSelected = currentScreen is Screen.Home, isExpanded = isFocusedState.value, onFocusChanged = { if (it) isFocusedState.value = true }) { onNavigate(Screen.Home) }
        NavItem(icon = Icons.Rounded.Stream, label = strings.liveTv, isSelected = currentScreen is Screen.LiveTV, isExpanded = isFocusedState.value, onFocusChanged = { if (it) isFocusedState.value = true }) { onNavigate(Screen.LiveTV) }
        NavItem(icon = Icons.Rounded.LocalMovies, label = strings.movies, isSelected = currentScreen is Screen.Movies, isExpanded = isFocusedState.value, onFocusChanged = { if (it) isFocusedState.value = true }) { onNavigate(Screen.Movies) }
        // Series is matched and navigated through Screen.SeriesPage, not a type named Series.
        NavItem(icon = Icons.Rounded.CollectionsBookmark, label = strings.series, isSelected = currentScreen is Screen.SeriesPage, isExpanded = isFocusedState.value, onFocusChanged = { if (it) isFocusedState.value = true }) { onNavigate(Screen.SeriesPage) }
        NavItem(icon = Icons.Rounded.Person, label = strings.profile, isSelected = currentScreen is Screen.Profile, isExpanded = isFocusedState.value, onFocusChanged = { if (it) isFocusedState.value = true }) { onNavigate(Screen.Profile) }
        NavItem(icon = Icons.Rounded.Settings, label = strings.settings, isSelected = currentScreen is Screen.Settings, isExpanded = isFocusedState.value, onFocusChanged = { if (it) isFocusedState.value = true }) { onNavigate(Screen.Settings) }
    }
}
