/*
 * Holds one order's amount, contact details, dates, identifiers, memos and status; the Any-typed
 * delivery and express fields have no fixed type, so readers must check or cast them.
 */
package uni.huilefu.bean

data class BookOrderData(
    val amount: Double,
    val contactAddress: String,
    val contactAddressId: String,
    val contactName: String,
    val contactPhone: String,
    val createDate: String,
    val deliveryDate: Any,
    val deliveryMemo: Any,
    val deliveryUserId: Any,
    val expressCompanyName: Any,
    val expressNumber: Any,
    val orderDetail: Any,
    val orderId: String,
    val purchaseMemo: String,
    val purchaseUserId: Int,
    val status: String,
    val statusName: String
)
