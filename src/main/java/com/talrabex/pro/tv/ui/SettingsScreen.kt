/*
 * Lets the user pick the performance mode and the live and VOD player engines, each as a card of
 * radio-style options in three equal columns. Each choice is held twice: in remembered local state
 * seeded from SettingsManager, which redraws the selection at once, and in SettingsManager itself,
 * which the same click writes. Both engine cards get their options from engines, so they offer the
 * same three engines and differ only in the VLC description and in which stored setting they
 * write.
 */
package com.talrabex.pro.tv.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.LiveTv
import androidx.compose.material.icons.rounded.Movie
import androidx.compose.material.icons.rounded.RadioButtonChecked
import androidx.compose.material.icons.rounded.RadioButtonUnchecked
import androidx.compose.material.icons.rounded.Speed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Icon
import androidx.tv.material3.LocalContentColor
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import com.talrabex.pro.tv.ui.theme.accentColor
import com.talrabex.pro.tv.util.LocalStrings
import com.talrabex.pro.tv.util.SettingsManager

/**
 * Performance mode and the two player engines, saved in SettingsManager; cards as ProfileScreen's. The performance mode is
 * read when the activity starts, so a change shows from the next start.
 */
@Composable
fun SettingsScreen(onBackClick: () -> Unit) {
    val strings = LocalStrings.current
    val settings = LocalSettingsManager.current
    // The three states read settings only on first composition; after that, each click updates the
    // local state together with the value it stores.
    var lowPerformance by remember { mutableStateOf(settings.isLowPerformanceMode) }
    var livePlayer by remember { mutableStateOf(settings.preferredPlayer) }
    var vodPlayer by remember { mutableStateOf(settings.preferredVodPlayer) }

    BackHandler(onBack = onBackClick)

    Column(Modifier.fillMaxSize().background(Color.Black).verticalScroll(rememberScrollState()).padding(horizontal = 64.dp, vertical = 48.dp)) {
        Text(strings.settings, style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Black, color = Color.White)
        Row(Modifier.padding(top = 32.dp), horizontalArrangement = Arrangement.spacedBy(24.dp)) {
            // weight(1f) on each of the three columns splits the row's width evenly between the
            // cards.
            Column(Modifier.weight(1f)) {
                ProfileCard(strings.appPerformance, Icons.Rounded.Speed) {
                    // The two performance options share one Boolean, so exactly one is selected:
                    // High quality when lowPerformance is false, High speed when it is true.
                    SettingsOption(strings.highQuality, strings.highQualityDesc, !lowPerformance) {
                        lowPerformance = false
                        // The local flag and the stored mode are set in the same click. Dropping
                        // either one would leave the radio button and the saved mode out of step.
                        settings.setPerformanceMode(false)
                    }
                    SettingsOption(strings.highSpeed, strings.highSpeedDesc, lowPerformance) {
                        lowPerformance = true
                        settings.setPerformanceMode(true)
                    }
                }
            }
            Column(Modifier.weight(1f)) {
                ProfileCard(strings.playerEngine, Icons.Rounded.LiveTv) {
                    // Each Triple is destructured into type, name and description. The type is
                    // compared with livePlayer to mark the selected option and is stored in
                    // preferredPlayer on click.
                    engines(strings.vlcDesc).forEach { (type, name, description) ->
                        SettingsOption(name, description, livePlayer == type) {
                            livePlayer = type
                            settings.preferredPlayer = type
                        }
                    }
                }
            }
            Column(Modifier.weight(1f)) {
                ProfileCard(strings.vodEngine, Icons.Rounded.Movie) {
                    // This is the same engine list with the VOD description for VLC. The choice
                    // goes to preferredVodPlayer, separate from the live engine.
                    engines(strings.vlcVodDesc).forEach { (type, name, description) ->
                        SettingsOption(name, description, vodPlayer == type) {
                            vodPlayer = type
                            settings.preferredVodPlayer = type
                        }
                    }
                }
            }
        }
    }
}

/**
 * One choice: a radio icon beside its name and description, styled as LanguageItem.
 */
@Composable
private fun SettingsOption(name: String, description: String, isSelected: Boolean, onClick: () -> Unit) {
    // Selected and unselected options look different only when unfocused. Once focused, both turn
    // white with black content, so the radio icon is then the only sign of selection.
    Surface(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
        shape = ClickableSurfaceDefaults.shape(RoundedCornerShape(16.dp)),
        colors = ClickableSurfaceDefaults.colors(
            containerColor = if (isSelected) accentColor.copy(alpha = 0.15f) else Color.Transparent,
            contentColor = if (isSelected) accentColor else Color.White,
            focusedContainerColor = Color.White,
            focusedContentColor = Color.Black
        ),
        scale = ClickableSurfaceDefaults.scale(focusedScale = 1.03f)
    ) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(
                if (isSelected) Icons.Rounded.RadioButtonChecked else Icons.Rounded.RadioButtonUnchecked,
                contentDescription = null,
                modifier = Modifier.size(20.dp)
            )
            Spacer(Modifier.width(12.dp))
            Column {
                Text(name, style = MaterialTheme.typography.bodyLarge, fontWeight = FontWeight.Bold)
                // The description uses the Surface's current content color at 60% alpha, so it
                // follows the plain, selected or focused color.
                Text(description, style = MaterialTheme.typography.labelSmall, color = LocalContentColor.current.copy(alpha = 0.6f))
            }
        }
    }
}

/** The three engines as (SettingsManager type, name, description). */
@Composable
private fun engines(vlcDescription: String): List<Triple<String, String, String>> {
    // This must be called during composition because it reads LocalStrings, and it builds a new
    // list on every call.
    val strings = LocalStrings.current
    // Only the VLC entry's description comes from the caller; the Exo and Media3 entries always
    // use their fixed strings.
    return listOf(
        Triple(SettingsManager.PLAYER_TYPE_VLC, strings.vlcRecommended, vlcDescription),
        Triple(SettingsManager.PLAYER_TYPE_EXO, strings.exoPlayer, strings.exoDesc),
        Triple(SettingsManager.PLAYER_TYPE_MEDIA3, strings.media3Engine, strings.media3Desc)
    )
}
