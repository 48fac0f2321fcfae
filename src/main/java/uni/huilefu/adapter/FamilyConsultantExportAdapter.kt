/*
 * Binds family consultant entries with a round head image from attr1, an optional tvLike label
 * from attr2 and an optional name. Tapping the collection view calls favorite, which posts the
 * consultant's userId as JSON. The request runs on an IO thread and its reply is handled on the
 * main thread. On success the item is marked as a favourite and every row is rebound.
 */
package uni.huilefu.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import uni.huilefu.R
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.FamilyConsultantData
import uni.huilefu.bean.FamilyConsultantFavoriteAddParam
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.click
import uni.huilefu.utils.gone
import uni.huilefu.utils.visible
import uni.huilefu.utils.glide.GlideUtil

class FamilyConsultantExportAdapter :
    BaseQuickAdapter<FamilyConsultantData, BaseViewHolder> {

    constructor(res: Int, list: MutableList<FamilyConsultantData>) : super(res, list)

    override fun convert(holder: BaseViewHolder, item: FamilyConsultantData) {
        holder.getView<ImageView>(R.id.ivHead).run {
            GlideUtil.loadCircleImage(
                context,
                item.attr1,
                this
            )
        }
        holder.getView<TextView>(R.id.tvLike).run {
            // Both branches set visibility because rows are reused: a label hidden for an empty
            // value must be shown again for the next item that has one.
            if (!item.attr2.isNullOrEmpty()) {
                visible()
                text = item.attr2
            } else {
                gone()
            }
        }
        holder.getView<TextView>(R.id.tvName).run {
            if (!item.name.isNullOrEmpty()) {
                visible()
                text = item.name
            } else {
                gone()
            }
        }
        holder.getView<View>(R.id.tvCollection).click {
            favorite(item)
        }
    }

    /**
     * The request body is a JSON object carrying only zxsId, which is the item's userId as a
     * string.
     */
    fun favorite(item: FamilyConsultantData) {
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .familyConsultantFavoriteAdd(
                info = RequestBody.create(
                    "application/json".toMediaTypeOrNull(),
                    Gson().toJson(
                        FamilyConsultantFavoriteAddParam(
                            zxsId = item.userId.toString()
                        )
                    ).toString()
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object :
                BaseObserver<String>() {
                override fun onSuccess(t: BaseResp<String>) {
                    // The flag is changed on the list's own item object. notifyDataSetChanged then
                    // rebinds all rows, since the item's position is not tracked here.
                    item.favorite = true
                    notifyDataSetChanged()
                }

                // Failures leave the item's favorite flag unchanged.
                override fun onFailure(error: Throwable, isNetWorkError: Boolean) {

                }
            })
    }
}
