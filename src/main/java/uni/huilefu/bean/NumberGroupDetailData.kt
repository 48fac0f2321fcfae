/*
 * Bundles the basic-info, catalogue and member lists that make up one group's detail.
 */
package uni.huilefu.bean

data class NumberGroupDetailData(
    val basicInf: List<NumberGroupDetailBasicInf>,
    val catalogueList: List<NumberGroupDetailCatalogue>,
    val memberInf: List<NumberGroupDetailMemberInf>
)
