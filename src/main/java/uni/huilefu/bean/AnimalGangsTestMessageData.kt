/*
 * One test question with its answer options, its position by rank and the branch and total counts.
 */
package uni.huilefu.bean

data class AnimalGangsTestMessageData(
    //答案
    val answer: List<AnimalGangsTestMessageAnswer>,
    //课程序号
    val curriculum_id: String,
    //章节id
    val id: String,
    //题目序号
    val rank: Int,
    //题目内容
    val topic: String,
    //题目类型
    val type: Int,
    val branch: Int,
    val total: Int
)
