package uni.huilefu.utils.pay

/** The result map of Alipay's PayTask.payV2: resultStatus ("9000" = paid), result and memo. */
class ALiPayResult(raw: Map<String?, String?>?) {
    private val values = raw ?: emptyMap()

    fun getResultStatus(): String = values["resultStatus"] ?: ""

    fun getResult(): String = values["result"] ?: ""

    fun getMemo(): String = values["memo"] ?: ""
}
