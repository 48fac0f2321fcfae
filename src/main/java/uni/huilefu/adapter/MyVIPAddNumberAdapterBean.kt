package uni.huilefu.adapter

/**
 * Row model for MyVIPAddNumberAdapter; isSelect is its only mutable field.
 */
data class MyVIPAddNumberAdapterBean(val id: Int, val name: String, var isSelect: Boolean)
