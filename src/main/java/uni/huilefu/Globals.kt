/*
 * Holds app-wide constants and mutable session state in one companion object, so Kotlin code and
 * Java code reach them as static members without creating an instance. The const values are
 * inlined at compile time: storage keys, fixed JSON strings, course ids, page sizes and URLs. The
 * var fields are shared state that any caller can overwrite, and every other reader sees the new
 * value for the rest of the process. The storage paths are computed once, when the companion
 * object is first initialized.
 */
package uni.huilefu

import android.os.Environment

import uni.huilefu.bean.ShareCourse

/**
 * The class itself is never meant to carry state; everything lives in the companion object below.
 */
class Globals {
    companion object {
        /**
         * 默认头像
         */
        const val DEFAULT_AVATAR = "https://assets-a.example/touxiang.png"
        /**
         * 启用状态 true正式版  false测试版 请注意按照自己需求修改
         */
        const val HAVE_LOG = false // 是否启用log
        /**
         * Passed as the third argument to CrashReport.initCrashReport in MyApplication.onCreate.
         */
        const val HAVE_CRASH = true // 是否启用crash
        /**
         * Passed as the second argument to CrashReport.initCrashReport in MyApplication.onCreate.
         * Changing it changes which crash report target receives reports.
         */
        const val CRASH_APP_ID = "YOUR_BUGLY_APP_ID" // crash 的appId
        /**
         * 定义基础数据内存的key
         */
        @JvmField
        var USER_ID = "0"  //用户Id
        @JvmField
        var USER_PID = ""
        @JvmField
        var USER_TOKEN = "" //用户token
        @JvmField
        var USER_NAME = "" // 用户 账号
        /**
         * Unlike the other profile fields, which start empty, the nickname has a non-empty
         * default, so readers get displayable text until something assigns it.
         */
        @JvmField
        var USER_NICKNAME = "用户名" // 用户 昵称
        @JvmField
        var USER_MOBILE = "" // 用户 电话
        @JvmField
        var USER_SEX = "" // 用户性别
        @JvmField
        var USER_AVATAR = "" // 用户 头像
        @JvmField
        var USER_GENERALIZE_CODE = ""//推广码
        /**
         * 分享
         */
        @JvmField
        var shareCourses: MutableList<ShareCourse> = ArrayList()
        /**
         * The share list is a single ArrayList created with the companion object. Anything added
         * to it from one screen is visible to every other reader until it is cleared or replaced.
         */
        @JvmField
        var shareBaseUrl = ""

        var UTHORIZATION = ""//授权信息

        var USER_IDENTITY = 0

        /**
         * 微信appId
         */
        const val WEI_XIN_APP_ID = "YOUR_WEIXIN_APP_ID"
        /**
         * 微信号
         */
        const val WX_NUMBER = "ExampleWx01"
        /**
         * 支付宝
         */
        const val ZHI_FU_BAO_APP_ID = "YOUR_ALIPAY_APP_ID" //支付宝id

        /**
         * 用于存贮用户信息的 key
         */
        const val FINE_PARENTS_STORAGE = "FINE_PARENTS_STORAGE"
        const val LOGIN_RIGHT_TREATY = "LOGIN_RIGHT_TREATY"
        /**
         * 存储首页数据 以及 缓存的 key
         */
        const val MAIN_MAIN_PAGE_CACHE = "MAIN_MAIN_PAGE_CACHE" //缓存首页信息的key
        const val MAIN_INDEX_INFO_CACHE = "MAIN_INDEX_INFO_CACHE" //缓存其它首页信息的key
        const val MAIN_ANRS_CACHE = "MAIN_ANRS_CACHE" //缓存答案信息的key
        /**
         * 图书购物车
         */
        const val SAVE_BOOK_CART = "SAVE_BOOK_CART"
        //保存路径
        var SAVE_IMAGE_PATH = Environment.getExternalStorageDirectory().path+"/images"
        /**
         * Both paths are built as the external storage root plus a fixed folder, for example
         * "<root>/huiDownload". Because they are vars, a caller can repoint them after startup.
         */
        var HUILEFU_SAVE_PATH = Environment.getExternalStorageDirectory().path+"/huiDownload"
        const val APK_NAME = "HUILEFU_V"
        /**
         * 邀请微信好友
         */
        const val FAMILY_CONSULT_IMAGE_URL = "https://assets-b.example/image/comcode.jpg"
        /**
         * 本地文件名
         */
        const val CITY_JSON = "all_city.json"
        /**
         * 加号用户地址
         */
        const val ADD_FAMILY_PHOTO = "https://assets-a.example/jiating.png"
        const val AINENGYANJIANGJIA_OFFICIAL = "https://assets-c.example/apk/image/official.jpeg"
        /**
         * 情侣教育
         */
        const val COURSE_19 = 19
        /**
         * 二胎教育
         */
        const val COURSE_25 = 25
        /**
         * 爱能 硬件
         */
        const val COURSE_98 = 98
        /**
         * 爱能微聊
         */
        const val COURSE_85 = 85
        /**
         * 母子 day
         */
        const val MING_QIAN_ID = 65
        /**
         * 能量 品牌
         */
        const val NENG_LIANG_ID = 66
        /**
         * 保存圈子
         */
        const val CIRCLE_SAVE_JSON = "CIRCLE_SAVE_JSON"
        /**
         * 默认加载数据
         */
        const val LOADING_LIMIT_DATA = 10

        /**
         * Alternative page size to LOADING_LIMIT_DATA (10), for lists that load 20 items at a
         * time.
         */
        const val LOADING_LIMIT_DATA_20 = 20
        /**
         * 保存 书
         */
        const val BOOK_SAVE_JSON = "BOOK_SAVE_JSON"
        /**
         * 理我地图 标志
         */
        const val MAP_LOCATION_TAG = "#"
        /**
         * 哪个板块需要显示 打卡
         */
        const val IS_SHOW_PUBLIC_PUNCH_CARD_21 = "IS_SHOW_PUBLIC_PUNCH_CARD_21"
        /**
         * 保存服务 播放音乐
         */
        const val INTENT_MUSIC_NOTIFICATION = "INTENT_MUSIC_NOTIFICATION"
        /**
         * Holds a fully qualified class name as a plain string. Renaming or moving that service
         * class will not update this value.
         */
        const val MUSICE_SERVICE_PATH = "uni.huilefu.music.service.MusicHkService"
        /**
         * Global playback flag, false at startup. It only changes when some caller assigns it.
         */
        @JvmField
        var MUSIC_PLAYING = false

        /**
         * 自由体验 定义的 几个课程的 二级分类
         */
        const val ALL_CATEGORIES_FRAGMENT_TITLE = "{\"theMap\":[{\"name\":\"爱能人生\",\"couId\":\"5\"},{\"name\":\"生命能量\",\"couId\":\"9\"},{\"name\":\"家庭教育\",\"couId\":\"2\"}]}"
        /**
         * 学堂课程 定义的 几个课程的 标志
         */
        const val FREE_EXPERIENCE_FRAGMENT_TITLE = "{\"theMap\":[{\"name\":\"全部\",\"couId\":\"1\"},{\"name\":\"爱能人生\",\"couId\":\"5\" },{\"name\":\"生命能量\",\"couId\":\"9\"},{\"name\":\"家庭教育\",\"couId\":\"2\" }]}"
        /**
         * 感恩父母 课程的详情
         */
        const val UNDERSTAND_COURSE_IMG =
            "<p><img src=\"https://assets-b.example/image/persent/%E5%BE%AE%E4%BF%A1%E5%9B%BE%E7%89%87_20200903161158.png\"></p>"

        /**
         * 判断是否下载过了
         */
        const val IS_DOWNLOADED = "IS_DOWNLOADED"

        const val HOT_TAG = "HOT" // 热门
        /**
         * 打赏的列表
         */
        const val GIFT_LIST = "{\"gifts\":[{\"name\": \"小心心\", \"liwuid\": \"1\",\"integral\": \"1\",\"url\": \"https://assets-b.example/image/persent/liwuone.png\" }," +
                "{ \"name\": \"小啤酒\",\"liwuid\": \"2\",\"integral\": \"1\",\"url\": \"https://assets-b.example/image/persent/pine.png\" }," +
                "{ \"name\": \"玫瑰花\",\"liwuid\": \"3\", \"integral\": \"2\",\"url\": \"https://assets-b.example/image/persent/meigui.png\" }," +
                "{ \"name\": \"棒棒糖\",\"liwuid\": \"4\", \"integral\": \"6\",\"url\": \"https://assets-b.example/image/persent/bangbangt.png\" }," +
                "{ \"name\": \"一束花\",\"liwuid\": \"5\",\"integral\": \"10\",\"url\": \"https://assets-b.example/image/persent/flower.png\" }]}"
        /**
         * 金币与金额的列表
         */
        const val COIN_LIST = "  {\"list\":[{\"id\":1,\"coin\":\"100\",\"money\":\"10\"},{\"id\":2,\"coin\":\"200\",\"money\":\"20\" },{\"id\":3,\"coin\":\"300\",\"money\":\"30\"},{ \"id\":4,\"coin\":\"500\",\"money\":\"50\"},{\"id\":5,\"coin\":\"1000\",\"money\":\"100\"},{ \"id\":-1,\"coin\":\"-1\",\"money\":\"-1\"}]}"
        /**
         * 其他支付的 返回参数
         */
        const val VALUE_PAY_STATE = 65535
    }
}
