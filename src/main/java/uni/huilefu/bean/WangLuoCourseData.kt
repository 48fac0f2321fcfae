package uni.huilefu.bean

/** A course section as served by wangLuoCourse: the same shape as CourseDetailContentX. */
typealias WangLuoCourseData = CourseDetailContentX
