/*
 * Robolectric tests of the family section opened from the fourth main tab: the family home card,
 * editing the child profile and avatar, the education questionnaire and study notes. The helpers
 * chain screens in a fixed order. familyHome logs in and opens MainFamilyActivity2, editScreen and
 * studyNotes start from it, and questionnaire and writeNote drive the screen after that. XPopup
 * dialogs are answered by finding their views on the activity they cover.
 */
package uni.huilefu.family

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.Fragment
import uni.huilefu.fragment.StudyNoteAllFragment
import uni.huilefu.fragment.StudyNoteMyFragment
import uni.huilefu.R
import uni.huilefu.ui.*
import uni.huilefu.viewmodel.EditFamilyMessageViewModel
import java.io.File
import com.lxj.xpopup.R as XR

@RunWith(RobolectricTestRunner::class)
class FamilyTest : Screens() {

    private fun familyHome(): MainFamilyActivity2 {
        val main = loginThroughApp()
        // Index 3 is the fourth bottom tab; ll_my_home on that page leads to the family home.
        tap(tab(main, 3).findViewById(R.id.ll_my_home))
        return follow(main, MainFamilyActivity2::class.java)
    }

    /**
     * Fills the XPopup input shown over [a] and confirms it. The popup's views are looked up on
     * that activity, so the popup must already be open.
     */
    private fun popupInput(a: Activity, value: String) {
        a.findViewById<EditText>(XR.id.xpopup_et_input).setText(value)
        tap(a.findViewById(XR.id.xpopup_tv_confirm))
    }

