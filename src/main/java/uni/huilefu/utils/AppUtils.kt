/*
 * Small static helpers for an Android app, all kept in a companion object: resource lookup, unit
 * conversion, screen-density override, click throttling, date and duration formatting, file and
 * asset reading, network checks and confirm dialogs. Most helpers take their Context from
 * BaseActivity.activity, so they need that static to hold a live activity when called. The helpers
 * that take a Context parameter avoid that dependency. Shared mutable state is limited to the
 * click and exit timestamps and the two cached system densities. setCustomDensity rewrites the
 * display metrics that dp2px, sp2px, px2dp and px2sp later read, so their results change after it
 * runs.
 */
package uni.huilefu.utils

import android.app.ActivityManager
import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentCallbacks
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.AssetManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapRegionDecoder
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build
import android.util.Base64
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import com.lxj.xpopup.XPopup
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStreamReader
import java.net.URLEncoder
import java.nio.charset.Charset
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern

import kotlin.system.exitProcess

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.bean.JinGoodAdviceData
import uni.huilefu.bean.Mp3Listener
import uni.huilefu.bean.VideoListener

class AppUtils {
    companion object {
        /**
         * Density of the display before any override. 0f means setCustomDensity has not captured
         * it yet, and that call uses this to register its callback only once.
         */
        private var mSystemDensity: Float = 0f
        /**
         * Font-scaled density before any override. It is refreshed whenever the user changes the
         * system font scale, so the next setCustomDensity keeps the user's text scaling.
         */
        internal var mSystemScaledDensity: Float = 0f
        /**
         * Time of the previous isFastClick call in epoch millis. Each call overwrites it, whatever
         * the result.
         */
        private var lastClickTime: Long = 0L
        private const val MIN_CLICK_DELAY_TIME: Int = 400

        /**
         * Time of the last back press that only showed the exit hint. Starting at 0 makes the
         * first press always take the hint branch.
         */
        private var exitTime: Long = 0

        /**
         * Needs two calls within 2000 ms to quit. The first call shows a hint toast, stores the
         * time and returns false. A second call inside the window finishes every tracked activity
         * and ends the process, so it never returns.
         */
        fun exit(): Boolean {
            if (System.currentTimeMillis() - exitTime <= 2000) {
                ActivityCollector.finishAll()
                exitProcess(0)
            } else {
                ToastUtil.showShortToast(BaseActivity.activity.getString(R.string.string_click_two_exit))
                exitTime = System.currentTimeMillis()
                return false
            }
        }
        /**
         * 获取颜色
         *
         */
        @JvmStatic
        fun getColor(color: Int): Int {
            return ContextCompat.getColor(BaseActivity.activity, color)
        }
        /**
         * 获取String
         *
         */
        @JvmStatic
        fun getString(str: Int): String {
            return BaseActivity.activity.resources.getString(str)
        }
        /**
         * 转成bitmap
         *
         */
        fun strToBitmap(str:String): Bitmap? {
            // Base64.decode throws IllegalArgumentException on malformed input, and that exception
            // is not caught here.
            val bytes = Base64.decode(str, Base64.DEFAULT)
            // An empty decode result means there is nothing to draw, so the user gets a retry
            // toast and the caller gets null.
            if (bytes.isEmpty()){
               ToastUtil.showShortToast(getString(R.string.string_img_code_fail_retry_please))
                return null
            }
            // BitmapFactory returns null when the bytes are not a decodable image, so a non-null
            // result from the check above can still be null here.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        }

        /**
         * textView左边添加图片
         * @param textView
         * @param res
         */
        fun textViewSetDrawLeft(textView: TextView, res: Int) {
            // The drawable keeps its intrinsic size. Passing null for the top, right and bottom
            // slots clears any drawables already set there.
            val drawable: Drawable = BaseActivity.activity.resources.getDrawable(res)
            textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        }

        /**
         * Forces a density so the screen width always measures 360 dp. Call it before the activity
         * inflates views, because the new values affect only dimensions resolved afterwards.
         */
        fun setCustomDensity(activity: AppCompatActivity, application: Application) {
            val appDisplayMetrics = application.resources.displayMetrics
            // Captures the system values only on the first call, before any override. Later calls
            // would otherwise read back the overridden values.
            if (mSystemDensity == 0f) {
                mSystemDensity = appDisplayMetrics.density
                mSystemScaledDensity = appDisplayMetrics.scaledDensity
                // Keeps mSystemScaledDensity in step with changes the user makes to the system
                // font size. The callback stays registered for the life of the application.
                application.registerComponentCallbacks(object : ComponentCallbacks {
                    override fun onConfigurationChanged(newConfig: Configuration) {
                        if (newConfig.fontScale > 0) {
                            mSystemScaledDensity = application.resources.displayMetrics.scaledDensity;
                        }
                    }

                    override fun onLowMemory() {

                    }

                })
            }
            // Integer division, so the density is whole: a 1080 px wide screen gives 3, a 720 px
            // screen gives 2, and a 1440 px screen gives 4.
            val targetDensity = appDisplayMetrics.widthPixels / 360
            // Keeps the user's font ratio. For example, a system density of 2.75 with
            // scaledDensity 3.025 (ratio 1.1) and a target of 3 gives 3.3.
            val targetScaleDensity = targetDensity * (mSystemScaledDensity / mSystemDensity)
            val targetDpi = 160 * targetDensity;
            // Both the application and the activity metrics are overwritten. Resources resolved
            // through either context then agree on the same density.
            appDisplayMetrics.density = targetDensity.toFloat();
            appDisplayMetrics.scaledDensity = targetScaleDensity.toFloat();
            appDisplayMetrics.densityDpi = targetDpi;

            val activityDisplayMetrics = activity.resources.displayMetrics
            activityDisplayMetrics.density = targetDensity.toFloat();
            activityDisplayMetrics.scaledDensity = targetScaleDensity.toFloat();
            activityDisplayMetrics.densityDpi = targetDpi;
        }

        /**
         * 防止快速点击,
         *
         * @return
         */
        @JvmStatic
        fun isFastClick(): Boolean {
            // Returns true when at least MIN_CLICK_DELAY_TIME ms have passed since the previous
            // call, and false otherwise. For example, calls at 0, 300 and 800 ms give true (the
            // first time), false, then true (500 ms after the last call).
            var flag = false;
            val currentClickTime= System.currentTimeMillis()
            if ((currentClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
                flag = true;
            }
            lastClickTime = currentClickTime
            return flag;
        }

        @JvmStatic
        fun isMobile(mobile: String): Boolean {
            // matches() requires the whole string, so the input must be exactly 11 digits: a
            // three-digit prefix from the listed groups followed by 8 digits. For example,
            // "13812345678" passes, while a leading "+86" or any spaces make it fail.
            val p = Pattern.compile("^(13[0-9]|15[012356789]|17[013678]|18[0-9]|14[57]|19[89]|166)[0-9]{8}");
            val m = p.matcher(mobile);
            return m.matches();
        }

        /**
         * 判断服务是否开启
         */
        fun isServiceAlive(serviceName: String): Boolean {
            var isWork = false;
            val myAM =
                BaseActivity.activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Looks at no more than 100 running services. A service beyond that count is reported
            // as not running.
            val myList = myAM.getRunningServices(100);
            if (myList.size <= 0) {
                return false;
            }
            for (i in 0 until myList.size) {
                val mName = myList.get(i).service.className.toString();
                // Compares against the fully qualified class name, case-sensitively.
                if (mName.equals(serviceName)) {
                    isWork = true;
                    break;
                }
            }
            return isWork;
        }

        /**
         * 获取屏幕高度(px)
         */
        @JvmStatic
        fun screenHeight(): Int {
            // Reads the default display's metrics. These can exclude system bars, so the height
            // may be less than the physical panel.
            val wm = BaseActivity.activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val dm = DisplayMetrics()
            wm.defaultDisplay.getMetrics(dm)
            return dm.heightPixels
        }

        /**
         * 获得屏幕宽度
         *
         * @return
         */
        @JvmStatic
        fun screenWidth(): Int {
            val wm = BaseActivity.activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val dm = DisplayMetrics()
            wm.defaultDisplay.getMetrics(dm)
            return dm.widthPixels
        }
        @JvmStatic
        fun dp2px(dpVal: Float): Int {
            // The result is truncated, not rounded. At density 3, 10.5 dp gives 31.5, which
            // becomes 31.
            val px = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dpVal,
                BaseActivity.activity.resources.displayMetrics
            )
            return px.toInt()
        }

        /**
         * sp转px
         */
        fun sp2px(spVal: Float): Int {
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                spVal,
                BaseActivity.activity.resources.displayMetrics
            ).toInt()
        }

        /**
         * px转dp
         */
        fun px2dp(pxVal: Float): Float {
            // Uses the current density, which includes any override made by setCustomDensity.
            val scale = BaseActivity.activity.resources.displayMetrics.density
            return pxVal / scale
        }

        /**
         * px转sp
         */
        fun px2sp(pxVal: Float): Float {
            // Divides by the font-scaled density, so the result depends on the user's font size
            // setting.
            return pxVal / BaseActivity.activity.resources.displayMetrics.scaledDensity
        }

        /**
         * 获取版本名称
         *
         * @return
         */
        @JvmStatic
        fun getVersion(): String {
            val pm = BaseActivity.activity.getPackageManager()
            // Looks up this app's own package, so it is expected to be found.
            val packageInfo = pm.getPackageInfo(BaseActivity.activity.getPackageName(), 0)
            val version = packageInfo.versionName
            return version
        }

        /**
         * 获取版本号
         *
         * @return
         */
        @JvmStatic
        @Throws(PackageManager.NameNotFoundException::class)
        fun getVersionCode(): Int {
            val pm = BaseActivity.activity.getPackageManager()
            val packageInfo = pm.getPackageInfo(BaseActivity.activity.getPackageName(), 0)
            // The integer versionCode field of the package info.
            val versionCode = packageInfo.versionCode
            return versionCode
        }

        fun copeTxt(txt: String) {
            val cmb = BaseActivity.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // "cope" is only the clip's label. The copied text is txt.
            val clip = ClipData.newPlainText("cope", txt)
            cmb.setPrimaryClip(clip)
        }

        /**
         * 判断文件夹是否存在，不存在则创建
         *
         * @param fileName
         * @return
         */
        fun fileIsExist(fileName: String): Boolean {
            val file = File(fileName)
            // Returns true when anything already exists at the path, even a plain file. Otherwise
            // it creates the directory and any missing parents, and returns whether that worked.
            if (file.exists()) return true
            return  file.mkdirs()
        }

        fun isNetwork(): Boolean {
            val manager =
                BaseActivity.activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // No active network yields false before availability is checked.
            val info: NetworkInfo = manager.activeNetworkInfo ?: return false
            return info.isAvailable

        }

        fun isWIFIConnectivity(): Boolean {
            val cm =
                BaseActivity.activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Returns false when the platform has no Wi-Fi network info, so the !! below runs only
            // on a non-null value.
            val mWifi: NetworkInfo? = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) ?: return false
            return mWifi!!.isConnected
        }

