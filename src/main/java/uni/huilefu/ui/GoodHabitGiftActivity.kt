/*
 * Edits and publishes a gift entry for the target id that getInstance passes in. initView builds
 * the view model and requests the existing gift data, and the giftListLV observer then fills in
 * the count, text, selected type and album. The view model holds the shared state (num, mList,
 * mAlbumList and their adapters), which the click handlers change and read. Photo picking runs
 * through the view model's take-photo object, so the state-saving, activity-result and permission
 * callbacks are forwarded to it.
 */
package uni.huilefu.ui

import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import org.devio.takephoto.model.TImage
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.click
import uni.huilefu.viewmodel.GoodHabitGiftViewModel

//打赏
class GoodHabitGiftActivity : BaseActivity() {
    private lateinit var mViewModel: GoodHabitGiftViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // mViewModel is lateinit, so it must already be assigned by initView at this point, or
        // this access throws.
        mViewModel.getTakePhoto()?.onCreate(savedInstanceState)
    }
    override fun setTitle(): String {
        return AppUtils.getString(R.string.string_publish_gift)
    }

    override fun initView() {
        // The header keeps a 2:1 ratio; a 1080-pixel-wide screen gives 1080 by 540.
        val width = AppUtils.screenWidth()
        val rl = findViewById(R.id.rlParent) as RelativeLayout
        rl.layoutParams.width = width
        rl.layoutParams.height = width / 2

        mViewModel = ViewModelProviders
            .of(this, GoodHabitGiftViewModel.GoodHabitGiftViewModelFactory(BaseActivity.activity))
            .get(GoodHabitGiftViewModel::class.java)
        mViewModel.initRecycle(findViewById(R.id.recyclerView) as RecyclerView)
        mViewModel.initAlbumRecycle(findViewById(R.id.rvAlbum) as RecyclerView)

        // A missing extra requests the list for target id 0.
        mViewModel.giftList(intent.getIntExtra(TARGET_ID, 0))
    }
    override fun wingetListener() {
        findViewById<TextView>(R.id.tvCut).setOnClickListener {
            // The count never drops below 1: at 1 a tap does nothing, and at 3 it becomes 2. There
            // is no upper limit on adding.
            if(mViewModel.num<=1){
                return@setOnClickListener
            }
            mViewModel.num --
            findViewById<TextView>(R.id.tvNum).setText(mViewModel.num.toString())
        }
        findViewById<TextView>(R.id.tvAdd).setOnClickListener {
            mViewModel.num ++
            findViewById<TextView>(R.id.tvNum).setText(mViewModel.num.toString())
        }
        findViewById<TextView>(R.id.tvCancelBut).click { finish() }
        findViewById<TextView>(R.id.tvAddBut).click {
            // With no picture, only the text is published.
            if(mViewModel.mAlbumList.isEmpty()){
                mViewModel.publish(targetId =intent.getIntExtra(TARGET_ID,0),
                    content =findViewById<EditText>(R.id.edContent).text.toString())
            }
            else {
                // Only the first album entry is used.
                mViewModel.mAlbumList.filterIndexed { index, tImage ->
                    index == 0
                }.forEach {
                    // A path containing "http" is published as it is, without upload; any other
                    // path goes through upLoadImage with the same target and text.
                    if(  it.originalPath.contains("http")){
                        mViewModel.publish(targetId =intent.getIntExtra(TARGET_ID,0),
                            content =findViewById<EditText>(R.id.edContent).text.toString())
                    }else
                    mViewModel.upLoadImage(headImg = it.originalPath,targetId =intent.getIntExtra(TARGET_ID,0),
                        content =findViewById<EditText>(R.id.edContent).text.toString())
                }
            }
        }

    }

    override fun onObserve() {
        super.onObserve()
        mViewModel.editTextLV.observe(this, {
            findViewById<EditText>(R.id.edContent).hint = it.placeholder
        })
        // The result overwrites the count, the text and defaultNum, so user edits made before it
        // arrives are replaced.
        mViewModel.giftListLV.observe(this, Observer { data ->
            findViewById<TextView>(R.id.tvNum).setText(data.num.toString())
            findViewById<EditText>(R.id.edContent).setText(data.name)
            mViewModel.defaultNum =data.num
            // Only the item whose index equals data.type is selected, and every other item is
            // cleared; type 2 selects the third item.
            mViewModel.mList.forEachIndexed { index, value ->
                value.select  =index == data.type
            }
            mViewModel.mAdapter?.notifyDataSetChanged()
            // An empty image leaves the current album untouched; otherwise the album is reduced to
            // that one image.
            if (data.image.isNotEmpty()) {
                mViewModel.mAlbumList.clear()
                mViewModel.mAlbumList.add(TImage.of(data.image, TImage.FromType.CAMERA))
                mViewModel.mAlbumAdapter?.setImages(mViewModel.mAlbumList)
            }
        })
    }

    /**
     * The take-photo state is saved before super so it goes into the same bundle.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        mViewModel.getTakePhoto()?.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
    }

    /**
     * Picker and camera results reach the take-photo object before the base handling.
     */
    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        mViewModel.getTakePhoto()?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        mViewModel.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
    /**
     * Returns the view model's list itself, so changes made through it change the album state.
     */
    fun getList():ArrayList<TImage>{
        return mViewModel.mAlbumList
    }
    override fun setLayoutId(): Int {
        return R.layout.activity_good_habit_gift
    }
    companion object{
        private const val TARGET_ID = "TARGET_ID"
        fun getInstance(targetId:Int){
            val intent = Intent(BaseActivity.activity, GoodHabitGiftActivity::class.java)
            intent.putExtra(TARGET_ID, targetId)
            BaseActivity.activity.startActivity(intent)
        }
    }
}
