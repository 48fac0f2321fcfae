/*
 * Checks that with no stored login, the splash screen starts LoginActivity and finishes itself
 * once WORK_DURATION has passed.
 */
package uni.huilefu.ui

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uni.huilefu.AppTestBase
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest : AppTestBase() {

    @Test
    fun withNoStoredLoginOpensLoginAndFinishes() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Advancing the main looper by WORK_DURATION plus 100 ms runs the splash's delayed work
        // with a small margin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.WORK_DURATION + 100))
        assertEquals(LoginActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }
}
