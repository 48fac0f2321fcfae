/*
 * On a successful response it shows the popup with the returned icon list. The popup's callback
 * edits the view model's list in place and then refreshes its adapter.
 */
package uni.huilefu.viewmodel

import com.lxj.xpopup.XPopup
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.GoodHabitMannerImageBean
import uni.huilefu.bean.Habit
import uni.huilefu.dialog.GoodHabitAddTargetPopup

/**
 * Receives the icons for a habit entry and opens GoodHabitAddTargetPopup on them. Confirming adds a
 * new entry (index -1) or changes the entry at index.
 */
class LoadImageObserver(
    private val viewModel: GoodHabitAddTargetDetailViewModel,
    private val index: Int,
    private val bean: Habit?
) : BaseObserver<GoodHabitMannerImageBean>(BaseActivity.activity) {

    override fun onSuccess(t: BaseResp<GoodHabitMannerImageBean>) {
        // A missing data field or list shows nothing.
        val list = t.data?.list ?: return
        XPopup.Builder(BaseActivity.activity)
            .asCustom(GoodHabitAddTargetPopup(BaseActivity.activity, index, bean, list) { position, image, name ->
                if (position == -1) {
                    // The name is passed in the first and fifth positions and the image in the
                    // third; the other two are empty.
                    viewModel.mList.add(Habit(name, "", image, "", name))
                } else if (position < viewModel.mList.size) {
                    viewModel.mList[position].apply {
                        this.image = image
                        content = name
                        title = name
                    }
                }
                viewModel.getAdapter()?.notifyDataSetChanged()
            })
            .show()
    }

    override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
    }
}
