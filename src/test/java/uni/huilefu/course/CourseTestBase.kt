/*
 * Base for the course tests. It turns on Wi-Fi before every test, logs in through the app and
 * walks from the home page to the more-courses list. It also offers helpers that lay out
 * RecyclerView rows, tap them, flatten a view tree's text and read the player's URL.
 */
package uni.huilefu.course

import android.app.Activity
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dueeeke.videoplayer.player.VideoView
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import uni.huilefu.AppTestBase
import uni.huilefu.R
import uni.huilefu.ui.MainActivity
import uni.huilefu.ui.MoreCourseActivity

/** Course screens from the start: Wi-Fi (the player refuses mobile data), 首页 -> 更多课程 -> an item. */
abstract class CourseTestBase : AppTestBase() {
    /**
     * Runs before each test of every subclass, ahead of any screen that checks the connection.
     */
    @Before
    fun wifi() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
    }

    /** Logs in, opens 更多课程 from 首页 and taps the last item of [type] for course [couId]; returns the list screen. */
    fun openFromHome(type: Int, couId: Int): MoreCourseActivity {
        val main: MainActivity = loginThroughApp()
        idleUntil("home") { main.findViewById<View>(R.id.tvForward) != null }
        tap(main.findViewById(R.id.tvForward))
        val more = follow(main, MoreCourseActivity::class.java)
        idleUntil("course list") { more.mList.isNotEmpty() }
        // indexOfLast picks the last item that matches both type and couId when the list holds
        // several.
        tapRow(more.findViewById(R.id.recyclerView), more.mList.indexOfLast { it.type == type && it.couId == couId })
        return more
    }

    fun <T : Activity> open(type: Int, couId: Int, cls: Class<T>): T = follow(openFromHome(type, couId), cls)

    override fun row(rv: RecyclerView, i: Int): View {
        // Scrolling first and then laying out a fixed 1080x1920 window gives row i a view holder;
        // a row outside that window would give null and fail the !!.
        rv.scrollToPosition(i)
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    fun tapRow(rv: RecyclerView, i: Int, id: Int = 0) = row(rv, i).let { tap(if (id == 0) it else it.findViewById(id)) }

    /**
     * Walks the tree depth first and joins the parts with "|"; views that are neither groups nor
     * TextViews add an empty part, so "||" can appear.
     */
    fun texts(v: View): String = when (v) {
        is ViewGroup -> (0 until v.childCount).joinToString("|") { texts(v.getChildAt(it)) }
        is TextView -> v.text.toString()
        else -> ""
    }

    /**
     * Reads VideoView's private mUrl by reflection, cast as String? so an unset field gives null.
     */
    fun videoUrl(v: VideoView<*>) = VideoView::class.java.getDeclaredField("mUrl").apply { isAccessible = true }.get(v) as String?

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()
}
