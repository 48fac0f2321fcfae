package uni.huilefu.bean

/**
 * 评价
 */
data class PublicPunchCard21EvaluationBean(
    val list: MutableList<PublicPunchCard21EvaluationData>
)
