/*
 * Robolectric tests of the Live TV screen on a 960 by 540 dp display, run through AppTest against
 * StubServer. openSports logs in and focuses the Sports category, key sends one remote key to the
 * focused node, and contrast reads the LiveTVViewModel held by the activity. One test drives a
 * LiveTVViewModel directly and uses request counts to show that replies for choices already
 * replaced are dropped.
 */
package com.talrabex.pro.tv

import android.app.Application
import android.content.Context
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.pressKey
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.talrabex.pro.tv.data.LiveChannel
import com.talrabex.pro.tv.data.api.ApiService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-xhdpi")
class LiveTVTest : AppTest() {
    private fun openSports() {
        loggedIn()
        sideBar("Live TV")
        compose.waitForText("Sports")
        // Focus alone, without a press, selects the category; the wait for Sport Two checks that
        // its channels arrived.
        compose.onNodeWithText("Sports").performSemanticsAction(SemanticsActions.RequestFocus)
        compose.waitForText("Sport Two")
    }

    /** A remote key, sent to the focused player. */
    private fun key(key: Key) {
        // onNode(isFocused()) fails unless exactly one node matches, so this first waits up to
        // five seconds for the player to take focus.
        compose.waitFor(5_000) { compose.onAllNodes(isFocused()).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(isFocused()).performKeyInput { pressKey(key) }
        compose.waitForIdle()
    }

    private fun contrast(): Float {
        var value = 0f
        // onActivity runs the block on the main thread before returning, so value holds the
        // model's contrast when it is read.
        scenarios.last().onActivity { value = ViewModelProvider(it)[LiveTVViewModel::class.java].contrast.value }
        return value
    }

    @Test
    fun aCategoryShowsItsChannels() {
        openSports()
        compose.onNodeWithText("Sport One").assertExists()
        compose.onNodeWithText("World News").assertDoesNotExist()
    }

    @Test
    fun aLateReplyForAnEarlierChoiceIsDropped() {
        // Authenticates with the listed code without launching any activity, so the model built
        // below can reach the server.
        runBlocking { ApiService(context).authenticate("123456").getOrThrow() }
        // The cache holds Sports' channels only, so News is asked of the server and Sports is not.
        val sportOne = LiveChannel(id = "201", name = "Sport One", categoryId = "2", epgChannelId = "sport.one")
        val sportTwo = LiveChannel(id = "202", name = "Sport Two", categoryId = "2")
        context.getSharedPreferences("LunaTV_Cache", Context.MODE_PRIVATE).edit()
            .putString("cache_live_channels", Gson().toJson(listOf(sportOne, sportTwo)))
            .putLong("cache_timestamp_live", System.currentTimeMillis()).commit()
        val model = LiveTVViewModel(context as Application)
        compose.waitFor { model.categories.value.isNotEmpty() }
        // Counts taken before the choices, so the wait below can tell when new requests arrive.
        val streams = requests("get_live_streams&category_id=1")
        val epg = requests("get_short_epg&stream_id=201")
        // News is chosen and at once replaced by Sports, so News' reply arrives after Sports'
        // channels have come from the cache.
        model.selectCategory(model.categories.value.first { it.categoryId == "1" })
        model.selectCategory(model.categories.value.first { it.categoryId == "2" })
        // Sport Two has no guide; Sport One's lookup is still on its way when it is chosen.
        model.selectChannel(sportOne)
        model.selectChannel(sportTwo)
        compose.waitFor { requests("get_live_streams&category_id=1") > streams && requests("get_short_epg&stream_id=201") > epg }
        // The wait only proves that the requests reached the server; settle gives their replies
        // time to be handled before the checks.
        settle()
        assertEquals(listOf("Sport One", "Sport Two"), model.channels.value.map { it.name })
        // Null because Sport Two, the last channel chosen, has no guide; Sport One's late lookup
        // must not fill it.
        assertEquals(null, model.currentEpg.value)
    }

    @Test
    fun aChannelPlaysWithItsEpgTitleAndChannelUpWraps() {
        openSports()
        compose.onNodeWithText("Sport One").press()
        compose.waitForText("Match of the Day")
        // The category lists are hidden while a channel plays.
        compose.onNodeWithText("CATEGORIES").assertDoesNotExist()
        key(Key.ChannelUp)
        compose.waitForText("Sport Two")
        key(Key.ChannelUp)          // Sport Two is the last channel: up wraps to the first
        compose.waitForText("Match of the Day")
        key(Key.DirectionLeft)      // the lists again
        compose.waitForText("CATEGORIES")
    }

    @Test
    fun theContrastBarChangesContrastWithinItsBounds() {
        openSports()
        compose.onNodeWithText("Sport Two").press()
        // Right opens the contrast bar at 100%. Up then lowers contrast and Down raises it, and
        // the asserts expect the presses to stop at 0.5 and 2.0.
        key(Key.DirectionRight)
        compose.waitForText("100%")
        repeat(12) { key(Key.DirectionUp) }
        assertEquals(0.5f, contrast(), 0.001f)
        compose.waitForText("50%")
        repeat(32) { key(Key.DirectionDown) }
        assertEquals(2.0f, contrast(), 0.001f)
        key(Key.DirectionLeft)
        // Left hides the bar, and its percentage label goes with it.
        compose.onNodeWithText("200%").assertDoesNotExist()
    }
}
