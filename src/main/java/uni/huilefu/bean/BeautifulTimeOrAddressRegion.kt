package uni.huilefu.bean

/**
 * Pairs a numeric region id with its short display name string.
 */
data class BeautifulTimeOrAddressRegion(
    val id: Int,
    val simName: String
)
