package uni.huilefu

import org.junit.AfterClass
import org.junit.BeforeClass
import stubserver.StubServer

/**
 * Starts the stand-in server (stubs/server) on a free port of 127.0.0.1 and points the app's
 * RetrofitFactory at it, so that no run or test reaches an address that the code names.
 */
abstract class AppTestBase {
    companion object {
        lateinit var server: StubServer

        @BeforeClass @JvmStatic
        fun startServer() {
            server = StubServer.start(0)
            System.setProperty("huilefu.api.override", server.baseUrl())
        }

        @AfterClass @JvmStatic
        fun stopServer() {
            server.stop()
        }
    }
}
