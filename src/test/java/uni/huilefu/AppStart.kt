package uni.huilefu

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The program's start under Robolectric (its host here), run by the README's start command:
 * the stand-in server is started (AppTestBase), the application class from the manifest is created,
 * and the manifest's launcher activity is launched. Each screen reached is printed with the texts it
 * shows, following the activities each one starts.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart : AppTestBase() {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        val seen = mutableSetOf<String>()
        while (intent != null && seen.add(intent.component!!.className)) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(cls, intent).setup().get()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            println("== screen: ${cls.name}${if (activity.isFinishing) " (finished)" else ""}")
            texts(activity.window.decorView).forEach { println("   $it") }
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { dialog ->
                println("   -- dialog over it:")
                texts(dialog.window!!.decorView).forEach { println("   $it") }
            }
            intent = shadowOf(activity).nextStartedActivity
        }
    }

    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
