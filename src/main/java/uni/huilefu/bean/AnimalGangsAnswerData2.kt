/*
 * Answer payload; u_id takes Globals.USER_ID's value at each construction unless passed.
 */
package uni.huilefu.bean

import uni.huilefu.Globals

data class AnimalGangsAnswerData2(
  val c_id: String,
  val use_time: String,
  val user_topic: List<AnimalGangsListParam>,
  val u_id: String = Globals.USER_ID
)
