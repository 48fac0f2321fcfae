/*
 * Each kind of video carries the label matched against VideoPlayerActivity's TYPE extra, and the
 * declaration order sets the index that is sent.
 */
package uni.huilefu.ui

enum class VpTYPE(val des:String) {
    XUE_PAI("学派介绍"),
    XUE_SHO("学说介绍"),
    DAO_SHO("导师介绍");
}
