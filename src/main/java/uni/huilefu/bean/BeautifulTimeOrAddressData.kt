/*
 * Holds the region choices and start date choices as two lists.
 */
package uni.huilefu.bean

data class BeautifulTimeOrAddressData(
    val regionList: List<BeautifulTimeOrAddressRegion>,
    val startDateList: List<BeautifulTimeOrAddressStartDate>
)
