/*
 * Holds one nullable id string, with generated equals, hashCode and copy.
 */
package uni.huilefu.bean

data class AddOilMessage(
    val id: String?
)
