package uni.huilefu.bean

/**
 * Holds exactly one non-null C55 entry; equality follows that entry's data-class equality.
 */
data class AiNengRenShengData(
    val C55: AiNengRenShengC55
)
