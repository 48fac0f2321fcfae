package uni.huilefu.ui

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import uni.huilefu.AppTestBase
import uni.huilefu.Globals

@RunWith(RobolectricTestRunner::class)
class LoginTest : AppTestBase() {

    @Test
    fun passwordLoginOpensMainAndKeepsTheSession() {
        loginThroughApp()
        assertEquals("13800000001", Globals.USER_MOBILE)
        assertEquals(true, Globals.USER_TOKEN.isNotEmpty())
    }
}
