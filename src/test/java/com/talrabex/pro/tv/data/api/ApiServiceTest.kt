package com.talrabex.pro.tv.data.api

import androidx.test.core.app.ApplicationProvider
import com.talrabex.pro.tv.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApiServiceTest {
    private val api = ApiService(ApplicationProvider.getApplicationContext())

    @Before
    fun setUp() {
        // StubServer.start only launches the server once per test JVM and returns at once
        // afterwards.
        StubServer.start()
        // These are shared across instances and tests, so without this reset one test's login
        // would carry into the next.
        ApiService.username = null
        ApiService.password = null
        ApiService.serverInfo = null
    }

    @Test
    fun listedCodeActivatesAndLogsIn() = runBlocking {
        val activation = api.authenticate("123456").getOrThrow()
        // Status 100 is what this server answers for a code it lists; activation alone already
        // fills in the username.
        assertEquals(100, activation.status)
        assertEquals("demo", ApiService.username)
        val login = api.login().getOrThrow()
        assertEquals(1, login.userInfo?.auth)
        assertEquals("2027-12-31", login.userInfo?.expiryDate)
    }

    @Test
    fun unknownCodeAndWrongPasswordAreRefused() = runBlocking {
        assertEquals("Invalid activation code", api.authenticate("000000").exceptionOrNull()?.message)
        assertFalse(ApiService.isLoggedIn())
        // Credentials are set by hand to show that login checks the password, not only that one is
        // present.
        ApiService.username = "demo"
        ApiService.password = "wrong"
        assertEquals("Login Unauthorized", api.login().exceptionOrNull()?.message)
        // After the refused login the wrong credentials stay set, so a list call fails with the
        // server's HTTP status as its message.
        assertEquals("HTTP 401", api.getLiveCategories().exceptionOrNull()?.message)
    }

    @Test
    fun listActionsFilterByCategory() = runBlocking {
        api.authenticate("654321").getOrThrow()
        assertEquals(listOf("Desert Chase", "Harbor Heist"), api.getVodStreams("10").getOrThrow().map { it.name })
        assertEquals(6, api.getLiveStreams().getOrThrow().size)
        assertEquals(listOf("502"), api.getSeries("21").getOrThrow().map { it.seriesId })
        assertEquals("Morning Headlines", api.getShortEpg("101").getOrThrow().first().title)
    }

    @Test
    fun seriesInfoGroupsEpisodesBySeason() = runBlocking {
        api.authenticate("123456").getOrThrow()
        val info = api.getSeriesInfo("501").getOrThrow()
        assertEquals("Fog Harbor", info.info.name)
        assertEquals(setOf("1", "2"), info.episodes.keys)
        assertEquals("mkv", info.episodes.getValue("2")[1].containerExtension)
    }

    @Test
    fun buildStreamUrlForEachKind() = runBlocking {
        // Before any activation there are no credentials, so no URL can be built and the result is
        // null.
        assertEquals(null, api.buildStreamUrl("101"))
        api.authenticate("123456").getOrThrow()
        val base = "http://player.example:8080"
        assertEquals("$base/demo/demo123/101", api.buildStreamUrl("101"))
        // A movie with no extension gets .mp4; with "mkv" the extension is used as given.
        assertEquals("$base/movie/demo/demo123/1001.mp4", api.buildStreamUrl("1001", "movie"))
        assertEquals("$base/movie/demo/demo123/1001.mkv", api.buildStreamUrl("1001", "movie", "mkv"))
        // An extension with a leading dot still gives one dot in the URL, and series URLs take the
        // series path segment.
        assertEquals("$base/series/demo/demo123/5022.mkv", api.buildStreamUrl("5022", "series", ".mkv"))
        assertEquals("$base/series/demo/demo123/5011.mp4", api.buildStreamUrl("5011", "series"))
    }
}
