/*
 * Robolectric tests of the 21-day habit feature: adding a target, daily check-ins, the check-in
 * record, diary entries and gifts with photos, restarting and deleting a target, and reading habit
 * articles. The tests drive screens with taps. Where a screen offers no direct proof, they query
 * the test server through api, which sends the token held in Globals.USER_TOKEN. runningTarget
 * first creates target 2 with habits 3 and 4 through that API, so the screens it opens have a
 * running target. planOf then checks in once before opening the plan screen, which is the state
 * the restart and delete tests need.
 */
package uni.huilefu.habit

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import uni.huilefu.AppTestBase
import uni.huilefu.Globals
import uni.huilefu.R
import uni.huilefu.fragment.GoodHabitFragment
import uni.huilefu.fragment.GoodHabitKnowledgeMessageFragment
import uni.huilefu.ui.*
import java.io.ByteArrayInputStream

@RunWith(RobolectricTestRunner::class)
class GoodHabitTest : AppTestBase() {

    /** The session of an earlier test stays in the app's globals; each test starts logged out. */
    @org.junit.Before
    fun loggedOut() { uni.huilefu.Globals.USER_TOKEN = "" }

    /** The n-th row of a list once the reply has filled it, laid out so that it can be tapped. */
    private fun habitHome(): GoodHabitActivity {
        val main = loginThroughApp()
        tap(main.findViewById(R.id.llButton1))
        val habit = follow(main, GoodHabitActivity::class.java)
        // The habit screen counts as ready only once a GoodHabitFragment has a view, since callers
        // read views inside it next.
        idleUntil("habit tabs") { habit.supportFragmentManager.fragments.any { it is GoodHabitFragment && it.view != null } }
        return habit
    }

