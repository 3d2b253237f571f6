/*
 * UI tests of the Home, Movies and Series screens, plus ContentViewModel's handling of category
 * changes, run through AppTest. gone waits up to five seconds for a text to leave the tree. The
 * late-reply test builds ContentViewModel directly and uses request counts to make sure replies
 * for categories already left do not replace the full lists.
 */
package com.talrabex.pro.tv

import android.app.Application
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import com.talrabex.pro.tv.data.api.ApiService
import com.talrabex.pro.tv.util.SettingsManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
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
        // onNode needs exactly one text field to match. Typing into it narrows both rows: titles
        // without harbor leave, while the matching movie and series stay.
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
        // Focusing the first Action node, with no press, narrows the grid to that category;
        // focusing All Movies widens it again.
        compose.onAllNodesWithText("Action")[0].performSemanticsAction(SemanticsActions.RequestFocus)
        gone("Quiet Rooms")
        compose.onNodeWithText("Desert Chase").assertExists()
        compose.onNodeWithText("All Movies").performSemanticsAction(SemanticsActions.RequestFocus)
        compose.waitForText("Quiet Rooms")
    }

    @Test
    fun aLateReplyForACategoryNoLongerChosenIsDropped() {
        runBlocking { ApiService(context).authenticate("123456").getOrThrow() }
        val model = ContentViewModel(context as Application)
        // Waits for the unfiltered lists: five movies and two series, with both category lists
        // loaded.
        compose.waitFor { model.movies.value.size == 5 && model.series.value.size == 2 && model.vodCategories.value.isNotEmpty() && model.seriesCategories.value.isNotEmpty() }
        val movies = requests("get_vod_streams&category_id=10")
        val series = requests("get_series&category_id=20")
        // Action's and Mystery's replies come after "All" was chosen again.
        model.selectVodCategory(model.vodCategories.value.first { it.categoryId == "10" })
        model.selectVodCategory(null)
        model.selectSeriesCategory(model.seriesCategories.value.first { it.categoryId == "20" })
        model.selectSeriesCategory(null)
        // Both late requests must have reached the server, and settle lets their replies be
        // handled, before the sizes show they were dropped.
        compose.waitFor { requests("get_vod_streams&category_id=10") > movies && requests("get_series&category_id=20") > series }
        settle()
        assertEquals(5, model.movies.value.size)
        assertEquals(2, model.series.value.size)
    }

    @Test
    fun aSeriesOpensItsDetailWithItsSeasons() {
        loggedIn()
        sideBar("Series")
        compose.waitForText("Fog Harbor")
        compose.onNodeWithText("Fog Harbor").press()
        // SEASON 2 shows the detail has loaded; the first season, its episodes and the description
        // must be there as well.
        compose.waitForText("SEASON 2")
        listOf("SEASON 1", "Arrival", "The Lighthouse", "A detective returns to her home town.").forEach { compose.onNodeWithText(it).assertExists() }
    }

    @Test
    fun anEpisodePlaysFromItsSeasonAndIndex() {
        // Media3 is saved as the engine; the wait below passes once the server sees a request for
        // the chosen episode's stream path.
        SettingsManager(context).preferredVodPlayer = SettingsManager.PLAYER_TYPE_MEDIA3
        loggedIn()
        compose.waitForText("Fog Harbor")
        compose.onNodeWithText("Fog Harbor").press()
        compose.waitForText("Storm Warning")
        compose.onNodeWithText("Storm Warning").press()
        compose.waitFor(10_000) { requests("/series/demo/demo123/5022.mkv") > 0 }
    }
}
