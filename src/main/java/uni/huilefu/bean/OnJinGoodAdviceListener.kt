/*
 * Single click callback with a type code, position and JinGoodAdviceData, plus a MediaPlayer that
 * defaults to null.
 */
package uni.huilefu.bean

import android.media.MediaPlayer

interface OnJinGoodAdviceListener {
    fun onClick(type: Int,position: Int,data: JinGoodAdviceData,mPlayer: MediaPlayer?=null)
}