        fun durationToString(duration: Int): String {
            // Takes milliseconds. For example, 125000 gives min 2 and sec 5, which format as
            // "02:05". Minutes are not wrapped into hours, so 3700000 gives "61:40".
            val min = duration / 1000 / 60
            val sec = duration / 1000 % 60
            return StringBuilder().let {
                // Adds a leading zero so values under 10 still take two characters.
                if (min < 10) {
                    it.append(0)
                }
                it.append(min).append(':')
                if (sec < 10) {
                    it.append(0)
                }
                it.append(sec)
            }.toString()
        }

        /**
         * 手机号加密
         * @param str
         * @return
         */
        fun strChangeMi(str: String): String {
            val sb = StringBuilder()
           // Empty and one-character input both become a single "*".
           if (str.isEmpty()||str.length==1){
               return "*"
           }
            // Two-character input keeps the first character and masks the second, so "ab" becomes
            // "a*".
            if (str.isNotEmpty() && str.length <= 2) {
                val ca = str.toCharArray()
                return ca[0].toString() + "*"
            }
            // Adds one star for each character between the first and the last, which is length − 2
            // stars.
            for (i in str.length - 2 downTo 1) {
                sb.append("*")
            }
            // Keeps the first and last characters and appends a space. For example, "13812345678"
            // becomes "1*********8 ", with nine stars.
            return "" + str.subSequence(0, 1) + sb + str.subSequence(str.length - 1, str.length) + " "
        }

