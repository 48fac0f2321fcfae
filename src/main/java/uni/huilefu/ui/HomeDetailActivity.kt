/*
 * Shows one child's profile and enrolled courses, loaded through HomeDetailViewModel for the id
 * passed in the intent. initView builds the view model and starts loadData. onObserve fills the
 * views each time dataLV emits. setImg supplies fixed background and avatar images when there is
 * no archive entry or no head image.
 */
package uni.huilefu.ui

import android.content.Intent
import androidx.lifecycle.ViewModelProviders
import kotlinx.android.synthetic.main.activity_home_detail.*
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.glide.GlideUtil
import uni.huilefu.viewmodel.HomeDetailViewModel

class HomeDetailActivity : BaseActivity() {

    private lateinit var mViewModel: HomeDetailViewModel
    private val topBackground = "https://static-a.example/apk/image/home_detail_background.png"

    companion object{
        private const val ID = "ID"
        fun getInstance(i:Int)= with(activity){
            val intent = Intent(activity,HomeDetailActivity::class.java)
            intent.putExtra(ID,i)
            startActivity(intent)
        }
    }

    override fun setTitle() = AppUtils.getString(R.string.string_my_home_detail)

    override fun setLayoutId() = R.layout.activity_home_detail

    override fun initView() {
        // The factory gets the activity and the intent's ID extra, which is -1 when no ID was
        // passed.
        mViewModel = ViewModelProviders.of(this, HomeDetailViewModel.HomeDetailFactory(activity, intent.getIntExtra(ID,-1)))
            .get(HomeDetailViewModel::class.java)
        mViewModel.loadData()
    }

    override fun wingetListener() {
    }

    override fun onObserve() {
        super.onObserve()
        mViewModel.dataLV.observe(this){
            it.run {
                if (archive.isNullOrEmpty()){
                    setImg()
                }else{
                    // only the first archive entry is shown
                    archive.filterIndexed{ i,_ -> i == 0}.forEach {
                        tvChildName.text = it.childName
                        tvChildSex.text = it.childSex
                        tvChildBirthday.text = it.childAge
                        tvFatherName.text = it.fatherName
                        tvFatherPhone.text = it.fatherPhone
                        tvMotherName.text = it.motherName
                        tvMotherPhone.text = it.motherPhone
                        tvMainContactor.text = it.wx
                        tvCity.text = it.attr1
                        if (it.headImg.isNullOrEmpty()){
                            setImg()
                        }else{
                            // The same head image is used twice: cropped to a circle for the
                            // avatar and blurred for the page background.
                            GlideUtil.loadCircleImage(activity,it.headImg,ivHead)
                            GlideUtil.blurTransformation(activity,it.headImg,ivBackground)
                        }
                    }
                }
                // Builds a numbered course list with no trailing newline. For example, courses A
                // and B give "1、A\n2、B". An empty lessonList leaves tvCourse blank.
                val buffer = StringBuffer()
                lessonList.forEachIndexed { index,it ->
                    buffer.append("${index+1}、${it.course_name}")
                    if (index != lessonList.size-1){
                        buffer.append("\n")
                    }
                }
                tvCourse.text = buffer
            }
        }
    }

    /**
     * This is the fallback when there is no archive entry or no head image: a fixed background
     * picture plus a default avatar.
     */
    fun setImg(){
        GlideUtil.loadImage(activity,topBackground,ivBackground)
        GlideUtil.loadCircleImage(activity,"https://static-b.example/touxiang.png",ivHead)
    }
}
