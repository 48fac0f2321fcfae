/*
 * Tests the older family screens. They cover creating a family with a picture, inviting a member
 * found by phone, adding a new account with an SMS code, and refusing a wrong code. They also
 * cover a number group's course list and player, uploading the consultant's WeChat code, adding
 * indirect VIP members to a group, and the page a user without a consultant identity sees. Setup
 * that the screens under test do not perform goes straight through APIService from
 * RetrofitFactory, blocking on the first emission. fromDetail opens a family's detail screen and
 * its menu, so each member test starts from the same place.
 */
package uni.huilefu.unreached

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dueeeke.videoplayer.player.VideoView
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.devio.takephoto.model.TImage
import org.devio.takephoto.model.TResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import uni.huilefu.AppTestBase
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.dialog.BusinessDialog
import uni.huilefu.fragment.GradualVIPAddNumberFragment
import uni.huilefu.fragment.GradualVIPFragment
import uni.huilefu.fragment.MyFamilyNumberGroupCourseListFragment
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.ui.*
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.SharedPreferencesUtil
import java.io.File

/** The old family module's family, member and number-group screens, started as the system would with the extras they read. */
@RunWith(RobolectricTestRunner::class)
class FamilyMoreTest : AppTestBase() {

    /**
     * Returns the adapter size, or 0 before an adapter is set, so waits can poll it safely from
     * the start.
     */
    private fun rows(rv: RecyclerView) = rv.adapter?.itemCount ?: 0

    private fun texts(rv: RecyclerView, id: Int) = (0 until rows(rv)).map { text(row(rv, it).findViewById(id)) }

    /**
     * Waits for a fragment of cls that has a view and returns the first match's view. A second
     * instance of the same class is never reached.
     */
    private fun fragView(a: FragmentActivity, cls: Class<*>): View {
        idleUntil(cls.simpleName) { a.supportFragmentManager.fragments.any { cls.isInstance(it) && it.view != null } }
        return a.supportFragmentManager.fragments.first { cls.isInstance(it) }.requireView()
    }

    /**
     * Returns the activity's content root, where the dialogs and popups in these tests are looked
     * up.
     */
    private fun content(a: Activity) = a.findViewById<ViewGroup>(android.R.id.content)

    /**
     * Builds a picker result holding one three-byte temp file, passed to takeSuccess as the picked
     * image.
     */
    private fun picture() = TResult.of(arrayListOf(TImage.of(File.createTempFile("pic", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }.path, TImage.FromType.OTHER)))

