/*
 * Holds a page of MusicListData items and a total; nothing here ties total to list.size.
 */
package uni.huilefu.bean

import java.util.ArrayList

data class MusicListBean(
    val list: ArrayList<MusicListData>,
    val total: Int
)
