/*
 * Holds one past test attempt: the course, its timing, the wrong-answer count and the outcome.
 */
package uni.huilefu.bean

class AnimalGangsHistory(
    //错题数
    val branch:Int,
    val create_time:String,
    val curriculum:String,
    val curriculum_id:Int,
    val id:Int,
    //1测试成功,0未测试成功
    val is_success:Int,
    val use_time:String,
    val wrong_topic:String,
)
