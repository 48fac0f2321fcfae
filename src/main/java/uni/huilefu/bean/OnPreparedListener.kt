/*
 * Callback that receives a non-null MediaPlayer through onPrepared.
 */
package uni.huilefu.bean

import android.media.MediaPlayer

interface OnPreparedListener {
    fun onPrepared(mPlayer: MediaPlayer)
}
