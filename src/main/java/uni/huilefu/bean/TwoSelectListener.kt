/*
 * Callback contract with three handlers, each receiving the selected position as an Int.
 */
package uni.huilefu.bean

interface TwoSelectListener {
    fun selectOne(position: Int)
    fun selectTwo(position: Int)

    fun selectThree(position: Int)
}
