/*
 * Groups answers, archive entries and lessons with an isAnswered flag into one immutable value.
 */
package uni.huilefu.bean

data class HomeDetailData(val answer:List<HomeDetailAnswer>,
                          val archive:List<HomeDetailArchive>,
                          val isAnswered:Boolean,
                          val lessonList:List<HomeDetailLesson>)
