/*
 * Keeps an editable copy of a family archive and keeps it in step with the server.
 * editFamilyMessageData loads the archive, copies the first entry's fields into the view model's
 * string properties and publishes the whole response on editFamilyMessageDataLV. Each editor (city
 * picker, text input dialog, birthday date picker, sex list and image upload) changes one property
 * and then calls update. update sends all properties as one JSON body and, on success, reloads the
 * archive, so after every saved edit the fields and LiveData are refreshed from the server's
 * reply.
 */
package uni.huilefu.viewmodel

import android.app.DatePickerDialog

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.google.gson.Gson
import com.lxj.xpopup.XPopup

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.zhanjiashu.library.RegionPicker

import java.util.Calendar

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus

import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.EventBusBean
import uni.huilefu.bean.FamilyMessageArchive
import uni.huilefu.bean.FamilyMessageData
import uni.huilefu.bean.StatusBean
import uni.huilefu.bean.UpdateFamilyMessageParam
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.imageProcess.MyTakePhoto

class EditFamilyMessageViewModel (private val activity: BaseActivity) : ViewModel() {
    val editFamilyMessageDataLV = MutableLiveData<FamilyMessageData>()

    /**
     * 家庭档案接口
     */

    var childSex: String = ""
    /**
     * These strings hold the current archive values; update always sends all of them, so an edit
     * to one field resends the others as they were last loaded or set.
     */
    var wx: String = ""
    var attr1: String = ""
    var childName: String = ""
    var childAge: String = ""
    var fatherName: String = ""
    var fatherPhone: String = ""
    var motherName: String = ""
    var motherPhone: String = ""
    var headImg: String = ""
    var attr2: String = ""
    var attr3: String = ""
    var attr4: String = ""
    var attr5: String = ""
    var createDatetime: String = ""
    var familyUserId: String = ""
    var remark: String = ""

    /**
     * show is forwarded to BaseObserver; the reload that update triggers uses the default false.
     */
    fun editFamilyMessageData(show:Boolean = false) {
        RetrofitFactory.INSTANCE.getService(APIService::class.java).editFamilyMessageData()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<FamilyMessageData>(activity,"",show) {

                override fun onSuccess(t: BaseResp<FamilyMessageData>) {
                    // archive is asserted non-null with !!.
                    val l = t.data.archive!!
                    val listTemp = mutableListOf<FamilyMessageArchive>()
                    // The counter lets only the entry at index 0 into listTemp, so listTemp holds
                    // at most one archive: with three members only the first is copied, and with
                    // none the fields keep their old values.
                    var i = 0
                    for (archive in l) {
                        val index = i++
                        if (index == 0) { // 忽略后面家庭成员响应，只取第一个响应的值
                            listTemp.add(archive)
                        }
                    }

                    for (archive in listTemp) {
                        // Only these ten fields are copied; attr2 to attr5, createDatetime,
                        // familyUserId and remark are not taken from the response.
                        headImg = archive.headImg
                        childSex = archive.childSex
                        wx = archive.wx
                        attr1 = archive.attr1
                        childName = archive.childName
                        childAge = archive.childAge
                        fatherName = archive.fatherName
                        fatherPhone = archive.fatherPhone
                        motherName = archive.motherName
                        motherPhone = archive.motherPhone
                    }

                    // The full response is posted even when the archive list was empty.
                    editFamilyMessageDataLV.postValue(t.data)
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                }

            })
    }

    /**
     * 选择城市
     */
    fun selectCity() {
        val pri = RegionPicker(activity)
        pri.setOnAddressPickSuccessListener {
            // Province, city and district are joined without a separator, and the result is saved
            // straight away through update.
            attr1 = it.province+it.city+it.district
            update()
        }
        pri.show()
    }

    /**
     * 编辑dialog
     */
    fun editDialog(type: Int, editTextHint: String){
        XPopup.Builder(BaseActivity.activity).autoOpenSoftInput(true)
            .isRequestFocus(false)
            .asInputConfirm("", null, null,
                editTextHint
            ) { text ->
                when(type){
                    1 -> childName = text
                    2 -> fatherName = text
                    3 -> fatherPhone = text
                    4 -> motherName = text
                    5 -> motherPhone = text
                    6 -> wx = text
                }
                // update runs for every confirmed input, including a type outside 1 to 6 that
                // changed no field.
                update()
            }.show()
    }

    /**
     * 宝宝生日
     */
    fun birthday(){
        val cal=Calendar.getInstance()
        // The picker opens on the current date; its month is zero-based, so one is added, and
        // month and day below 10 are zero-padded, e.g. month index 2 and day 7 become 03 and 07 in
        // a year-MM-dd string.
        DatePickerDialog(BaseActivity.activity, { _, i, i1, i2
            ->
            childAge = "$i-${if(i1+1 in 1..9) "0${i1+1}" else i1+1 }-${if(i2 in 1..9) "0${i2}" else i2 }"
            update()
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(
            Calendar.DAY_OF_MONTH
        )
        ).show()
    }

    /**
     * 编辑宝宝性别
     */
    fun sex(){
        XPopup.Builder(BaseActivity.activity).asCenterList("", arrayOf("男", "女"), null
        ) { position, text ->
            when (position) {
                // Positions 0 and 1 match the two list entries, and the stored value is the same
                // text shown in the list.
                0 -> childSex = "男"
                1 -> childSex = "女"
            }

            update()
        }.show()

    }

    /**
     * 更新档案
     */
    fun update(updateImg:Boolean = false) {
        // All seventeen properties are serialized with Gson into one application/json body.
        RetrofitFactory.INSTANCE.getService(APIService::class.java).updateFamilyMessageData(RequestBody.create(
            "application/json".toMediaTypeOrNull(), Gson().toJson(
                UpdateFamilyMessageParam(
                    attr1,
                    attr2,
                    attr3,
                    attr4,
                    attr5,
                    childAge,
                    childName,
                    childSex,
                    createDatetime,
                    familyUserId,
                    fatherName,
                    fatherPhone,
                    headImg,
                    motherName,
                    motherPhone,
                    remark,
                    wx
                )
            ).toString()
        ))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({t: StatusBean ->
                if(updateImg){
                    // Only the image upload passes updateImg as true, so only then is the new
                    // headImg broadcast on the EventBus with code 17.
                    EventBus.getDefault().post(EventBusBean(17, headImg))
                }

                // Reloading after each save replaces the local fields with the server's values and
                // re-posts them to the LiveData; errors go to an empty handler, so a failed save
                // is not reported.
                editFamilyMessageData()
            }, { })
    }

    /**
     * 编辑图片
     */
    fun upLoadImage(img:String){
        // img is handed to MyTakePhoto.getNetImage; on success the returned URL becomes headImg
        // and update(true) saves and broadcasts it, while on failure nothing changes.
        MyTakePhoto.getNetImage(img, object : MyTakePhoto.ResultListener {

            override fun onSuccess(imgUrl: String) {
                headImg = imgUrl
                update(true)
            }

            override fun onFailure(message: String) {
            }
        })
    }


    class EditFamilyMessageViewModelFactory(private val mActivity: BaseActivity) :
        ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is not consulted: whatever class is requested, an
            // EditFamilyMessageViewModel is built around mActivity and cast unchecked to T.
            return EditFamilyMessageViewModel(mActivity) as T
        }
    }

}
