/*
 * Plain class rather than a data class, so it has no generated equals or copy; token defaults to
 * Globals.USER_TOKEN, read anew at each construction, and type defaults to 1.
 */
package uni.huilefu.bean

import uni.huilefu.Globals

class GrowTrainData(
    val token: String = Globals.USER_TOKEN,
    val type: Int = 1
)
