/*
 * Robolectric tests that drive the home page's features end to end against the stub server: the
 * public punch card, boutique articles, the golden-advice audio trial and its exchange, package
 * purchase, the music player and short videos. Each test logs in through the app, taps a home
 * entry and takes the screen it opens. It then polls view text, shown popups or player state until
 * the server-driven result appears. Fake media durations must be registered before the tap that
 * starts playback, so the shadow player can prepare those URLs.
 */
package uni.huilefu.home

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.core.BasePopupView
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import android.media.MediaPlayer
import androidx.test.platform.app.InstrumentationRegistry
import uni.huilefu.utils.MediaHelper
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import uni.huilefu.AppTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import uni.huilefu.AppTestBase
import uni.huilefu.R
import uni.huilefu.fragment.HHomeFragmentNew
import uni.huilefu.music.service.MusicHkService
import uni.huilefu.music.ui.MusicDetail2Activity
import uni.huilefu.music.ui.MusicList2Activity
import uni.huilefu.ui.*

@RunWith(AppTestRunner::class)
class HomeFeaturesTest : AppTestBase() {

    // Throws if no HHomeFragmentNew is attached, or if that fragment has no view yet, so call it
    // only after login has shown the home page.
    private fun home(main: Activity): View =
        (main as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments.first { it is HHomeFragmentNew }.requireView()

    // Walks the window's view tree depth first from the decor view and keeps only popups whose
    // isShow is true, in tree order. firstOrNull therefore means the first shown popup met in that
    // walk. Popups attached outside this window's decor view are not found.
    private fun popups(a: Activity): List<BasePopupView> {
        val out = mutableListOf<BasePopupView>()
        fun walk(v: View) {
            if (v is BasePopupView && v.isShow) out.add(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(a.window.decorView)
        return out
    }

    // Gives 0 while the adapter is still unset, so polling conditions can run before the list is
    // bound without a null dereference.
    private fun rows(rv: RecyclerView) = rv.adapter?.itemCount ?: 0

    // ShadowMediaPlayer prepares a data source only after media info is registered for it. ms is
    // the duration and the second argument is a zero preparation delay. For example, 600_000 gives
    // a ten-minute track, so a 61 s wait never reaches the track's end.
    private fun media(url: String, ms: Int) =
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(ms, 0))

    // Banner item 9 is tapped, so the banner must first report more than 9 real items. The test
    // then needs both the asked sentence and a non-empty history list before it can type.
    @Test
    fun publicPunchCard() {
        val main = loginThroughApp()
        val page = home(main)
        val banner = page.findViewById<Banner<*, *>>(R.id.bannerLong)
        idleUntil("home banners") { banner.adapter != null && banner.realCount > 9 }
        tapBanner(banner, 9)
        val card = follow(main, PublicPunchCard21Activity::class.java)
        idleUntil("sentence") { text(card.findViewById(R.id.tvAskContent)).isNotEmpty() && card.mHistoryList.isNotEmpty() }
        val publish = card.findViewById<View>(R.id.tvPublish)
        // Retypes the asked sentence and taps again until the button turns disabled or reads
        // 今日已打卡. Each pass leaves 300 ms for the reply before checking again.
        while (publish.isEnabled && text(publish) != "今日已打卡") {
            card.findViewById<EditText>(R.id.etContent).setText(text(card.findViewById(R.id.tvAskContent)))
            tap(publish)
            idleFor(300)
        }
        idleUntil("signed") { text(publish) == "今日已打卡" }
        // A fresh instance of the screen reads the count back from the server, so 已坚持打卡1天 shows
        // that the punch was stored and not just shown locally.
        val again = launch(PublicPunchCard21Activity::class.java)
        idleUntil("count") { text(again.findViewById(R.id.tvCount)) == "已坚持打卡1天" }
        tap(again.findViewById(R.id.tvRank))
        // Passes only once a RankListDialog is shown whose recycler holds at least one row.
        idleUntil("rank") { popups(again).filterIsInstance<uni.huilefu.dialog.RankListDialog>().any { rows(it.findViewById(R.id.RecyclerView)) > 0 } }
    }

    // The toast is read right after the tap with no idling between, so the refusal of a
    // one-character quote must show at once. The publish button stays enabled afterwards.
    @Test
    fun punchCardRefusesAShortQuote() {
        loginThroughApp("13800000002")
        val card = launch(PublicPunchCard21Activity::class.java)
        // A sentence longer than 2 characters makes sure the one-character input cannot match it.
        idleUntil("sentence") { text(card.findViewById(R.id.tvAskContent)).length > 2 }
        card.findViewById<EditText>(R.id.etContent).setText("好")
        tap(card.findViewById(R.id.tvPublish))
        assertEquals("请输入正确语录", ShadowToast.getTextOfLatestToast())
        assertTrue(card.findViewById<View>(R.id.tvPublish).isEnabled)
    }

    @Test
    fun boutiqueArticles() {
        val main = loginThroughApp()
        tap(home(main).findViewById(R.id.llButton7))
        val list = follow(main, BoutiqueReadingActivity::class.java)
        var rv: RecyclerView? = null
        // The recycler is looked up again on every poll, because it may not exist in the decor
        // view until the list screen has built it. At least two rows are needed for the pair
        // compared below.
        idleUntil("articles") { rv = list.window.decorView.findViewById(R.id.recyclerView); rv != null && rows(rv!!) > 1 }
        val (first, second) = (0..1).map { row(rv!!, it).also { r -> picture(r.findViewById(R.id.ivIcon)) } }
        assertTrue(onOneScreen(first.findViewById(R.id.tvTitle), second.findViewById(R.id.tvTitle)))   // a row is not a screen tall
        tap(first)
        val detail = follow(list, BoutiqueReadingDetailActivity::class.java)
        idleUntil("article title") { text(detail.findViewById(R.id.tvReadingTitle)).isNotEmpty() }
    }

    // The mobile picks the account, and the tests below use accounts with different quotas and
    // roles.
    private fun goldenAdvice(mobile: String): JinGoodAdviceActivity {
        val main = loginThroughApp(mobile)
        tap(home(main).findViewById(R.id.llButton5))
        return follow(main, JinGoodAdviceActivity::class.java)
    }

    /** Plays row [i] of the catalogue and lets 61 s of audio go by. */
    private fun playPastTrial(jin: JinGoodAdviceActivity, i: Int) {
        val rv = (jin.window.decorView.findViewById<RecyclerView>(R.id.recyclerView))
        idleUntil("audios") { rows(rv) > 2 && text(jin.findViewById(R.id.tv_audio_video_number)).isNotEmpty() }
        // Covers the three audio files the catalogue may play, each long enough that only the
        // trial cut can stop playback.
        for (k in 16..18) media("${server.baseUrl()}/files/s$k.mp4", 600_000)
        tap(row(rv, i).findViewById(R.id.iv_music_play))
        idleUntil("player") { jin.findViewById<View>(R.id.seekBar).visibility == View.VISIBLE }
        // One second past the 60 s trial, then a little more so the trial-end dialog can be shown.
        idleFor(61_000)
        idleFor(500)
    }

    // The account starts with 音频2条 视频1条. After confirming the exchange the audio quota drops by
    // one, and exactly one item appears in the bought list.
    @Test
    fun goldenAdviceTrial() {
        val jin = goldenAdvice("13800000006")
        idleUntil("quota") { text(jin.findViewById(R.id.tv_audio_video_number)) == "音频2条 视频1条" }
        playPastTrial(jin, 1)
        var dialog: BasePopupView? = null
        idleUntil("exchange dialog") { dialog = popups(jin).firstOrNull(); dialog != null }
        assertEquals(View.VISIBLE, jin.findViewById<View>(R.id.tv_free_duration).visibility)
        tap(dialog!!.findViewById(R.id.xpopup_tv_confirm))
        idleUntil("quota spent") { text(jin.findViewById(R.id.tv_audio_video_number)) == "音频1条 视频1条" }
        val bought = jin.supportFragmentManager.fragments.first { it is uni.huilefu.fragment.JinGoodAdviceForBuyFragment }.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil("bought list") { rows(bought) == 1 }
        idleFor(61_000)   // exchanged: plays from the start past the trial, no dialog again
        // After another 61 s from the restart, a progress above 60_100 shows playback ran past the
        // trial point.
        idleUntil("played in full") { jin.findViewById<android.widget.SeekBar>(R.id.seekBar).progress > 60_100 }
        assertTrue(popups(jin).isEmpty())
    }

    // The account has 音频0条, so confirming the exchange gets the server's refusal toast.
    @Test
    fun refusedExchangeKeepsTheTrial() {
        val jin = goldenAdvice("13800000002")
        idleUntil("quota") { text(jin.findViewById(R.id.tv_audio_video_number)) == "音频0条" }
        playPastTrial(jin, 1)
        var dialog: BasePopupView? = null
        idleUntil("exchange dialog") { dialog = popups(jin).firstOrNull(); dialog != null }
        tap(dialog!!.findViewById(R.id.xpopup_tv_confirm))
        idleUntil("the server's answer") { ShadowToast.getTextOfLatestToast() == "兑换次数不足，请购买套餐" }
        val seek = jin.findViewById<android.widget.SeekBar>(R.id.seekBar)
        val at = seek.progress
        idleFor(5_000)
        // The progress stays the same over 5 s, so playback stayed stopped.
        assertEquals(at, seek.progress)   // still stopped at the trial's end
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(jin); callActivityOnResume(jin) }   // leaves and comes back
        idleFor(5_000)
        // Reads the private static player field of MediaHelper through reflection (get(null),
        // since it is static) and checks that the pause and resume did not restart it.
        assertFalse((MediaHelper::class.java.getDeclaredField("player").apply { isAccessible = true }.get(null) as MediaPlayer).isPlaying)
        assertEquals(View.VISIBLE, jin.findViewById<View>(R.id.tv_free_duration).visibility)
    }

    // For this account the trial does not apply: no dialog shows after 61.5 s and the
    // free-duration label is GONE.
    @Test
    fun directorHearsPastTheTrial() {
        val jin = goldenAdvice("13800000001")
        playPastTrial(jin, 1)
        idleFor(300)
        assertTrue(popups(jin).isEmpty())
        assertEquals(View.GONE, jin.findViewById<View>(R.id.tv_free_duration).visibility)
    }

    // A balance of 200 becoming 100 shows the package costs 100 coins in the stub data. The
    // confirm popup is taken without waiting, so it must already be shown right after the tap.
    @Test
    fun buyPackage() {
        val main = loginThroughApp()
        tap(home(main).findViewById(R.id.llButton5))
        val jin = follow(main, JinGoodAdviceActivity::class.java)
        tap(jin.findViewById(R.id.tv_buy))
        val buy = follow(jin, JinGoodAdviceBuyPackageActivity::class.java)
        idleUntil("balance") { text(buy.findViewById(R.id.tv_money)) == "200" }
        tap(buy.findViewById(R.id.tv_buy))
        val confirm = popups(buy).first()
        tap(confirm.findViewById(R.id.xpopup_tv_confirm))
        idleUntil("balance after") { text(buy.findViewById(R.id.tv_money)) == "100" }
    }

    // With a 0 balance the buy tap only toasts the not-enough-coins string and opens no confirm
    // popup.
    @Test
    fun packageNeedsEnoughCoins() {
        val jin = goldenAdvice("13800000002")
        tap(jin.findViewById(R.id.tv_buy))
        val buy = follow(jin, JinGoodAdviceBuyPackageActivity::class.java)
        idleUntil("balance") { text(buy.findViewById(R.id.tv_money)) == "0" }
        tap(buy.findViewById(R.id.tv_buy))
        assertEquals(buy.getString(R.string.string_coin_not_enough), ShadowToast.getTextOfLatestToast())
        assertTrue(popups(buy).isEmpty())
    }

    @Test
    fun musicPlayer() {
        val main = loginThroughApp()
        tap(home(main).findViewById(R.id.llButton8))
        val music = follow(main, MusicList2Activity::class.java)
        // Robolectric does not run started services on its own. The test takes the intent the list
        // screen started and builds MusicHkService from it with create and startCommand (flags 0,
        // startId 1).
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        val svc = Robolectric.buildService(MusicHkService::class.java, started).create().startCommand(0, 1).get()
        val lv = music.findViewById<ListView>(R.id.main_song_list_view)
        idleUntil("songs") { lv.adapter.count > 0 }
        // Registers three-minute durations for the songs the list may play, before the first item
        // is clicked.
        for (i in 25..27) media("${server.baseUrl()}/files/s$i.mp3", 180_000)
        // Builds a row view from the adapter and passes it to performItemClick, so the list's item
        // listener runs for position 0.
        lv.performItemClick(lv.adapter.getView(0, null, lv), 0, 0)
        idleUntil("playing") { text(music.findViewById(R.id.play_bar_song_name)) == "睡前故事" }
        tap(music.findViewById(R.id.play_bar_bottom))
        val detail = follow(music, MusicDetail2Activity::class.java)
        val mode = detail.findViewById<ImageView>(R.id.playMode)
        idleFor(100)
        // The play mode is checked through the resource id its drawable was made from.
        assertEquals(R.mipmap.music_order, shadowOf(mode.drawable).createdFromResId)   // opens in list order
        tap(mode)
        // Descends from the popup's content view through each first child until a ListView is
        // found. This throws if no ListView lies on that chain.
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.let { generateSequence(it) { v -> (v as? ViewGroup)?.getChildAt(0) }.first { v -> v is ListView } as ListView }
        menu.performItemClick(menu.getChildAt(1), 1, 1)   // 单曲循环
        idleFor(100)
        assertEquals(R.mipmap.music_loop, shadowOf(mode.drawable).createdFromResId)
        tap(detail.findViewById(R.id.play_pause_action))   // play/pause still answers after a mode change
        // In this test getCurrent_status returns 1 after a pause and 0 while playing.
        idleUntil("paused") { MusicHkService.getCurrent_status() == 1 }
        tap(detail.findViewById(R.id.play_pause_action))
        idleUntil("playing again") { MusicHkService.getCurrent_status() == 0 }
        tap(detail.findViewById(R.id.next_action))
        idleUntil("next song") { text(detail.findViewById(R.id.tv_title)) == "亲子儿歌" }
        // Destroys the service built by hand so that it does not outlive the test.
        svc.onDestroy()
    }

    @Test
    fun shortVideos() {
        val main = loginThroughApp()
        tap(home(main).findViewById(R.id.homeSpecialButton4))
        assertEquals("风采少年", text(follow(main, ShortVideoListActivity::class.java).findViewById(R.id.tv_base_title)))
    }

    // A list with no entries makes the player finish while it is being created, so isFinishing is
    // already true when launch returns.
    @Test
    fun shortVideoPlayerClosesOnAnEmptyList() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ShortVideoActivity::class.java)
            .putExtra(ShortVideoActivity.TITLE, "风采少年").putParcelableArrayListExtra(ShortVideoActivity.LIST, arrayListOf())
        assertTrue(launch(ShortVideoActivity::class.java, intent).isFinishing)
    }
}