        /**
         * 获取当前时间
         * @return
         */
        fun getDataStr(): String {
            // Uses the device's default time zone and locale.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val dateStr: String = dateFormat.format(Date())
            return dateStr
        }
        fun getDataStrYMD(): String {
            val dateFormat = SimpleDateFormat("yyyyMMddHHmmss")
            val dateStr: String = dateFormat.format(Date())
            return dateStr
        }

        /**
         * Formats epoch milliseconds in the default time zone. SimpleDateFormat accepts a Long
         * here because it is a Number.
         */
        fun getDataStr(time: Long, pattern: String = "yyyy-MM-dd HH:mm:ss"): String {
            val dateFormat = SimpleDateFormat(pattern)
            return dateFormat.format(time)
        }

        /**
         * 将 yyyy-MM-dd'T'HH:mm:ss (GMT) 转为 yyyy-MM-dd HH:mm:ss
         * @param oldDate
         * @return
         */
        fun dealDateFormat(oldDate: String): String {
            var date1: Date? = null
            var date2: Date? = null
            try {
                val formatter1 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                // The input is read as GMT, so the resulting Date holds the matching UTC instant.
                formatter1.timeZone = TimeZone.getTimeZone("GMT")
                date1 = formatter1.parse(oldDate)
                val formatter2 = SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.UK)
                // Date.toString renders in the device default zone, so the final string shows the
                // device's local time rather than GMT.
                date2 = formatter2.parse(date1.toString())
                val formatter3 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                return formatter3.format(date2)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Reached only when any step in the try throws, so callers get "" for input that
            // cannot be parsed.
            return ""
        }

