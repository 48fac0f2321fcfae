/*
 * Carries only the lesson id for a sign-in query.
 */
package uni.huilefu.bean

data class SignQueryParam(
    val lessonId: Int
)
