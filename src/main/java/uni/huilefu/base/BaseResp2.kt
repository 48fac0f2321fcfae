/*
 * Carries just a status code and a rel flag from a response.
 */
package uni.huilefu.base

data class BaseResp2(val status: Int, val rel: Boolean)
