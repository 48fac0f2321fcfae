package uni.huilefu.music.model

/** The playlist shared by the music screens and MusicHkService. */
object SongsCollector {
    /** Songs added through addHKSong since the last reset to 0; the first one replaces the old list. */
    @JvmStatic
    var addSongNum = 0

    @JvmStatic
    var songsList: MutableList<Song> = ArrayList()

    @JvmStatic
    fun size() = songsList.size

    @JvmStatic
    fun getSong(i: Int): Song = songsList[i]

    @JvmStatic
    fun addHKSong(song: Song) {
        if (addSongNum == 0) songsList.clear()
        songsList.add(song)
        addSongNum++
    }
}
