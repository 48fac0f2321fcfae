/*
 * Exercises the circle features through the app's screens after logging in. It opens the first
 * circle from the Circle tab, reads a post with its comments and nested replies, publishes a post
 * with two photos, and comments and replies. It also checks that a post without a title and an
 * empty comment are refused. The helpers chain: circle opens a circle's post list, postList and
 * posts read it, detail opens one post from it by its text, and comments reads that post's comment
 * rows.
 */
package uni.huilefu.circle

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import uni.huilefu.R
import uni.huilefu.adapter.CircleListAdapter
import uni.huilefu.family.Screens
import uni.huilefu.ui.CircleDetailActivity
import uni.huilefu.ui.CircleListActivity
import uni.huilefu.ui.SendCircleActivity
import uni.huilefu.utils.MultiImageView
import java.io.File

@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the class shares one server: the post that browsing reads is tapped before a new post with photos pushes it down
class CircleTest : Screens() {

    /** Circle tab, first circle, its "all posts" page loaded. */
    private fun circle(): CircleListActivity {
        val main = loginThroughApp()
        val rv = tab(main, 2).findViewById<RecyclerView>(R.id.recyclerView)
        // The Circle tab must list exactly two circles before the first one's Go button is tapped.
        idleUntil("circles") { rv.adapter!!.itemCount == 2 }
        tap(rows(rv)[0].findViewById(R.id.tvGo))
        val list = follow(main, CircleListActivity::class.java)
        assertEquals("育儿交流", text(list.findViewById(R.id.tvTitle)))
        idleUntil("posts") { posts(list).isNotEmpty() }
        return list
    }

    /**
     * The first fragment of CircleListActivity holds the list of all posts.
     */
    private fun postList(list: CircleListActivity) = list.supportFragmentManager.fragments[0].requireView().findViewById<RecyclerView>(R.id.recyclerView)

    /**
     * Rows without a tvContent view are skipped, so only post rows count.
     */
    private fun posts(list: CircleListActivity) = rows(postList(list)).mapNotNull { it.findViewById<android.widget.TextView>(R.id.tvContent)?.let(::text) }

    private fun detail(): CircleDetailActivity {
        val list = circle()
        // The post is found by its text, not its position, because a published post is listed
        // first.
        tap(rows(postList(list)).first { text(it.findViewById(R.id.tvContent)) == "大家有什么好办法吗？" })
        val d = follow(list, CircleDetailActivity::class.java)
        idleUntil("post") { text(d.findViewById(R.id.tvContent)) == "大家有什么好办法吗？" }
        return d
    }

    private fun comments(d: CircleDetailActivity) = rows(d.findViewById(R.id.rvComment)).map { text(it.findViewById(R.id.tvContent)) }

    @Test
    fun browseCirclesAndReadPost() {
        val d = detail()
        assertEquals("四妈", text(d.findViewById(R.id.tvName)))
        idleUntil("comments") { comments(d).contains("可以试试番茄钟") }
        val row = rows(d.findViewById(R.id.rvComment)).first { text(it.findViewById(R.id.tvContent)) == "可以试试番茄钟" }
        // Reply rows show the author and text joined by a full-width colon.
        assertEquals(listOf("四妈：谢谢，试试看"), rows(row.findViewById(R.id.rvReply)).map { text(it.findViewById(R.id.tvContent)) })
    }

    @Test
    fun publishPostWithPhotos() {
        val list = circle()
        tap(list.findViewById(R.id.tvPublish))
        val send = follow(list, SendCircleActivity::class.java)
        send.findViewById<EditText>(R.id.etTitle).setText("周末亲子活动")
        send.findViewById<EditText>(R.id.etContent).setText("一起去公园放风筝")
        // The grid's last row is the add button; tapping it starts a picker for a result.
        tap(rows(send.findViewById(R.id.recyclerView)).last())
        val pick = shadowOf(send).nextStartedActivityForResult
        val uris = (1..2).map { i -> Uri.fromFile(File(send.cacheDir, "p$i.png").apply { writeBytes(pngBytes()) }) }
        // Two picks arrive through ClipData, the first from newRawUri and the second through
        // addItem, so the screen's list must hold 2.
        val data = Intent().apply { clipData = ClipData.newRawUri("", uris[0]).apply { addItem(ClipData.Item(uris[1])) } }
        shadowOf(send).receiveResult(pick.intent, Activity.RESULT_OK, data)
        assertEquals(2, send.getList().size)
        tap(send.findViewById(R.id.tv_click_right))
        idleUntil("post published") { send.isFinishing }
        idleUntil("post listed") { posts(list).firstOrNull() == "一起去公园放风筝" }
        // attr2 of the first post holds its photo URLs joined by commas, each of them under the
        // server's /files/.
        val urls = (postList(list).adapter as CircleListAdapter).data[0].attr2.split(",")
        assertTrue(urls.size == 2 && urls.all { it.startsWith(server.baseUrl() + "/files/") })
        // The MultiImageView's first child holds one ImageView per photo.
        val grid = rows(postList(list))[0].findViewById<MultiImageView>(R.id.gv_img).getChildAt(0) as ViewGroup
        assertEquals(2, (0 until grid.childCount).count { grid.getChildAt(it) is ImageView })
    }

    @Test
    fun postNeedsATitle() {
        val list = circle()
        tap(list.findViewById(R.id.tvPublish))
        val send = follow(list, SendCircleActivity::class.java)
        send.findViewById<EditText>(R.id.etContent).setText("只有内容")
        tap(send.findViewById(R.id.tv_click_right))
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast())
        assertTrue(!send.isFinishing)
    }

    @Test
    fun commentOnPost() {
        val d = detail()
        fun row() = rows(d.findViewById(R.id.rvComment)).first { text(it.findViewById(R.id.tvContent)) == "可以试试番茄钟" }
        idleUntil("comments") { comments(d).contains("可以试试番茄钟") }
        // Reply on a comment, then send, must put the text under that comment with the signed-in
        // user's nickname as prefix.
        tap(row().findViewById(R.id.tvReply))
        d.findViewById<EditText>(R.id.et_comment).setText("我也试试")
        tap(d.findViewById(R.id.btn_finish))
        idleUntil("reply under the tapped comment") { rows(row().findViewById(R.id.rvReply)).map { text(it.findViewById(R.id.tvContent)) }.contains("三爸：我也试试") }
        // llSend writes a top-level comment. The check after it confirms that the earlier reply
        // never appeared as one.
        tap(d.findViewById(R.id.llSend))
        d.findViewById<EditText>(R.id.et_comment).setText("我家也这样")
        tap(d.findViewById(R.id.btn_finish))
        idleUntil("comment listed") { comments(d).contains("我家也这样") }
        assertTrue(!comments(d).contains("我也试试"))
    }

    @Test
    fun emptyCommentIsRefused() {
        val d = detail()
        // Sending with no text must be refused with a toast.
        tap(d.findViewById(R.id.llSend))
        tap(d.findViewById(R.id.btn_finish))
        assertEquals("请输入内容～", ShadowToast.getTextOfLatestToast())
    }
}