        fun getTime(time: String, pattern: String = "yyyy-MM-dd HH:mm:ss"):String?{
            val format = SimpleDateFormat(pattern)
            return     try {
                   // Returns the parsed instant as epoch milliseconds in string form. Input that
                   // does not match the pattern gives null.
                   val date = format.parse(time)
                  "${date.time}"
            } catch (e: ParseException) {
                null
            }
        }
        fun getTimeToString(time: Long,pattern: String = "yyyy-MM-dd HH:mm:ss"):String{
            val simpleDateFormat = SimpleDateFormat(pattern)
            val date = Date(time)
            return simpleDateFormat.format(date)
        }

        /**
         * 返回两个日期之差 -- 天数（加一）
         * @param startDate--起始日期 yyyy-MM-dd HH:mm:ss
         * @param endDate--终点日期 yyyy-MM-dd HH:mm:ss
         * @return
         */
        fun getDay(startDate:String,endDate:String):Long{
            val stringStartDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(startDate).time //获得startDate时间的毫秒数
            val stringEndDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(endDate).time //获得endDate时间的毫秒数

            // Whole days are counted by truncating, then one is added. For example, 48 hours apart
            // gives 3 and 36 hours apart gives 2. Unparseable input throws ParseException to the
            // caller.
            return  (stringEndDate-stringStartDate)/1000/60/60/24+1
        }


