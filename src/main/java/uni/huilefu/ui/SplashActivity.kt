/*
 * Shows the splash layout for a fixed span counted from when the activity object is built, then
 * opens the login screen if the global user token is empty and the main screen otherwise. A
 * pre-draw listener holds back drawing until that span has passed. onResume schedules the switch
 * for the time still left, and onPause cancels any pending switch.
 */
package uni.huilefu.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PersistableBundle
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import uni.huilefu.Globals
import uni.huilefu.R

class SplashActivity : Activity() {

    companion object {
        /** SplashActivity 固定停留时间 */
        const val WORK_DURATION = 2000L
    }

    private val handler = Handler(Looper.getMainLooper())
    private val jumpRunnable = { goToMainScreen() }
    /**
     * Captured at construction, before onCreate, so the draw gate and the jump delay count from
     * the same instant.
     */
    private val initTime = SystemClock.uptimeMillis()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
    }

    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
        setContentView(R.layout.activity_splash)
    }

    override fun onStart() {
        super.onStart()
        keepSplashScreenLonger()
    }

    override fun onResume() {
        super.onResume()
        goToMainScreenDelayed()
    }

    override fun onPause() {
        super.onPause()
        // Passing null clears every pending post, including the wrapper lambda from
        // goToMainScreenDelayed, so the next onResume reposts the jump with a smaller remainder.
        handler.removeCallbacksAndMessages(null)
    }

    private fun goToMainScreenDelayed() {
        // The delay is the time still left: resuming 300 ms after construction gives 2000 - 300 =
        // 1700 ms. Past the deadline the value turns negative and the Handler runs it as soon as
        // it can.
        handler.postDelayed({ jumpRunnable() }, WORK_DURATION - (SystemClock.uptimeMillis() - initTime))
    }

    private fun goToMainScreen() {
        if (Globals.USER_TOKEN.isEmpty()) {
            val intentLogin = Intent(this, LoginActivity::class.java)
            intentLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intentLogin)
        } else {
            val intent = Intent(this, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
        // Finishing drops the splash from the back stack, so Back from the next screen does not
        // return here.
        finish()
    }

    private fun keepSplashScreenLonger() {
        Log.d("Splash", "SplashActivity#keepSplashScreenLonger()")
        // Retrieve the View that renders the splash screen.
        val content: View = findViewById(android.R.id.content)
        // Get ViewTreeObserver for the `contentView`
        content.viewTreeObserver.addOnPreDrawListener(
            object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    Log.d(
                        "Splash",
                        "SplashActivity#onPreDraw() currentTime:${SystemClock.uptimeMillis()}"
                    )
                    // Returning false cancels this frame's drawing. Once the span has passed, the
                    // listener removes itself so later frames draw normally.
                    return if (isDataReady()) {
                        Log.d("Splash", "SplashActivity#onPreDraw() proceed")
                        content.viewTreeObserver.removeOnPreDrawListener(this)
                        true
                    } else {
                        Log.d("Splash", "SplashActivity#onPreDraw() suspend")
                        false
                    }
                }
            }
        )
    }

    fun isDataReady(): Boolean {
        // Suspend drawing until WORK_DURATION has passed since creation
        return SystemClock.uptimeMillis() - initTime > WORK_DURATION
    }
}
