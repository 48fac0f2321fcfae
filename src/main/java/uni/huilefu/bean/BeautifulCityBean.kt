/*
 * City record that doubles as a multi-item list entity, taking its view type from the mutable key
 * field.
 */
package uni.huilefu.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * Describe 城市
 */
data class BeautifulCityBean(
    val code: Int,//城市编码
    val flag: Int,
    val id: Int,
    val name: String,//城市名称
    val pid: Int,//上级省级市级ID
    val simname: String,
    val type: Int,
    var key: String
):MultiItemEntity{
    override val itemType: Int get() {
        // Evaluated on every read: key "#" yields 0, "HOT" yields 1, anything else -1.
        return if (key=="#"){
            0
        }else if(key=="HOT"){
            1
        }else{
            -1
        }
    }

}
