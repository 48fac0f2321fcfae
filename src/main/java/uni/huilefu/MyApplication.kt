/*
 * Sets up process-wide services when the app starts. It installs MultiDex when the base context is
 * attached, then in onCreate loads the saved login state, configures the shared video player, and
 * starts crash reporting from the Globals settings. It also keeps one video cache proxy on the
 * application instance, created on first request through StaticParams.getProxy and reused
 * afterwards.
 */
package uni.huilefu

import android.content.Context

import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication

import com.danikula.videocache.HttpProxyCacheServer
import com.dueeeke.videoplayer.ijk.IjkPlayerFactory
import com.dueeeke.videoplayer.player.VideoViewConfig
import com.dueeeke.videoplayer.player.VideoViewManager
import com.tencent.bugly.crashreport.CrashReport

import uni.huilefu.utils.SharedPreferencesUtil

class MyApplication : MultiDexApplication() {
    object StaticParams {
        fun getProxy(
            context: Context
        ): HttpProxyCacheServer {
            // The cast throws ClassCastException if the manifest's application class is not
            // MyApplication.
            val app = context.applicationContext as MyApplication
            return if (app.proxy == null) {
                val newProxy = app.newProxy()
                app.proxy = newProxy
                newProxy
            } else {
                app.proxy!!
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        SharedPreferencesUtil.getLoginState(this)
        // Video views use the Ijk player factory and do not autoplay on mobile networks.
        VideoViewManager.setConfig(
            VideoViewConfig.newBuilder()
                .setPlayerFactory(IjkPlayerFactory.create())
                .setPlayOnMobileNetwork(false)
                .build()
        )
        CrashReport.initCrashReport(
            getApplicationContext(),
            Globals.CRASH_APP_ID,
            Globals.HAVE_CRASH
        )
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // attachBaseContext runs before onCreate, so secondary dex files are available before any
        // code in onCreate runs.
        MultiDex.install(this)
    }

    private var proxy: HttpProxyCacheServer? = null

    private fun newProxy(): HttpProxyCacheServer {
        // The cap is 1024*1024*1024 = 1,073,741,824 bytes (1 GiB), computed as an Int and then
        // widened to Long. The cache also keeps at most 30 files.
        return HttpProxyCacheServer.Builder(this)
            .maxCacheSize((1024 * 1024 * 1024).toLong())
            .maxCacheFilesCount(30).build()
    }
}
