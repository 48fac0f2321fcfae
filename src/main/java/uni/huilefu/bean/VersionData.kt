/*
 * Immutable version record; id and validity are non-null Any.
 */
package uni.huilefu.bean

data class VersionData(
    val creationDatetime: String,
    val forceUpdate: String,
    val id: Any,
    val url: String,
    val validity: Any,
    val version: Int
)
