/*
 * Groups three lists under backtick-quoted numeric property names; the `6` list holds untyped
 * elements.
 */
package uni.huilefu.bean

data class ZhuanChangData(
    val `11`: List<ZhuangChangX11>,
    val `6`: List<Any>,
    val `9`: List<ZhuanChangX9>
)
