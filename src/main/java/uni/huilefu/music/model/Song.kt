package uni.huilefu.music.model

/** One playlist entry. duration is in milliseconds, dataPath is the audio url, mImg the cover url. */
class Song {
    var title: String? = null
    var artist: String? = null
    var duration: Long = 0
    var dataPath: String? = null
    @get:JvmName("getmImg")
    @set:JvmName("setmImg")
    var mImg: String? = null
}
