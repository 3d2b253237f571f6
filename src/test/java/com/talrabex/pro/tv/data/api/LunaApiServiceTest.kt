/*
 * Tests LunaApiService against a MockWebServer serving HTTPS on port 443, so the service's fixed
 * https host names reach it through the hosts file. setUp makes a certificate for those names,
 * stores it in a PKCS12 trust store and points the JVM's trust properties at it before the service
 * is built. The movies helper queues one response per call, so each getMovies or getSeries call
 * consumes exactly one queued body, and takeRequest shows what the service sent.
 */
package com.talrabex.pro.tv.data.api

import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.security.KeyStore
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The media API's fixed https host names reach a MockWebServer on port 443 through the hosts file;
 * its test certificate is put in a trust store that the test JVM reads.
 */
@RunWith(RobolectricTestRunner::class)
class LunaApiServiceTest {
    private val server = MockWebServer()
    private lateinit var service: LunaApiService

    @Before
    fun setUp() {
        // One certificate carries both host names, so either host passes the TLS name check.
        val cert = HeldCertificate.Builder()
            .addSubjectAlternativeName("media-api.example")
            .addSubjectAlternativeName("api.streaming.example")
            .build()
        // load(null, null) creates an empty store; a KeyStore must be loaded before an entry can
        // be set.
        val store = KeyStore.getInstance("PKCS12").apply { load(null, null); setCertificateEntry("test", cert.certificate) }
        val file = File("target/test-truststore.p12")
        file.outputStream().use { store.store(it, "changeit".toCharArray()) }
        // These JVM trust settings must be in place before the service below makes its first TLS
        // connection.
        System.setProperty("javax.net.ssl.trustStore", file.absolutePath)
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit")
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        // The second argument false makes the server speak TLS directly instead of acting as a
        // tunnelling proxy.
        server.useHttps(HandshakeCertificates.Builder().heldCertificate(cert).build().sslSocketFactory(), false)
        server.start(443)
        service = LunaApiService(ApplicationProvider.getApplicationContext())
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Every call asks for page 1 of type "movie"; only the queued body and status code vary
     * between cases.
     */
    private fun movies(body: String, code: Int = 200): Result<MoviesResponse> {
        server.enqueue(MockResponse().setResponseCode(code).setBody(body))
        return runBlocking { service.getMovies(1, "movie") }
    }

    @Test
    fun pageOfMoviesWithTokenAndUserAgent() {
        service.accessToken = "t0k"
        // current_page 2 and last_page 3 are in the body; last_page becomes totalPages, as checked
        // below.
        val page = movies("""{"remark":"success","status":200,"data":{"movies":[{"id":7,"title":"Seven"}],"current_page":2,"last_page":3,"total":30}}""")
        val data = page.getOrThrow().data!!
        assertEquals("Seven", data.moviesList!!.single().title)
        assertEquals(3, data.totalPages)
        val request = server.takeRequest()
        // The query is built from the page and type arguments, in that order.
        assertEquals("/api/movies?page=1&type=movie", request.path)
        assertEquals("Bearer t0k", request.getHeader("Authorization"))
        // The User-Agent sent must equal the service's own userAgent property.
        assertEquals(service.userAgent, request.getHeader("User-Agent"))
    }

    @Test
    fun fallbackShapesBecomeOnePage() {
        val bare = movies("""[{"id":1,"title":"A"},{"id":2,"title":"B"}]""").getOrThrow().data!!
        // A bare array of two movies becomes one page: totalCount 2, currentPage 1, totalPages 1.
        assertEquals(listOf(2, 1, 1), listOf(bare.totalCount, bare.currentPage, bare.totalPages))
        val wrapped = movies("""{"movies":[{"id":3,"title":"C"}]}""").getOrThrow().data!!
        assertEquals("C", wrapped.moviesList!!.single().title)
        // An object with neither a data nor a movies field is a failure, not an empty page.
        assertTrue(movies("""{"other":1}""").exceptionOrNull()!!.message!!.startsWith("API response missing data field"))
    }

    @Test
    fun errorsSaySo() {
        // Even under HTTP 200, a body whose status is 401 fails, with its remark as the message.
        assertEquals("Invalid token", movies("""{"remark":"Invalid token","status":401}""").exceptionOrNull()?.message)
        // A non-2xx reply gives the code and the raw body in the message.
        assertEquals("Failed to fetch movies: 500 - down", movies("down", 500).exceptionOrNull()?.message)
        assertEquals("Empty response from server", movies("").exceptionOrNull()?.message)
        assertTrue(movies("{not json").exceptionOrNull()!!.message!!.startsWith("Invalid JSON response"))
    }

    @Test
    fun seriesPageAndNoServer() {
        server.enqueue(MockResponse().setBody("""{"remark":"success","data":{"movies":[{"id":4,"title":"Show"}]}}"""))
        // Series are fetched from the same movies endpoint with type=series, as the request path
        // below shows.
        assertEquals("Show", runBlocking { service.getSeries(1) }.getOrThrow().data!!.moviesList!!.single().title)
        assertEquals("/api/movies?page=1&type=series", server.takeRequest().path)
        // With the server shut down, the next call has nothing to connect to; the failure message
        // is passed to assertTrue so a mismatch prints it.
        server.shutdown()
        val failure = runBlocking { service.getSeries(1) }.exceptionOrNull()!!.message!!
        assertTrue(failure, failure.startsWith("Connection refused"))
    }
}
