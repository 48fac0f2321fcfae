package uni.huilefu.bean

/**
 * Every field is a String, including branch, which is an Int in AnimalGangsHistory.
 */
class AnimalGangsListParam(
//题目
    val topic:String,
    //正确答案
    val answer:String,
//用户做的答案
    val user_answer:String,
//错题数
    val branch:String
)
