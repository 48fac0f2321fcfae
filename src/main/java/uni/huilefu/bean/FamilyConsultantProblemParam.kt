/*
 * Request parameters for a paged problem query; pageNumber defaults to 1 and pageSize to 20.
 */
package uni.huilefu.bean

class FamilyConsultantProblemParam(
        val pageNumber: Int = 1,
        val zxsUserId: String = "",
        val pageSize: Int = 20
)
