/*
 * Request body for one submitted answer; u_id defaults to Globals.USER_ID when each instance is
 * built.
 */
package uni.huilefu.bean

import uni.huilefu.Globals

data class AnimalGangsAnswerParam(
    val r_id: String,
    val c_id: String,
    val rank:String,
    val answer:String,
    val use_time:Int = 0,
    val u_id:String = Globals.USER_ID
)
