/*
 * Bundles order lines, contact details and an integer pay type into one order request.
 */
package uni.huilefu.bean

data class CreateBookOrderParam(
    val details: List<CreateBookOrderDetailsData>,
    val order: CreateBookOrderOrderData,
    val payType: Int,
)