    @Test
    fun familyHomeAndEditProfile() {
        val home = familyHome()
        tap(home.findViewById(R.id.ivButton1))
        assertEquals("已购课程", text(follow(home, FunctionNoOpenActivity::class.java).findViewById(R.id.tv_base_title)))
        tap(home.findViewById(R.id.ivEditMessage))
        val edit = follow(home, EditFamilyMessageActivity::class.java)
        tap(edit.findViewById(R.id.rlChildName))
        popupInput(edit, "小明")
        idleUntil("child name saved") { text(edit.findViewById(R.id.tvChildName)) == "小明" }
        // The home card behind the edit screen refreshes too, showing the name after its label
        // without being reopened.
        idleUntil("family card refreshed") { text(home.findViewById(R.id.tvName)) == "孩子姓名：小明" }
        tap(edit.findViewById(R.id.rlCity))
        // The city choice is an AlertDialog. Its positive button accepts the default selection,
        // which the next check expects to be 北京市.
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE))
        idleUntil("city saved") { text(edit.findViewById(R.id.tvCity)) == "北京市" }
        val vm = ViewModelProviders.of(edit).get(EditFamilyMessageViewModel::class.java)
        // Kept so the check below can prove the upload replaced the head image.
        val before = vm.headImg
        tap(edit.findViewById(R.id.ivHead))
        // Item 1 of the XPopup list starts an activity for result, and the test answers that
        // request itself.
        tap((edit.findViewById<ViewGroup>(XR.id.xpopup_list)).getChildAt(1))
        val pick = shadowOf(edit).nextStartedActivityForResult
        // A 1200 by 900 PNG in the cache directory is returned as the picked image. Being wider
        // than tall, it tests that the avatar keeps its box with a non-square picture.
        val img = File(edit.cacheDir, "head.png").apply { writeBytes(pngBytes(1200, 900)) }
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(img)))
        // The new head image must be a URL on the test server and differ from the old one, showing
        // the upload reached the server.
        idleUntil("head image uploaded") { vm.headImg.startsWith(server.baseUrl()) && vm.headImg != before }
        // The profile read back from the server must then carry that same URL.
        idleUntil("profile read back with it") { vm.editFamilyMessageDataLV.value?.archive?.firstOrNull()?.headImg == vm.headImg }
        // back resumes the home screen, as the system would once the edit screen finishes.
        edit.finish(); back(home)
        picture(home.findViewById(R.id.ivHead))   // the new avatar keeps its box: the card and the links below stay on the screen
        assertTrue(onOneScreen(home.findViewById(R.id.tvName), home.findViewById(R.id.tvAge)))
        assertTrue(onScreen(home.findViewById(R.id.rlSiXiangHui)))
        tap(home.findViewById(R.id.rlHuiLeFu))
        assertEquals("了解乐知园", text(opened(LoveMyHomeActivity::class.java).findViewById(R.id.tv_base_title)))
    }

    private fun editScreen(): EditFamilyMessageActivity {
        val home = familyHome()
        tap(home.findViewById(R.id.ivEditMessage))
        return follow(home, EditFamilyMessageActivity::class.java)
    }

    private fun questionnaire(edit: EditFamilyMessageActivity): FamilyMessageTestQuestionActivity {
        tap(edit.findViewById(R.id.rlEducationalInformation))
        val q = follow(edit, FamilyMessageTestQuestionActivity::class.java)
        // The questionnaire's two pages are fragments that answer picks by position, so both must
        // exist first.
        idleUntil("questions") { q.supportFragmentManager.fragments.size == 2 }
        return q
    }

    /**
     * Taps the option rows at positions [picks] on questionnaire page [page], after laying that
     * page's list out.
     */
    private fun answer(q: FamilyMessageTestQuestionActivity, page: Int, vararg picks: Int) {
        val items = rows(q.supportFragmentManager.fragments[page].requireView().findViewById(R.id.recyclerView))
        picks.forEach { tap(items[it]) }
    }

    @Test
    fun questionnaireAnswersShowWhenViewed() {
        val edit = editScreen()
        // The answers row stays hidden until a questionnaire has been saved.
        assertEquals(View.GONE, edit.findViewById<View>(R.id.rlShowEducationalInformation).visibility)
        val q = questionnaire(edit)
        // Page 0 gets one choice and page 1 gets two, matching the single answer and the
        // comma-joined answer checked at the end.
        answer(q, 0, 1)
        tap(q.findViewById(R.id.tv_down))
        answer(q, 1, 0, 2)
        tap(q.findViewById(R.id.tv_confirm_score))
        idleUntil("questionnaire saved") { q.isFinishing }
        idleUntil("answered shown") { edit.findViewById<View>(R.id.rlShowEducationalInformation).visibility == View.VISIBLE }
        tap(edit.findViewById(R.id.rlShowEducationalInformation))
        val show = follow(edit, ShowFamilyMessageTestQuestionActivity::class.java)
        val rv = show.findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil("answers listed") { rv.adapter!!.itemCount == 2 }
        val shown = rows(rv).map { text(it.findViewById(R.id.tvAnswer)).trim() }.toSet()
        // The rows are compared as a set so their display order does not matter; trim removes only
        // the outer whitespace around each answer.
        assertEquals(setOf("答:\n         4-6岁", "答:\n         学习,沟通"), shown)
    }

    @Test
    fun questionnaireRefusesAnUnansweredQuestion() {
        val q = questionnaire(editScreen())
        // Only page 0 is answered, so saving names question 2 as unfinished and the screen stays
        // open.
        answer(q, 0, 0)
        tap(q.findViewById(R.id.tv_down))
        tap(q.findViewById(R.id.tv_confirm_score))
        assertEquals("请填写完成 2 答案", ShadowToast.getTextOfLatestToast())
        assertTrue(!q.isFinishing)
    }

    /**
     * Descriptions of the rows a notes page shows. Rows without a tvDescription view are skipped
     * by mapNotNull.
     */
    private fun notes(f: Fragment) = rows(f.requireView().findViewById(R.id.recyclerView)).mapNotNull { it.findViewById<TextView>(R.id.tvDescription)?.let(::text) }

    private fun studyNotes(): StudyNoteActivity {
        val home = familyHome()
        tap(home.findViewById(R.id.ivButton2))
        val notes = follow(home, StudyNoteActivity::class.java)
        // Three note types must load before the first one in rvTab is picked. writeNote then
        // expects the editor to show the title 学习笔记.
        idleUntil("note types") { notes.mList.size == 3 }
        tap(rows(notes.findViewById(R.id.rvTab))[0])
        return notes
    }

    private fun writeNote(notes: StudyNoteActivity, content: String): UpStudyNoteActivity {
        tap(notes.findViewById(R.id.ivEdit))
        val up = follow(notes, UpStudyNoteActivity::class.java)
        idleUntil("note tabs") { text(up.findViewById(R.id.tvTitle)) == "学习笔记" }
        up.findViewById<EditText>(R.id.etContent).setText(content)
        tap(up.findViewById(R.id.tv_click_right))
        return up
    }

    @Test
    fun studyNotesPublishReadDelete() {
        val notes = studyNotes()
        // Both list fragments are found by type, so the order they were added in does not matter.
        val (all, mine) = notes.supportFragmentManager.fragments.let { it.first { f -> f is StudyNoteAllFragment } to it.first { f -> f is StudyNoteMyFragment } }
        val up = writeNote(notes, "今天学会了倾听")
        idleUntil("note published") { up.isFinishing }
        back(notes)
        // A published note appears in both the all-notes and my-notes lists, each holding only
        // that note.
        idleUntil("note in all notes") { notes(all) == listOf("今天学会了倾听") }
        idleUntil("note in my notes") { notes(mine) == listOf("今天学会了倾听") }
        tapTab(notes, 1)   // 我的笔记
        val row = rows(mine.requireView().findViewById(R.id.recyclerView))[0]
        assertEquals("学习笔记", text(row.findViewById(R.id.tvTitle)))
        tap(row.findViewById(R.id.ivDelete))
        // The delete asks for confirmation through an XPopup confirm button on the notes activity.
        tap(notes.findViewById(XR.id.xpopup_tv_confirm))
        // The removal must reach both lists, not just the one the delete was tapped in.
        idleUntil("note deleted") { notes(mine).isEmpty() && notes(all).isEmpty() }
    }

    @Test
    fun studyNoteNeedsContent() {
        // Content of spaces only is refused, so the editor stays open.
        val up = writeNote(studyNotes(), "  ")
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast())
        assertTrue(!up.isFinishing)
    }
}
