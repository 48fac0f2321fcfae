/*
 * Carries only an integer payment id, so equality compares that id.
 */
package uni.huilefu.bean

data class BeautifulConfirmationParam(
    val paymentId: Int
)
