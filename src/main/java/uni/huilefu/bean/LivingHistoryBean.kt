/*
 * Holds a live entry's id, name and integer price as a plain value type.
 */
package uni.huilefu.bean

data class LivingHistoryBean(
    val liveId: Int,
    val liveName: String,
    val price: Int
)
