package uni.huilefu.bean

/**
 * Wraps a single start date, kept as a raw string value.
 */
data class BeautifulTimeOrAddressStartDate(
    val start_date: String
)