        /**
         * 设置图片
         *
         * @param resource
         * @param imageView
         */
        fun setBitmapToImg(resource: Bitmap, imageView: ImageView) {
            // Height of each horizontal strip that is decoded separately.
            val FIXED_LENGTH = 3000 //分割后的最大长度
            try {
                val baos: ByteArrayOutputStream = ByteArrayOutputStream()
                resource.compress(Bitmap.CompressFormat.PNG, 100, baos);
                val bis: ByteArrayInputStream = ByteArrayInputStream(baos.toByteArray())
                //图片以流形式输入到内存
                val decoder = BitmapRegionDecoder.newInstance(bis, true)
                val width = decoder.width
                val height = decoder.height
                val options: BitmapFactory.Options = BitmapFactory.Options()
                // For example, a height of 7500 gives 2 full strips and a remainder of 1500. The
                // strips then cover rows 0–3000, 3000–6000 and 6000–7500.
                val totalCount = height / FIXED_LENGTH
                val mod = height % FIXED_LENGTH
                val bitmaps = ArrayList<Bitmap?>()
                val rect = Rect()
                // Images shorter than one strip skip region decoding, and the passed bitmap is
                // used as the only piece.
                if (totalCount == 0) {
                    bitmaps.add(resource)
                } else {
                    for (i in 0 until totalCount) {
                        // Kotlin indexed-set syntax for Rect.set(left, top, right, bottom). It
                        // selects full width and rows i·3000 to (i+1)·3000.
                        rect[0, i * FIXED_LENGTH, width] = (i + 1) * FIXED_LENGTH
                        val bitmap = decoder.decodeRegion(rect, options)
                        bitmaps.add(bitmap)
                    }
                    // The last partial strip runs from the end of the last full strip to the
                    // bottom of the image.
                    if (mod > 0) {
                        rect[0, totalCount * FIXED_LENGTH, width] = height
                        val bitmap = decoder.decodeRegion(rect, options)
                        bitmaps.add(bitmap)
                    }
                }
                // The canvas is the full original size, so the strips are redrawn into one bitmap
                // of the same dimensions.
                var result =    Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                // 生成画布
                val canvas = Canvas(result)
                val paint = Paint()
                var mTop = 0
                // mTop moves down by each piece's height, so the strips stack without gaps or
                // overlap. Null pieces are skipped.
                for (bitmap in bitmaps) {
                    if (bitmap != null) {
                        canvas.drawBitmap(bitmap, 0f, mTop.toFloat(), paint)
                        mTop += bitmap.height
                        // Each piece is recycled after it is drawn into result. That includes the
                        // passed bitmap when it was used as the only piece.
                        bitmap.recycle()
                    }
                }
                imageView.setImageBitmap(result)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }


        @JvmStatic
        fun px2dp(mContext: Context, convertValue: Float): Int {
            val scale: Float = mContext.getResources().getDisplayMetrics().density;
            // Adds 0.5 before truncating, which rounds to the nearest integer. For example, 100 px
            // at density 3 gives 33.33 + 0.5, which becomes 33.
            return ( convertValue / scale+0.5f).toInt()
        }

        @JvmStatic
        fun px2sp(mContext: Context,convertValue: Float):Int{
           return  ( convertValue / mContext.resources.displayMetrics.scaledDensity+0.5f).toInt()
        }

        /**
         * sp转px
         * @param mContext 上下文
         * @param convertValue 传进来的sp值
         * @return 返回sp对应像素
         */
        @JvmStatic
        fun sp2px(mContext: Context,convertValue: Float): Int {
            // Rounds to nearest. For example, 14 sp at scaledDensity 2.75 gives 38.5 + 0.5, which
            // becomes 39.
            return ( convertValue * mContext.resources.displayMetrics.scaledDensity+0.5f).toInt()
        }

        @JvmStatic
        fun sp2px(convertValue: Float,mContext: Context): Int {
            // This overload is told apart from the one above only by parameter order, and it
            // truncates. The same 14 sp at 2.75 gives 38 here.
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                convertValue,
                mContext.resources.displayMetrics
            ).toInt()
        }

        @JvmStatic
        fun getScreenSize(mContext: Context): IntArray {
            // Returns the width in index 0 and the height in index 1, using the given context
            // rather than BaseActivity.activity.
            val wm = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val dm = DisplayMetrics()
            wm.defaultDisplay.getMetrics(dm)
            return intArrayOf(dm.widthPixels, dm.heightPixels)
        }

        @JvmStatic
        fun isWxAPPInstalled(context: Context): Boolean {
            var  wxApiEntryActivityApi = WXAPIFactory.createWXAPI(context, null)
            // The SDK object must be registered before the install check. A toast is shown only
            // when the app is missing.
            wxApiEntryActivityApi.registerApp("YOUR_WX_APP_ID")
            val wxAppInstalled = wxApiEntryActivityApi.isWXAppInstalled
            if (!wxAppInstalled) {
                ToastUtil.showShortToast("微信没有安装")
            }
            return wxAppInstalled
        }

