package uni.huilefu.bean

/**
 * List and Sum keep their capitalised names; Sum is an Int, while order price is Double.
 */
data class BeautifulCourseProfitData(
    val List: BeautifulCourseProfitList,
    val Sum: Int
)