    private fun api() = RetrofitFactory.INSTANCE.getService(APIService::class.java)
    private fun appApi() = RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java)
    /**
     * Wraps a raw JSON string as an application/json body. The text is sent exactly as written.
     */
    private fun json(s: String) = RequestBody.create("application/json".toMediaTypeOrNull(), s)

    /** A family of the signed-in user, made through the app's own call; its id. */
    private fun family(name: String): Int {
        // The id is found by name in myHomeList, so two families with the same name would return
        // the first one's id.
        appApi().createFamily(name, "").blockingFirst()
        return appApi().myHomeList().blockingFirst().data.first { it.familyName == name }.id
    }

    /** The family's detail screen, its members listed; the "more" menu's item [pick] then opens [cls]. */
    private fun <T : Activity> fromDetail(id: Int, pick: Int, cls: Class<T>): Pair<RecyclerView, T> {
        // Waits for exactly one member, the creator, before opening the menu. The member list is
        // returned so callers can wait for it to grow once the opened screen acts.
        val detail = start(MyFamilyDetailActivity::class.java, MyFamilyDetailActivity.FAMILY_TYPE_ID to id)
        val members = detail.findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil("the creator") { rows(members) == 1 }
        tap(detail.findViewById(R.id.tv_base_right))
        // pick is the menu entry's index. In the tests below, 0 leads to the add-member screen and
        // 1 to the search screen.
        tap(content(detail).findViewById<ViewGroup>(R.id.xpopup_list).getChildAt(pick))
        return members to opened(cls)
    }

    /**
     * Fills the new-member form, asks for a code and submits. With code null it uses the code the
     * server issued after the tap.
     */
    private fun fillNewMember(add: MyFamilyNumberAddActivity, code: String?) {
        add.findViewById<EditText>(R.id.et_username).setText("王小明")
        add.findViewById<EditText>(R.id.et_relation).setText("儿子")
        add.findViewById<EditText>(R.id.et_phone).setText("13900000011")
        add.findViewById<EditText>(R.id.et_password).setText("654321")
        // The code held before the tap is kept so the wait can tell a freshly sent code from an
        // older one. A resend that repeats the same code would keep the wait going.
        val old = server.smsCode("13900000011")
        tap(add.findViewById(R.id.tvCountDown))
        idleUntil("the code") { server.smsCode("13900000011").let { it != null && it != old } }
        add.findViewById<EditText>(R.id.et_code).setText(code ?: server.smsCode("13900000011"))
        tap(add.findViewById(R.id.tv_add))
    }

    @Test
    fun family_createdWithPicture_listedAndOpensItsDetail() {
        loginThroughApp()
        val homes = start(MyFamilyActivity::class.java)
        tap(homes.findViewById(R.id.tv_base_right))
        idleUntil("the create dialog") { content(homes).findViewById<View>(R.id.et_family_name) != null }
        tap(content(homes).findViewById(R.id.iv_head_img))
        homes.takeSuccess(picture())
        content(homes).findViewById<EditText>(R.id.et_family_name).setText("幸福一家")
        tap(content(homes).findViewById(R.id.tv_confirm))
        val list = homes.findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil("the new family") { rows(list) > 0 && "幸福一家" in texts(list, R.id.tv_home_name) }
        // The family's url from the server must contain /files/, which shows the picked picture
        // was stored with the family.
        assertTrue(appApi().myHomeList().blockingFirst().data.first { it.familyName == "幸福一家" }.url.contains("/files/"))
        // The row is found by name because the list may also hold other families.
        tap(row(list, texts(list, R.id.tv_home_name).indexOf("幸福一家")))
        val detail = opened(MyFamilyDetailActivity::class.java)
        val members = detail.findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil("the creator") { rows(members) == 1 }
        assertEquals("本人", text(row(members).findViewById(R.id.tv_relation_name)))
    }

    @Test
    fun familyMember_searchedByPhoneAndInvited_readBackInDetail() {
        loginThroughApp()
        val (members, search) = fromDetail(family("李家"), 1, MyFamilyNumberSearchActivity::class.java)
        // The search runs from the keyboard's search action rather than from a button.
        search.findViewById<EditText>(R.id.et_phone).run { setText("13800000002"); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        idleUntil("the found user") { text(search.findViewById(R.id.tv_name)) == "李四" }
        assertEquals("13800000002", text(search.findViewById(R.id.tv_phone)))
        search.findViewById<EditText>(R.id.et_invite_relation).setText("妻子")
        tap(search.findViewById(R.id.tv_invite_number))
        idleUntil("the invited member") { rows(members) == 2 }
        // The creator keeps the relation 本人, and the invitee gets the relation typed before
        // inviting.
        assertEquals(listOf("本人", "妻子"), texts(members, R.id.tv_relation_name))
    }

    @Test
    fun familyMember_newAccountAddedWithSmsCode_readBackInDetail() {
        loginThroughApp()
        val (members, add) = fromDetail(family("王家"), 0, MyFamilyNumberAddActivity::class.java)
        fillNewMember(add, null)
        idleUntil("the added member") { rows(members) == 2 }
        assertEquals(listOf("张三", "王小明"), texts(members, R.id.tv_name))
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun familyMember_wrongSmsCode_isRefused() {
        loginThroughApp()
        val (members, add) = fromDetail(family("赵家"), 0, MyFamilyNumberAddActivity::class.java)
        // 000000 is passed in place of the issued code, so the add must be refused with the toast
        // below.
        fillNewMember(add, "000000")
        idleUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "短信验证码错误" }
        // The extra 500 ms gives any late list refresh time to happen before checking that only
        // the creator is listed.
        idleFor(500)
        assertEquals(1, rows(members))
    }

    @Test
    fun numberGroup_memberOpensItsGroup_coursesListedAndPlayed() {
        loginThroughApp()
        // The first user sets up the group, its member user 2 and catalogues 1 and 2 over the API.
        // The member then signs in and reaches the group only through the consult screen.
        val g = api().createGroup(json("""{"groupName":"读书小组","headPortraitUrl":""}""")).blockingFirst().data.groupList.first { it.groupName == "读书小组" }.groupId
        api().familyGroupNumberAdd(json("""{"groupId":$g,"userIdList":[2]}""")).blockingFirst()
        api().familyGroupAddCourse(json("""{"groupId":$g,"catalogueIdList":[1,2]}""")).blockingFirst()
        SharedPreferencesUtil.removeLoginState(); loginThroughApp("13800000002")
        val consult = start(FamilyConsultActivity::class.java)
        tap(consult.findViewById(R.id.llNumberGroup))
        val group = opened(MyFamilyNumberGroupActivity::class.java)
        assertEquals("读书小组", text(group.findViewById(R.id.tv_base_title)))
        val list = fragView(group, MyFamilyNumberGroupCourseListFragment::class.java).findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil("the group's courses") { rows(list) == 2 }
        assertEquals(listOf("家庭教育必修课", "亲子沟通21讲"), texts(list, R.id.tvName))
        val video = group.findViewById<VideoView<*>>(R.id.videoView)
        // The first course starts playing without a tap, and the wait ends once the player leaves
        // STATE_IDLE.
        idleUntil("the first course to play") { video.currentPlayState != VideoView.STATE_IDLE }
        tap(row(list, 1))
        // The playing row's name is drawn in color_AB62F5. After tapping row 1, only that row has
        // the colour.
        val playing = AppUtils.getColor(R.color.color_AB62F5)
        assertEquals(playing, (row(list, 1).findViewById<TextView>(R.id.tvName)).currentTextColor)
        assertNotEquals(playing, (row(list, 0).findViewById<TextView>(R.id.tvName)).currentTextColor)
    }

    @Test
    fun consultantQrCode_pickedInUpdateImageDialog_savedOnServer() {
        loginThroughApp()
        val consult = start(FamilyConsultActivity::class.java)
        tap(consult.findViewById(R.id.llFamilyScan))
        idleUntil("the image dialog") { content(consult).findViewById<View>(R.id.tvTitle) != null }
        assertEquals("选择微信二维码", text(content(consult).findViewById(R.id.tvTitle)))
        // Tapping tvTitle opens the picker, and the picked file is then delivered through
        // takeSuccess on the activity.
        tap(content(consult).findViewById(R.id.tvTitle))
        consult.takeSuccess(picture())
        tap(content(consult).findViewById(R.id.tv_confirm))
        idleUntil("the saved code") { ShadowToast.getTextOfLatestToast() == "修改成功" }
        val code = api().familyProfile().blockingFirst().data.wxQrCode
        // The saved code must be a served file and must not end with wx1.png, so the upload
        // replaced the earlier code. Passing code as the message prints its value if the check
        // fails.
        assertTrue(code, code.startsWith(server.baseUrl() + "/files/") && !code.endsWith("wx1.png"))
    }

    @Test
    fun gradualVip_indirectMembersListedAndAddedToAGroup() {
        loginThroughApp()
        val vip = start(MyVipListActivity::class.java)
        // Page 1 of the pager holds GradualVIPFragment, which lists the indirect members.
        vip.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        val gradual = fragView(vip, GradualVIPFragment::class.java).findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil("the indirect member") { rows(gradual) == 1 }
        assertEquals("13800000007", text(row(gradual).findViewById(R.id.tv_tel)))
        val g = api().createGroup(json("""{"groupName":"间接会员组","headPortraitUrl":""}""")).blockingFirst().data.groupList.first { it.groupName == "间接会员组" }.groupId
        // The id returned by createGroup goes in as an Int FAMILY_GROUP_ID extra.
        val add = start(MyFamilyGroupAddNumberActivity::class.java, "FAMILY_GROUP_ID" to g)
        add.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        val page = fragView(add, GradualVIPAddNumberFragment::class.java)
        tap(row(page.findViewById(R.id.recyclerView)))
        tap(page.findViewById(R.id.tvConfirmAdd))
        idleUntil("the member added") { ShadowToast.getTextOfLatestToast() == "邀请成功" }
        // The member count is read back from the server's group detail, so it does not depend on
        // any screen.
        assertEquals(1, api().numberGroupDetail("v21/user/group/$g").blockingFirst().data.memberInf.size)
    }

    /** isValid "X" (no family-consultant identity) shows the VIP page; not paid for course 83, the family page offers to buy it. */
    @Test
    fun identityX_showsVipPage_andUnpaidFamilyConsultingOffersTheCourse() {
        loginThroughApp("13800000002")
        val consult = start(FamilyConsultActivity::class.java)
        // Waits for the string_family_vip identity text, then checks that llCommonParent is shown
        // for this user.
        idleUntil("the identity") { text(consult.findViewById(R.id.tvIdentity)) == AppUtils.getString(R.string.string_family_vip) }
        assertEquals(View.VISIBLE, consult.findViewById<View>(R.id.llCommonParent).visibility)
        val home = start(MainFamilyActivity::class.java)
        tap(home.findViewById(R.id.llFamilyConsulting))
        idleUntil("the purchase offer") { (0 until content(home).childCount).any { content(home).getChildAt(it) is BusinessDialog } }
        // Only the dialog appears: no activity was started from the home screen.
        assertEquals(null, shadowOf(home).nextStartedActivity)
    }
}
