/*
 * One answer option for a question; select and isFail are mutable flags that start false.
 */
package uni.huilefu.bean

data class AnimalGangsTestMessageAnswer(
    //学生测试答案
    val answer: String,
    val id: Int,
    //测试选项
    val option: String,
    //1正确2错误
    val is_correct: Int,
    var select: Boolean = false,
    var isFail: Boolean = false
)
