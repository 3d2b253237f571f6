/*
 * Tests movie and episode playback through each engine, as seen in VideoPlayerScreen.
 * waitUntilPlaying treats the spinner's disappearance as started playback, and requests() counts
 * server hits on a stream path to show the player fetched it. The engine is chosen by saving
 * preferredVodPlayer before launch; the last test saves none and expects the error panel.
 */
package com.talrabex.pro.tv

import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import com.google.gson.Gson
import com.talrabex.pro.tv.data.Movie
import com.talrabex.pro.tv.util.SettingsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-xhdpi")
class PlayerTest : AppTest() {
    private val settings get() = SettingsManager(context)

    /** The player's spinner is gone once playback has started, and no error shows. */
    private fun waitUntilPlaying() {
        // Waits up to 15 seconds, since the spinner shows until VideoSurface reports onPlaying.
        compose.waitFor(15_000) {
            compose.onAllNodes(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).fetchSemanticsNodes().isEmpty()
        }
        compose.onNodeWithText("CAN'T PLAY VIDEO").assertDoesNotExist()
    }

    private fun playMovieAndEpisode() {
        val movie = "/movie/demo/demo123/1003.mp4"
        val episode = "/series/demo/demo123/5121.mp4"
        // Counts taken before launch, movie first and episode second, so each assert sees new
        // requests for its own path.
        val before = requests(movie) to requests(episode)
        loggedIn()
        compose.waitForText("Lucky Socks")
        compose.onNodeWithText("Lucky Socks").press()
        waitUntilPlaying()
        assertTrue(requests(movie) > before.first)
        // Back returns to Home, where the series Garden Days is opened and its episode Harvest
        // played.
        scenarios.last().back()
        compose.waitForText("Last Seen")
        compose.onNodeWithText("Garden Days").press()
        compose.waitForText("Harvest")
        compose.onNodeWithText("Harvest").press()
        waitUntilPlaying()
        assertTrue(requests(episode) > before.second)
    }

    @Test
    fun settingsChoiceIsSavedAndUsedByThePlayer() {
        loggedIn()
        sideBar("Settings")
        compose.waitForText("Media3 Engine")
        // The second of the two Media3 Engine entries is the movies and series engine; the asserts
        // show it is saved while the live engine stays VLC.
        compose.onAllNodesWithText("Media3 Engine")[1].press()
        assertEquals(SettingsManager.PLAYER_TYPE_MEDIA3, settings.preferredVodPlayer)
        assertEquals(SettingsManager.PLAYER_TYPE_VLC, settings.preferredPlayer)
        sideBar("Movies")
        compose.waitForText("Quiet Rooms")
        compose.onNodeWithText("Quiet Rooms").press()
        waitUntilPlaying()
    }

    @Test
    fun media3PlaysAMovieAndAnEpisode() {
        settings.preferredVodPlayer = SettingsManager.PLAYER_TYPE_MEDIA3
        playMovieAndEpisode()
    }

    @Test
    fun exoPlayerPlaysAMovieAndAnEpisode() {
        settings.preferredVodPlayer = SettingsManager.PLAYER_TYPE_EXO
        playMovieAndEpisode()
    }

    @Test
    fun aRefusedStreamShowsTheErrorAndRetryTriesAgain() {
        settings.preferredVodPlayer = SettingsManager.PLAYER_TYPE_EXO
        // A last-seen entry is seeded in the cache, with a stream path the server refuses, so
        // playback fails.
        val missing = Movie(id = "9999", title = "Gone Movie", videoUrl = "http://player.example:8080/movie/demo/demo123/9999.mp4")
        context.getSharedPreferences("LunaTV_Cache", android.content.Context.MODE_PRIVATE).edit()
            .putString("last_seen_content", Gson().toJson(listOf(missing))).commit()
        loggedIn()
        compose.waitForText("Gone Movie")
        compose.onNodeWithText("Gone Movie").press()
        compose.waitForText("CAN'T PLAY VIDEO")
        // The count taken before the press shows that a retry reaches the server again before the
        // error panel returns.
        val tries = requests("/movie/demo/demo123/9999.mp4")
        compose.onNodeWithText("RETRY LOADING").press()
        compose.waitFor(10_000) { requests("/movie/demo/demo123/9999.mp4") > tries }
        compose.waitForText("CAN'T PLAY VIDEO")
    }

    @Test
    fun vlcShowsTheErrorWhereItsLibraryCannotLoad() {
        loggedIn()
        compose.waitForText("Lucky Socks")
        compose.onNodeWithText("Lucky Socks").press()
        compose.waitForText("CAN'T PLAY VIDEO")
    }
}
