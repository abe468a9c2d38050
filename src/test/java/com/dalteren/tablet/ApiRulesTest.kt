/*
 * Two Robolectric tests of the API client. The first runs a full login and logout against
 * ApiServer and checks the session cookie, the session list on the server and a call made after
 * logout. The second serves a fixed status and body per path from a bare HttpServer, checks the
 * error text of each failure shape, then stops the server to check the offline message.
 */
package com.dalteren.tablet

import com.dalteren.tablet.server.ApiServer
import com.sun.net.httpserver.HttpServer
import java.net.ConnectException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.SocketTimeoutException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules the login, logout and dashboard rest on: the session cookie and how failures read. */
@RunWith(RobolectricTestRunner::class)
class ApiRulesTest {
    private val api = DalteRenApi(RuntimeEnvironment.getApplication())
    /**
     * Cookie assertions read through this store, so they rely on it seeing the same saved cookie
     * the client writes.
     */
    private val store = SessionStore(RuntimeEnvironment.getApplication())

    @Test
    fun sessionCookieIsKeptSentAndCleared() = runBlocking {
        val server = ApiServer().start()
        try {
            // The property is set before any call, since it decides which server the client
            // targets.
            System.setProperty("dalteren.api", server.baseUrl)
            val wrong = api.login("staff@dalteren.test", "wrong")
            assertEquals("Invalid email or password", wrong.error)
            // A rejected login must not leave a cookie behind.
            assertNull(store.cookie())

            val user = api.login("staff@dalteren.test", "staff123")
            assertEquals("STAFF", user.data?.role)
            assertTrue(store.cookie()!!.startsWith("dalteren_token="))
            assertEquals(2, api.stats().data?.totalCustomers)

            // Logout must clear both sides: the local cookie and the server's session list.
            api.logout()
            assertNull(store.cookie())
            assertTrue(server.sessions.isEmpty())
            assertEquals("Please log in first", api.me().error)
        } finally {
            server.stop()
        }
    }

    @Test
    fun failuresReadAsMessages() = runBlocking {
        // Port 0 lets the system pick a free loopback port, read back below to build the base URL.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        // A 200 body that is not JSON, an error field on a 500, an errors array, a bare success
        // false, and a 404 whose body claims success; the last must still read as a failure.
        val answers = mapOf(
            "/api/auth/me" to (200 to "<html>Bad gateway</html>"),
            "/api/admin/stats" to (500 to """{"error":"Stats are down"}"""),
            "/api/admin/jobs" to (200 to """{"success":false,"errors":[{"message":"Bad filter"}]}"""),
            "/api/admin/invoices" to (200 to """{"success":false}"""),
            "/api/admin/warehouse" to (404 to """{"success":true,"data":[]}""")
        )
        server.createContext("/") { exchange ->
            val (status, body) = answers.getValue(exchange.requestURI.path)
            exchange.sendResponseHeaders(status, body.toByteArray().size.toLong())
            exchange.responseBody.use { it.write(body.toByteArray()) }
        }
        server.start()
        System.setProperty("dalteren.api", "http://127.0.0.1:${server.address.port}")
        try {
            assertEquals("Invalid server response", api.me().error)
            assertEquals("Stats are down", api.stats().error)
            assertEquals("Bad filter", api.jobs().error)
            val bare = api.invoices()
            assertFalse(bare.isSuccess)
            // A failure with no error text must still carry some non-blank message; its wording is
            // not fixed.
            assertTrue(bare.error!!.isNotBlank())
            assertFalse(api.warehouseItems().isSuccess)
        } finally {
            server.stop(0)
        }
        // After stop(0) nothing listens on the port, so the call fails to connect and must give
        // the ConnectException message, which differs from the timeout one.
        val offline = api.me().error
        assertEquals(networkErrorMessage(ConnectException()), offline)
        assertNotEquals(offline, networkErrorMessage(SocketTimeoutException()))
    }
}
