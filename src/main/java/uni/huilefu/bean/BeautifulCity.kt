package uni.huilefu.bean

/**
 * Describe 组合城市
 */
data class BeautifulCity(
    val list: MutableList<BeautifulCityBean>
)
