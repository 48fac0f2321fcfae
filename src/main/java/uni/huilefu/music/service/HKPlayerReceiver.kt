/*
 * Relays notification-bar button presses to the music service. onReceive maps each of five action
 * strings to a numeric command and rebroadcasts it with the action "MusicService.ACTTION_CONTROL"
 * and a "command" extra. A null intent, a null context or an unrecognised action sends nothing.
 */
package uni.huilefu.music.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import uni.huilefu.utils.logE

class HKPlayerReceiver : BroadcastReceiver() {
    companion object {
        // 通知栏下一个按钮
        const val PLAY_NEXT = "PLAY_NEXT"
        // 通知栏上一个按钮
        const val PLAY_PRE = "PLAY_PRE"
        // 通知栏暂停播放
        const val PLAY_PAUSE = "play_pause"
        // 通知栏开始播放
        const val PLAY_PLAY = "PLAY_PLAY"
        // 关闭通知栏的消息
        const val PLAY_CLOSE = "PLAY_CLOSE"

    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // The checks run one after another, but an action equals at most one constant, so at most
        // one broadcast goes out per intent.
        if (intent?.action == PLAY_NEXT) {
            logE("player", "通知栏点击了下一首")
            context?.sendBroadcastOnCommand(5)

        }
        if (intent?.action == PLAY_PRE) {
            logE("player", "通知栏点击了上一首")
            context?.sendBroadcastOnCommand(4)
        }
        if (intent?.action == PLAY_PAUSE) {
            logE("player", "通知栏点击了暂停")
            context?.sendBroadcastOnCommand(1)
        }
        if (intent?.action == PLAY_PLAY) {
            logE("player", "通知栏点击了开始")
            context?.sendBroadcastOnCommand(3)
        }
        if (intent?.action == PLAY_CLOSE) {
            logE("player", "关闭通知")
            context?.sendBroadcastOnCommand(12)
        }
    }

    /**
     * 发送广播动作
     */
    private fun Context.sendBroadcastOnCommand(command: Int) {
        val intent = Intent("MusicService.ACTTION_CONTROL")
        intent.putExtra("command", command)
        // The "number" extra is added only for command 0, which no branch above passes, so every
        // broadcast from this receiver carries only "command".
        if (command == 0) {
            intent.putExtra("number", MusicHkService.getCurrent_number())
        }
        sendBroadcast(intent)
    }
}