        @JvmStatic
        fun warningMP3Dialog(
            activity: BaseActivity,
            res: String,
            statusListener: Mp3Listener,
            data: JinGoodAdviceData
        ) {
            // The dialog can be closed only with its buttons, because outside touches and the back
            // key are ignored.
            XPopup.Builder(activity).dismissOnTouchOutside(false).dismissOnBackPressed(false)
                .asConfirm("", res, "取消", "确定",
                    {
                        statusListener.onPlayMp3(data)
                    }, {
                        statusListener.onCancelMp3()
                    }, false)
                .show()
        }

        @JvmStatic
        fun warningVideoDialog(
            activity: BaseActivity,
            res: String,
            statusListener: VideoListener,
            data: JinGoodAdviceData
        ) {
            XPopup.Builder(activity).dismissOnTouchOutside(false).dismissOnBackPressed(false)
                .asConfirm("", res, "取消", "确定",
                    {
                        statusListener.onPlayVideo(data)
                    }, {
                        statusListener.onCancelVideo()
                    }, false)
                .show()
        }

        @JvmStatic
        fun calculateTime(time:Int): String {
            // Takes seconds. For example, 125 gives 2 minutes and 5 seconds, shown as "02:05", and
            // 600 gives "10:00". Minutes are not wrapped into hours.
            if(time >= 60){
                val minter = time/60
                var temp = time%60
                if(minter in 0..9){
                    if (temp in 0..9){
                        return "0" + minter + ":" +"0"+ temp
                    }else{
                        return "0" + minter + ":" + temp}
                }else{
                    if (temp in 0..9){
                        return minter.toString() + ":" +"0"+ temp
                    }else{
                        return minter.toString() + ":" + temp}
                }

            }else if (time<60){
                // Under a minute, the value is padded to "00:ss". For example, 7 gives "00:07" and
                // 42 gives "00:42".
                var temp = ""
                temp = if (time in 0..9){
                    "00:0" + time
                }else{
                    "00:$time"
                }
                return temp
            }
            return ""
        }
        /**
         * 将秒数格式化为 分/秒
         */
        @JvmStatic
        fun calculateTime2(time:Long): String {
            // For example, 125 seconds gives "02分05". This branch has no seconds unit after the
            // second count.
            if(time >= 60){
                val minter: Long = time / 60
                val temp: Long = time % 60
                 val  str  =  if(minter in 0..9){
                    if (temp in 0..9){
                        "0" + minter + "分" +"0"+ temp
                    }else{
                        "0" + minter + "分" + temp}
                }else{
                    if (temp in 0..9){
                        minter.toString() + "分" +"0"+ temp
                    }else{
                        minter.toString() + "分" + temp}
                }

                 return str

            }else if (time<60){
                // Under a minute, the output has a space and a seconds unit. For example, 7 gives
                // "07 秒" and 42 gives "42 秒".
                return if (time in 0..9){
                    "0" + time + " " + "秒"
                }else{
                    time.toString() + " " + "秒"
                }

            }
           return ""
        }

        /**
         * 将文件读取为byte数组返回
         *
         */
        @JvmStatic
        fun getBytes(filePath: String?): ByteArray? {
            val file = File(filePath)
            try {
                // Reads the whole file into memory in chunks of 1000 bytes. read returns −1 at end
                // of file, which ends the loop.
                val `in` = FileInputStream(file)
                val out = ByteArrayOutputStream(1000)
                val b = ByteArray(1000)
                var n: Int
                n = `in`.read(b)
                while (n != -1) {
                    out.write(b, 0, n)
                    n = `in`.read(b)
                }
                `in`.close()
                out.close()
                return out.toByteArray()
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            // Reached only when the file is missing or a read fails.
            return null
        }

        /**
         * url编码
         */
         fun urlEncoded(paramString: String?): String {
            // Both null and empty input give "".
            return if ((paramString != null) && (paramString != "")) {
                try {
                    // Encodes as UTF-8 form data, so spaces become "+" and other reserved
                    // characters become %XX. For example, "a b" gives "a+b".
                    val str = URLEncoder.encode(String(paramString.toByteArray(), Charset.forName("UTF-8")), "UTF-8")
                    str
                } catch (e: Exception) {
                    e.printStackTrace()
                    ""
                }

            } else ""
        }

        fun getStatusBarHeight(context: Context): Int {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // Looks up the platform's status-bar dimension by name. An id of 0 means it was
                // not found, and the method then returns 0.
                val resourceId: Int = context.resources.getIdentifier("status_bar_height", "dimen", "android")

                val sizeOne = if (resourceId > 0) context.resources.getDimensionPixelSize(resourceId) else 0
                return sizeOne
            }
            // At or below API 18, a fixed 85 is returned without any lookup.
            return 85
        }
        fun checkNotifySetting(context: Context?): Boolean{
            // A null context throws at !! before the check.
            val notificationManagerCompat: NotificationManagerCompat = NotificationManagerCompat.from(context!!)
            return notificationManagerCompat.areNotificationsEnabled()
        }

