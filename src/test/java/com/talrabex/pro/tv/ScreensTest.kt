package com.talrabex.pro.tv

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import com.talrabex.pro.tv.util.SettingsManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-xhdpi")
class ScreensTest : AppTest() {
    private fun gone(text: String) = compose.waitFor(5_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }

    @Test
    fun homeShowsBothRowsAndSearchNarrowsThem() {
        loggedIn()
        compose.waitForText("Quiet Rooms")
        compose.waitForText("Fog Harbor")
        compose.onNode(hasSetTextAction()).performTextInput("harbor")
        gone("Quiet Rooms")
        gone("Garden Days")
        compose.onNodeWithText("Harbor Heist").assertExists()
        compose.onNodeWithText("Fog Harbor").assertExists()
    }

    @Test
    fun focusingAMovieCategoryNarrowsTheGrid() {
        loggedIn()
        sideBar("Movies")
        compose.waitForText("Quiet Rooms")
        compose.onAllNodesWithText("Action")[0].performSemanticsAction(SemanticsActions.RequestFocus)
        gone("Quiet Rooms")
        compose.onNodeWithText("Desert Chase").assertExists()
        compose.onNodeWithText("All Movies").performSemanticsAction(SemanticsActions.RequestFocus)
        compose.waitForText("Quiet Rooms")
    }

    @Test
    fun aSeriesOpensItsDetailWithItsSeasons() {
        loggedIn()
        sideBar("Series")
        compose.waitForText("Fog Harbor")
        compose.onNodeWithText("Fog Harbor").press()
        compose.waitForText("SEASON 2")
        listOf("SEASON 1", "Arrival", "The Lighthouse", "A detective returns to her home town.").forEach { compose.onNodeWithText(it).assertExists() }
    }

    @Test
    fun anEpisodePlaysFromItsSeasonAndIndex() {
        SettingsManager(context).preferredVodPlayer = SettingsManager.PLAYER_TYPE_MEDIA3
        loggedIn()
        compose.waitForText("Fog Harbor")
        compose.onNodeWithText("Fog Harbor").press()
        compose.waitForText("Storm Warning")
        compose.onNodeWithText("Storm Warning").press()
        compose.waitFor(10_000) { requests("/series/demo/demo123/5022.mkv") > 0 }
    }
}
