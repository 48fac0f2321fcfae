package uni.huilefu.utils.fileDownload

/** Download progress, reported on the main thread. */
interface JsDownloadListener {
    fun onStartDownload(length: Long)

    /** Bytes written so far. */
    fun onProgress(progress: Int)

    /** Percent written, 0..100. */
    fun onPercentageProgress(progress: Int)

    fun onFail(errorInfo: String)
}