        fun startNotificationSetting(context: Context ){
            try {
                // Puts the package extras under both the newer and the older key names, so the app
                // notification settings screen can read whichever its version expects.
                val intent = Intent()
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
                intent.putExtra("android.intent.extra.CHANNEL_ID", context.applicationInfo.uid)
                intent.putExtra("app_package", context.packageName)
                intent.putExtra("app_uid", context.applicationInfo.uid)
                context.startActivity(intent)
            }catch (e: Exception){
                e.printStackTrace()
                try {
                    // Fallback when the notification settings screen cannot be started. It opens
                    // the general app details page for this package instead.
                    val intent = Intent()
                    intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                    val uri: Uri? = Uri.fromParts("package",context.packageName, null)
                    intent.data = uri;
                    context.startActivity(intent)
                }catch ( e1: Exception){
                    e.printStackTrace()
                }
            }
        }

        fun getJsonStr(context: Context, fileName: String?): String {
            val stringBuilder = StringBuilder()
            val assetManager: AssetManager = context.assets
            var bf: BufferedReader? = null
            try {
                // Only IOException is caught, so a null fileName fails at !! and the exception
                // propagates to the caller.
                bf = BufferedReader(InputStreamReader(assetManager.open(fileName!!)))
                var line: String?
                while (bf.readLine().also { line = it } != null) {
                    stringBuilder.append(line)
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                try {
                    bf?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            // A missing asset returns "".
            return stringBuilder.toString()
        }

        fun getSevenDate(): MutableList<String> {
            val lastSevenDay: MutableList<String> = ArrayList()
            val calendar: Calendar =
                Calendar.getInstance()
            // Calendar fields are read in the UTC+8 zone.
            calendar.timeZone = TimeZone.getTimeZone("GMT+8:00")
            //得到当前的日期
            lastSevenDay.add(getDataStr(System.currentTimeMillis(),"yyyy-MM-dd"))

            // Runs 6 times, so the list ends with 7 entries.
            for (i in 1 until 7) {
                logE("TTTT","-----$i")
                // Moving by DAY_OF_MONTH rolls over into the next month and year.
                calendar.add(Calendar.DAY_OF_MONTH, 1)
                val year = calendar.get(Calendar.YEAR)
                val month = calendar.get(Calendar.MONTH) + 1
                var day = calendar.get(Calendar.DAY_OF_MONTH)
                //关键：当day大于这个月的最大天数时，day应该等于这个月的最大天数
                val maxDay = MaxDayFromDay_OF_MONTH(year, month)
                // The calendar moves one day each pass, so on the 28th of a 30-day month the list
                // runs on into the next month: 29, 30, 01, 02, 03.
                if (day > maxDay) {
                    day = maxDay
                }
                //在这里输出需要的日期，也可以加入到list里面
                logE("TTTT", year.toString() + "-" + (if (month < 10) "0$month" else month) + "-" + (if (day < 10) "0$day" else day) + "-----${i}")
                lastSevenDay.add(year.toString() + "-" + (if (month < 10) "0$month" else month) + "-" + (if (day < 10) "0$day" else day))
            }
            return lastSevenDay
        }

        /**
         * Delegates to getCurrentDay. The JVM name avoids a clash with that function's
         * getter-style name, both of which Java would otherwise see as getCurrentDay().
         */
        val currentDay: Int @JvmName("currentDayP") get() = getCurrentDay()
        fun getCurrentDay(): Int {
            val calendar = Calendar.getInstance()
            // Returns today's day of month as seen in UTC+8, from 1 to 31.
            calendar.timeZone = TimeZone.getTimeZone("GMT+8:00")
            val year = calendar[Calendar.YEAR]
            val day = calendar[Calendar.DAY_OF_MONTH]
            //关键：当day大于这个月的最大天数时，day应该等于这个月的最大天数
            val maxDay = MaxDayFromDay_OF_MONTH(year, 1)
            if (day > maxDay) {
             return MaxDayFromDay_OF_MONTH(year, 1)
            }
            return day
        }
        /**
         * 获取某年某月的最大天数，可用于上面
         * @param y
         * @param m
         * @return
         */
        private fun MaxDayFromDay_OF_MONTH(y: Int, m: Int): Int {
            // clear() resets every field, so only the given year and month decide the result, on
            // day 1.
            val cal = Calendar.getInstance()
            cal.clear()
            cal[Calendar.YEAR] = y
            // Calendar months are zero-based, so m is 1–12. For example, m = 2 gives 29 in a leap
            // year and 28 otherwise.
            cal[Calendar.MONTH] = m - 1 //月份初始化为0~11
            return cal.getActualMaximum(Calendar.DATE)
        }

        fun get7date(): MutableList<String> {
            val lastSevenDay: MutableList<String> = ArrayList()
            val calendar = Calendar.getInstance()
            calendar.timeZone = TimeZone.getTimeZone("GMT+8:00")
            // dft has no zone set, so dates print in the device default zone even though calendar
            // uses UTC+8.
            val dft = SimpleDateFormat("yyyy-MM-dd")
            lastSevenDay.add(dft.format(calendar.time))//得到当前的日期
            for (i in 1 until 7) {
                // Adds one day per pass, giving today plus the next six days: 7 strings in total.
                calendar.add(Calendar.DATE, 1)
                //在这里输出需要的日期，也可以加入到list里面
                lastSevenDay.add(dft.format(calendar.time))

            }
            return lastSevenDay
        }

        /**
         * 获取今天是星期几
         */
        fun getWeek():String{
            // Calendar's DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), and is mapped here to
            // the Chinese weekday name.
            var week :Int = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
               return when(week){
                    1->{"星期日"}
                    2->{"星期一"}
                    3->{"星期二"}
                    4->{"星期三"}
                    5->{"星期四"}
                    6->{"星期五"}
                    7->{"星期六"}
                    else->""

                }
        }
        /**
         * 获取今天是星期几（0为星期日）
         */
        val week2:String get(){
            // Returns the weekday as "0" for Sunday up to "6" for Saturday.
            val week =  Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
            return when(week){
                1->{"0"}
                2->{"1"}
                3->{"2"}
                4->{"3"}
                5->{"4"}
                6->{"5"}
                7->{"6"}
                else->""

            }
        }
        fun getWeek3():String{
            val  cal:Calendar =  Calendar.getInstance()
            logE("ttt","cal[Calendar.DAY_OF_WEEK] === "+cal[Calendar.DAY_OF_WEEK])
            // Gives the same mapping as week2 by subtracting 1 from DAY_OF_WEEK, so Sunday is "0".
            val weekDay=cal[Calendar.DAY_OF_WEEK] - 1
            return when( weekDay){
                0 ->{"0"}
                1->{"1"}
                2->{"2"}
                3->{"3"}
                4->{"4"}
                5->{"5"}
                6->{"6"}
                else->""

            }

        }

        /**
         * 获取当前小时 (kk, 1~24)
         */
        fun getHours():String{
       // "kk" counts hours 1–24, so the midnight hour prints as "24", not "00". For example, 00:30
       // gives "24" and 13:10 gives "13".
       return    SimpleDateFormat("kk", Locale.getDefault())
                .format(System.currentTimeMillis())
        }
    }
}
