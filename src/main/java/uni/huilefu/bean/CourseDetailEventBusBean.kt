/*
 * Carries an integer flag and id together; both are fixed at construction.
 */
package uni.huilefu.bean

class CourseDetailEventBusBean constructor(val flag:Int, val id:Int) {
}
