/*
 * Immutable value pair of an agent flag and an integer base id.
 */
package uni.huilefu.bean

data class AgentBean(
    val isAgent: Boolean,
    val baseId: Int
)
