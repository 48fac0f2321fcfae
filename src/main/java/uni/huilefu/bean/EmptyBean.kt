/*
 * Wraps a single required string field named empty, and nothing else.
 */
package uni.huilefu.bean

data class EmptyBean(
    val empty: String,
)