    /**
     * Calls the test server's /api/ path synchronously and returns the body text. It reads
     * Globals.USER_TOKEN at call time, so it acts with whatever session the app logged in with; a
     * null body throws on the !!.
     */
    private fun api(path: String) = OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "/api/" + path)
        .header("token", Globals.USER_TOKEN).build()).execute().body!!.string()

    @Test
    fun addA21DayTargetAndStartIt() {
        val habit = habitHome()
        tap(habit.findViewById(R.id.rlAddTarget))
        val add = follow(habit, GoodHabitAddTargetActivity::class.java)
        // The list with the targets sits in a child fragment. The recyclerView found directly on
        // the activity is ignored, and the inner list that has items is captured instead.
        val list = add.findViewById<RecyclerView>(R.id.recyclerView).let { _ ->
            lateinit var rv: RecyclerView
            // rv is assigned inside the condition once a list with at least one item appears.
            // Reading this lateinit before then would throw.
            idleUntil("targets") { add.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .mapNotNull { it.view?.findViewById<RecyclerView>(R.id.recyclerView) }.firstOrNull { (it.adapter?.itemCount ?: 0) > 0 }?.also { rv = it } != null }
            rv
        }
        tap(row(list))
        val plan = opened(GoodHabitPlanTargetActivity::class.java)
        val habits = plan.findViewById<RecyclerView>(R.id.recyclerView)
        // row is called here only to wait for the plan's habit list and lay it out before the
        // title is checked.
        row(habits)
        idleUntil("target title") { text(plan.findViewById(R.id.tvTitle)) == "21天早起计划" }
        tap(plan.findViewById(R.id.tvPunchClock))
        val detail = opened(GoodHabitDetailActivity::class.java)
        // Starting the plan opens the detail on day one, listing the target's two habits.
        idleUntil("day count") { text(detail.findViewById(R.id.tvDay)) == "第 1 天" }
        assertEquals(2, detail.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        // The server, not just the screen, must now list the target as the user's own.
        assertTrue(api("app/target21days/queryOwnTarget").contains("21天早起计划"))
    }

    @Test
    fun dailyCheckInShowsInTheRecordAndTheDiary() {
        val habit = habitHome()
        // Creates target 2 with habits 3 and 4 straight on the server, so the doing list has a row
        // to tap.
        api("app/target21days/addOwnTargetById?targetId=2&habitIds=3,4&image=,&content=,")
        tap(habit.findViewById(R.id.rlLook))
        val doing = follow(habit, GoodHabitDoingTargetActivity::class.java)
        tap(row(doing.findViewById(R.id.recyclerView)))
        val detail = opened(GoodHabitDetailActivity::class.java)
        // Tapping the first habit checks it in. The record is then polled through the API until
        // habit 3 shows up.
        tap(row(detail.findViewById(R.id.recyclerView)))
        idleUntil("check-in kept") { api("app/targetRecord/queryRecordDetail?targetId=2").contains("\"habitId\":3") }
        tap(detail.findViewById(R.id.ivCalendar))
        val record = opened(GoodHabitRecordActivity::class.java)
        val columns = record.findViewById<android.widget.LinearLayout>(R.id.llParent)
        // The record has one column per habit, so two columns for habits 3 and 4.
        idleUntil("two habit columns") { columns.childCount == 2 }
        val days = (columns.getChildAt(0).findViewById<RecyclerView>(R.id.recyclerView).adapter as uni.huilefu.adapter.GoodHabitRecordAdapter).data
        // Each column covers 21 days; day 0 has status 1 after today's check-in, and day 1 is
        // still 0.
        assertEquals(21, days.size)
        assertEquals(1, days[0].status)
        assertEquals(0, days[1].status)
        tap(detail.findViewById(R.id.ivPunch))
        val publish = opened(GoodHabitPublishActivity::class.java)
        publish.findViewById<EditText>(R.id.edContent).setText("今天早起了")
        tap(publish.findViewById(R.id.tv_click_right))
        // Publishing the diary moves on to the action list, and the entry is also confirmed
        // through write21days/queryAll.
        val actions = follow(publish, GoodHabitActionListActivity::class.java)
        row(actions.findViewById(R.id.recyclerView))
        assertTrue(api("app/write21days/queryAll").contains("今天早起了"))
    }

    private fun runningTarget(): GoodHabitDetailActivity {
        val habit = habitHome()
        api("app/target21days/addOwnTargetById?targetId=2&habitIds=3,4&image=,&content=,")
        tap(habit.findViewById(R.id.rlLook))
        val doing = follow(habit, GoodHabitDoingTargetActivity::class.java)
        tap(row(doing.findViewById(R.id.recyclerView)))
        return opened(GoodHabitDetailActivity::class.java)
    }

    /**
     * Taps the album's first row, which must start an ACTION_GET_CONTENT picker. It then returns a
     * fresh 40 by 30 PNG as a file URI, as a gallery would.
     */
    private fun pickPhoto(a: Activity, album: RecyclerView) {
        tap(row(album))
        var pick: Intent? = null
        // The picker may start after the tap returns, so it is polled for. nextStartedActivity
        // also removes that intent from the queue.
        idleUntil("the gallery") { pick = shadowOf(a).nextStartedActivity; pick != null }
        assertEquals(Intent.ACTION_GET_CONTENT, pick!!.action)
        val png = java.io.File.createTempFile("habit", ".png").apply { outputStream().use { android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) } }
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
    }

    @Test
    fun diaryWithAPhotoShowsTheUploadedImage() {
        val detail = runningTarget()
        tap(detail.findViewById(R.id.ivPunch))
        val publish = opened(GoodHabitPublishActivity::class.java)
        publish.findViewById<EditText>(R.id.edContent).setText("带照片的日记")
        pickPhoto(publish, publish.findViewById(R.id.recyclerView))
        // The photo joins the publish screen's mList once the returned file has been read.
        idleUntil("the photo") { publish.mList.size == 1 }
        tap(publish.findViewById(R.id.tv_click_right))
        val actions = follow(publish, GoodHabitActionListActivity::class.java)
        val rv = actions.findViewById<RecyclerView>(R.id.recyclerView)
        // Row 1 is fetched only to wait for and lay out the list. The check reads data[0], which
        // the test expects to be this diary.
        row(rv, 1)
        val entry = (rv.adapter as uni.huilefu.adapter.GoodHabitActionListAdapter).data[0]
        assertEquals("带照片的日记", entry.content)
        // The image field is a JSON array string whose first URL must point at /files/ on the test
        // server, showing the photo was uploaded. The value itself is the failure message.
        assertTrue(entry.image, entry.image.startsWith("[\"" + server.baseUrl() + "/files/"))
    }

    @Test
    fun giftWithAPictureIsKeptForTheTarget() {
        val detail = runningTarget()
        tap(detail.findViewById(R.id.ivGif))
        val gift = opened(GoodHabitGiftActivity::class.java)
        gift.findViewById<EditText>(R.id.edContent).setText("一辆自行车")
        // Two taps raise the gift count, and the count read back later must be 2.
        repeat(2) { tap(gift.findViewById(R.id.tvAdd)) }
        pickPhoto(gift, gift.findViewById(R.id.rvAlbum))
        idleUntil("the photo") { gift.getList().size == 1 }
        tap(gift.findViewById(R.id.tvAddBut))
        idleUntil("the gift saved") { gift.isFinishing }
        // Opening the gift screen again from the detail makes it load the saved gift rather than
        // reuse the old screen.
        tap(opened(GoodHabitDetailActivity::class.java).findViewById(R.id.ivGif))
        val again = opened(GoodHabitGiftActivity::class.java)
        idleUntil("the gift read back") { text(again.findViewById(R.id.edContent)) == "一辆自行车" }
        assertEquals("2", text(again.findViewById(R.id.tvNum)))
        assertTrue(again.getList()[0].originalPath.startsWith(server.baseUrl() + "/files/"))
    }

    private fun planOf(detail: GoodHabitDetailActivity): GoodHabitPlanTargetActivity {
        tap(row(detail.findViewById(R.id.recyclerView)))
        // Waits until the server marks a habit as selected, so a restart has a check-in to clear.
        idleUntil("check-in kept") { api("app/targetRecord/queryRecordDetail?targetId=2").contains("\"select\":true") }
        tap(detail.findViewById(R.id.ivEdit))
        return opened(GoodHabitPlanTargetActivity::class.java)
    }

    /**
     * Finds the last ConfirmPopupView added to the activity's content view, taps its confirm
     * button and waits for the activity to finish. The popup appears only after the tap that asked
     * for it, so it is polled for.
     */
    private fun confirm(a: Activity) {
        val c = a.findViewById<android.view.ViewGroup>(android.R.id.content)
        var p: com.lxj.xpopup.impl.ConfirmPopupView? = null
        idleUntil("the confirm dialog") { p = (0 until c.childCount).map { c.getChildAt(it) }.lastOrNull { it is com.lxj.xpopup.impl.ConfirmPopupView } as com.lxj.xpopup.impl.ConfirmPopupView?; p != null }
        tap(p!!.findViewById(R.id.xpopup_tv_confirm))
        idleUntil("the screen to close") { a.isFinishing }
    }

    @Test
    fun restartClearsTheCheckIns() {
        val detail = runningTarget()
        val plan = planOf(detail)
        // With a running target, the plan screen shows tvPunchClock, which this test taps to
        // restart.
        assertEquals(View.VISIBLE, plan.findViewById<View>(R.id.tvPunchClock).visibility)
        tap(plan.findViewById(R.id.tvPunchClock))
        confirm(plan)
        // After the restart the record must read back with no habit still selected.
        idleUntil("the detail reloaded") { api("app/targetRecord/queryRecordDetail?targetId=2").contains("\"select\":false") }
        assertTrue(!api("app/targetRecord/queryRecordDetail?targetId=2").contains("\"select\":true"))
    }

    @Test
    fun deleteRemovesTheTarget() {
        val detail = runningTarget()
        val plan = planOf(detail)
        tap(plan.findViewById(R.id.tvPunchDelete))
        confirm(plan)
        assertTrue(!api("app/target21days/queryOwnTarget").contains("\"targetId\":2"))
        // The sleep gives the detail screen behind time to reload its target. The check is that it
        // does not then toast 目标不存在 for the deleted target.
        Thread.sleep(1500); idleFor(100) // the detail screen behind reloads its target, now gone
        assertNotEquals("目标不存在", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun readAHabitKnowledgeArticle() {
        val habit = habitHome()
        // Moving the pager to page 1 brings up the knowledge page, whose article list sits in a
        // child fragment.
        habit.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager).currentItem = 1
        lateinit var rv: RecyclerView
        // More than one article must be listed so that row 1 exists to tap.
        idleUntil("articles") { habit.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<GoodHabitKnowledgeMessageFragment>()
            .firstOrNull()?.view?.findViewById<RecyclerView>(R.id.recyclerView)?.takeIf { (it.adapter?.itemCount ?: 0) > 1 }?.also { rv = it } != null }   // the first tab's page
        tap(row(rv, 1))
        val article = opened(GoodHabitKnowledgeActivity::class.java)
        idleUntil("article title") { text(article.findViewById(R.id.tv_base_title)) == "习惯知识2" }
        // The article body is loaded as data with a base URL, so its HTML is read from the WebView
        // shadow rather than from a loaded URL.
        assertEquals("<p>知识2内容</p>", shadowOf(article.findViewById<android.webkit.WebView>(R.id.webView)).lastLoadDataWithBaseURL.data)
    }
}
