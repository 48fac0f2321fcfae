/*
 * Bundles six lists of sections and slides; two of them hold untyped Any elements.
 */
package uni.huilefu.bean

data class HomeData(
    val sectionFree: List<SectionFree>,
    val slides: List<Slide>,
    val 名师讲堂: List<Any>,
    val 家庭教育: List<FamilyEducationSection>,
    val 爱能人生: List<AiNengRenShengSection>,
    val 职场智库: List<Any>
)
