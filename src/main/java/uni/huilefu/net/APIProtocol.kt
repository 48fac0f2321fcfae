/*
 * Collects the app's network addresses as compile-time string constants in one companion object,
 * so callers read them as APIProtocol.NAME without creating an instance. Three API roots
 * (BASE_URL, BASE_URL_APP, BASE_URL_AILIANMINGPIAN) and one private root for static JSON config
 * files are full URLs. Most other entries are relative paths with no scheme or host, and they must
 * be joined to a root. Nothing here fixes which root goes with which path. A smaller set is
 * already absolute, either written out in full or built by concatenating a root at compile time,
 * and entries ending in a slash expect a segment to be appended.
 */
package uni.huilefu.net

/**
 * APIProtocol has no members of its own; every value lives in the companion object, so the class
 * is only a namespace for these constants.
 */
class APIProtocol {

    /**
     * Each entry is a const val, so Kotlin inlines the string at every use site; a changed value
     * reaches only code that is recompiled against it.
     */
    companion object{
        const val BASE_URL = "https://web.app-host.example:443/api/huilefu/v1/"//请求地址
        const val BASE_URL_APP = "https://api.app-host.example/api/"
        /**
         * Third root, on the same host as BASE_URL but without the explicit port; no constant in
         * this object is composed from it.
         */
        const val BASE_URL_AILIANMINGPIAN = "https://web.app-host.example/api/huilefu/php/"
    private const val OSS_BASE_URL = "https://assets.app-host.example/huilefu-config/"
	/**
	 * These four and STUDY_NOTE_URL name static JSON files under the config root rather than paths
	 * to be joined to an API root.
	 */
	const val HOME_DATA = "$OSS_BASE_URL" + "home_data.json"//首页
    const val HOME_DATA_NEW = "$OSS_BASE_URL" + "new_home_data.json"//首页
	const val HOME_DATA_NEW_COURSE = "$OSS_BASE_URL" + "new_home_course_data.json"//首页课程
	const val HOME_DATA_NEW_FREE_COURSE = "$OSS_BASE_URL" + "new_home_free_course_data.json"//首页免费课程
	const val STUDY_NOTE_URL = "$OSS_BASE_URL" + "study_note_tab.json"//外层tab
	const val HOME_AI_NENG_REN_SHENG_URL = "course/getIndexInfo"//首页爱能人生
	const val CIRCLE_URL = "app/circleClassify/list"//	圈子列表(字母排序)
	const val GET_VERSION = "auth/apkVersion"                                                                                          // 2. 版本更新
	const val LIVE_LIST_URL = "live/getLiveListForUser"                                                                                // 3. 直播列表
	const val GET_LIVEING_URL = "live/getPlayUrl"                                                                                      // 4. 获取直播地址
    const val GET_USER_DATA_URL = "user/myData"                                                                                        // 4. 获取用户信息
	const val TEACHER_NAME_TITLE = "app/teacher/"                                                                                      // 4. 获取直播老师姓名和介绍
    const val HOME_MAINPAGELIST_URL = "course/MainPageList"                                                                            //新首页  tab
	/**
	 * Ends in a slash for an appended segment. MOM_TEACHER_URL is the same path without the slash,
	 * and HOME_WANG_LUO_KE_CHENG_URL is the same path with a fixed final segment already attached.
	 */
	const val COURSE_SECTION_URL = "course/catalogueList/"
    /**
     * This and the two entries after it are complete asset addresses, used as they are rather than
     * joined to a root.
     */
    const val INVITE_FRIEND_URL = "https://assets.app-host.example/apk/image/invite_friend.png"
    const val KNOW_APP_IMAGE_URL = "https://images.app-host.example/image/ljhlf.jpg"
    /**
     * The file name is stored percent-encoded, as a URL requires, so any edit to the name must
     * keep that encoding.
     */
    const val KNOWN_APP_VIDEO_URL = "http://video.app-host.example/%E6%85%A7%E4%B9%90%E7%A6%8F%E4%BB%8B%E7%BB%8D%EF%BC%88%E5%86%85%E9%83%A8%E7%89%88%EF%BC%89480P(1)_1641350818415.mp4"
    const val IS_AGENT_URL = "user/ifAgent"                                                                                              //是否合伙人
    const val IS_COMMISSIONER_URL = "user/ifCommissioner"                                                                                              //是否专员
    const val CHUANGFU_TYPE_URL = "user/chuangfuType"                                                                                              //是否创府专员
    /**
     * Same string as CHUANGFU_TYPE_URL, so both names reach the same endpoint. Editing one does
     * not change the other.
     */
    const val TEENAGE_MY_IDENTITY_URL = "user/chuangfuType"
    const val USER_ANRS_VIDEO_URL = "https://video.app-host.example/01.%E7%9B%B8%E5%A4%84%E4%B9%8B%E9%81%93%7E%E9%93%B6%E8%A1%8C%E5%AD%98%E6%AC%BE%E5%8E%9F%E7%90%86%281%29.mp4"                                          //用户学习视频
	/**
	 * Already absolute because BASE_URL is prefixed here, so joining it to a root again would
	 * repeat the host. The trailing slash leaves room for an appended segment.
	 */
	const val GET_BIG_COURSE = BASE_URL + "beautiful-course/courseCatalogueByTeacher/"                                          //大课
    const val CHECK_TEACHER_URL = "v21/lecture/check"

    const val HOME_TAG_PAGE_DATA_URL = "app/courseCatalogue/getInfo_byClassId"   //标签页数据
    /**
     * Shares the course/ prefix with other relative paths but carries a fixed final segment, so no
     * identifier is appended.
     */
    const val HOME_TAG_PAGE_DATA_URL_9 = "course/getInfoByClassifyId/9"
    const val HOME_INDEXINFO_URL = "app/courseCatalogue/getIndexInfo"   //标签页数据

    /**
     * Ends in a slash, so the caller concatenates the identifier of the live session to check.
     */
    const val IS_LIVE_URL = "live/status/"                                       //是否有这个直播 0 无 1有
    const val HOME_LIVE_LIFE_URL = "app/loveLife/list"
    /**
     * Identical to HOME_TAG_PAGE_DATA_URL, so both names reach the same endpoint.
     */
    const val ALL_CATEGORIES_TAG_URL = "app/courseCatalogue/getInfo_byClassId"

    const val HOME_WANG_LUO_KE_CHENG_URL = "course/catalogueList/16"
    /**
     * This and USER_AGREEMENT_URL are web pages addressed by the part after '#'. The browser keeps
     * that fragment on the client and does not send it to the server.
     */
    const val AGREEMENT_URL = "https://web.app-host.example/huilefu/wxgh/#/public/aggrements2"
    const val USER_AGREEMENT_URL ="https://web.app-host.example/huilefu/wxgh/#/public/useraggrements2"


     /**
      * WebSocket address with its own scheme and port, separate from the HTTPS roots. The trailing
      * slash means anything concatenated to it becomes the final path segment.
      */
     const val WSS_URL = "wss://dev.app-host.example:9146/liveViewerWs/"               //wss

    const val LIVE_SALE_LIST_URL = "book/liveSaleList"     //直播列表
    const val LIVE_SALE_LIST_URL2 = "course/selectOfflineCourseForSale"

    /**
     * Ends in a slash, so the caller appends a segment before the request is made.
     */
    const val ADD_PLAY_TIME = "course/addPlayTimes/"    //观看视频+观看时间
    const val MIN_WITH_DRAW_AMOUNT_URL = "withdraw/minWithdrawAmount"       //最小提现
    const val AUTH_PERSONAL_URL = "app/personalIdentification/submit"
    const val AUTH_COMPANY_URL = "app/companyIdentification/submit"

    /**
     * A complete, percent-encoded video address; the next entry is a complete image address.
     * Neither is joined to a root.
     */
    const val I_LIVE_MY_HOME_URL = "http://video.app-host.example/%E4%BB%BB%E5%8A%A14_%E3%80%8A%E7%88%B1%E8%83%BD%E9%93%B6%E8%A1%8C%E3%80%8B_1579233197118.mp4"
    const val I_LIVE_MY_HOME_IMAGE_URL = "https://assets.app-host.example/apk/image/home_build.jpg"
    const val MY_BUSINESS_PROFIT_URL = "app/familyUser/queryTeacherDetail_2"
    const val MY_BUSINESS_PROFIT_URL_2 = "v21/report/profitList/identity1"
    const val MY_BUSINESS_AMOUNT_TOTAL = "v21/report/profit/amountTotal/identity1"

    const val MY_BUSINESS_PROFIT_MONEY_URL = "app/familyUser/"
    /**
     * This and MILLION_SPEECH_URL2 differ only in their fixed last segment, 100 versus 101.
     */
    const val MILLION_SPEECH_URL = "v21/registration/add/100"
    const val MILLION_SPEECH_URL2 = "v21/registration/add/101"
    /**
     * Written with a ${} template instead of +, but the result has the same form as HOME_DATA, and
     * both are compile-time constants.
     */
    const val CHILD_BEST_GO = "${OSS_BASE_URL}child_education_program.json"
    /**
     * Ends in a slash for an appended segment, unlike the group paths after it, which are
     * complete.
     */
    const val HOME_DETAIL_URL = "v21/adviser/query/homeProfile/"
    /**
     * These paths share the v21/adviser/group prefix and cover listing, adding, editing and
     * deleting groups, reading and modifying a group's courses, and listing, adding and removing
     * members.
     */
    const val FAMILY_GROUP_LIST = "v21/adviser/group/list"
    const val FAMILY_GROUP_ADD_COURSE = "v21/adviser/group/course/modify"
    const val FAMILY_GROUP_COURSE = "v21/adviser/group/course/list"
    const val GROUP_DELETE_URL = "v21/adviser/group/delete"
    const val CREATE_GROUP_URL = "v21/adviser/group/add"
    const val EDIT_GROUP_URL = "v21/adviser/group/edit"
    const val FAMILY_GROUP_NUMBER = "v21/adviser/group/member/list"
    const val FAMILY_GROUP_NUMBER_ADD = "v21/adviser/group/member/add"
    const val FAMILY_GROUP_NUMBER_REMOVE = "v21/adviser/group/member/remove"

    /**
     * Same string as TEACHER_COURSE_STATUS_URL.
     */
    const val IS_PAY_URL = "app/paymentRecord/getCourseStatus"

    const val JIN_GOOD_ADVICE_LIMITS_URL = "v21/user/isMingpianDirector"
    const val JIN_GOOD_ADVICE_LIST_URL = "app/courseSection/getAudios"
    const val JIN_GOOD_ADVICE_PACKAGE_LIST_URL = "app/setMeal/getList"
    /**
     * Identical to JIN_GOOD_ADVICE_LIST_URL, so the two names reach the same endpoint.
     */
    const val MUSIC_LIST_URL = "app/courseSection/getAudios"

    /**
     * This and the next two entries end in a slash, so each expects a segment appended by the
     * caller.
     */
    const val DIRECT_VIP = "v21/adviser/directMember/"
    const val GARDUAL_VIP = "v21/adviser/inDirectMember/"
    const val SEARCH_VIP = "v21/adviser/familyUser/query/"

    /**
     * QUERY_COURSE is WATCH_COURSE with an extra query/ segment, and both end in a slash for an
     * appended value.
     */
    const val QUERY_COURSE = "v21/user/course/watch/query/"
    const val WATCH_COURSE = "v21/user/course/watch/"

    const val NUMBER_GROUP = "v21/user/myGroups"
    const val NUMBER_GROUP_DETAIL = "v21/user/group/"

    const val FAMILY_MESSAGE_TEST_LIST_DATA = "v21/home/question/list"
    const val EDIT_FAMILY_MESSAGE_DATA_URL = "v21/home/my"
    const val UPDATE_FAMILY_MESSAGE_TEXT_LIST_DATA_URL = "v21/home/answer/update"
    const val UPDATE_FAMILY_MESSAGE_URL = "v21/home/archives/update"


    const val MEAL_NUMBER_URL = "app/setMealPay/getList"
    const val MY_PROFIT_URL = "chuangfu/revenueList/"
    const val MY_COIN_DETAIL_URL = "user/integral/lists/"
    const val MY_COIN_EXCHANGE_COURSE = "app/familyWalletRecord/getHistory"
    const val MY_FAMILY_PEOPLE_DELETE_URL = "app/familyRelationship/deleteFamilyUser"
    const val UPDATE_PASSWORD_URL = "auth/updatePassword"
    /**
     * Absolute because BASE_URL is prefixed here, whereas SIGN_QUERY and SIGN_ADD below are
     * relative and still need a root.
     */
    const val QUERY_SIGN = BASE_URL+"v21/agreement/query"
    const val SIGN_QUERY = "v21/user-sign/query"
    const val SIGN_ADD = "v21/user-sign/add"
    const val MY_CONSULTER_URL = "v21/lecture/myZxs"
    const val MY_CONSULTER_DETAIL_URL = "v21/adviser/member12/"
    const val WX_JS_API_PAY_REQUEST = "v21/zxs/wxJsapiPayRequest"
    const val ZXS_WX_URL = "v21/user/queryMyZxs"
    const val UPDATE_SCAN_CODE_URL = "v21/user/vx_qr_code/update"
    const val WX_QR_CODE_URL = "user/wxQrCode"
    const val FAMILY_CONSULTANT_PROBLEM_URL = "v21/zxs/questionQuery"
    const val FAMILY_CONSULTANT_LIST_URL = "v21/zxs/zxsList"
    const val FAMILY_CONSULTANT_SOLVE_PROBLEM = "v21/zxs/zxsReply"
    const val FAMILY_CONSULTANT_MY_PROBLEM = "v21/zxs/myQuestion"
    const val FAMILY_CONSULTANT_NEW_PROBLEM = "v21/zxs/newQuestion"
    const val FAMILY_CONSULTANT_RECEIVED_QUESTION = "v21/zxs/queryReplyByQuestionId"
    const val FAMILY_CONSULTANT_FAVORITE_ADD = "v21/zxs/favorite/add"

    /**
     * PUBLIC_PUNCH_CARD_21_DIARY and PUBLIC_PUNCH_CARD_21_LEAVING_MESSAGE_LIST hold this same
     * string, so all three names reach one endpoint.
     */
    const val STUDY_NOTE_ALL_URL = "v21/share/all"
    const val STUDY_NOTE_MY_URL = "v21/share/my"
    const val STUDY_NOTE_PUBLISH = "v21/share/publish"
    /**
     * Trailing slash: the caller appends the segment that names the entry to delete.
     */
    const val STUDY_NOTE_DELETE = "v21/share/delete/"



    const val MY_HOME_LIST_URL = "app/familyRelationship/getFamilyName"
    const val MY_HOME_DETAIL_URL = "app/familyRelationship/getFamilyUser"
    const val MY_EXPAND_TOTAL_PEOPLE = "app/familyUser/getTotalPopular"
    const val MY_EXPAND_URL = "app/familyUser/queryDaiLiUser"
    const val FAMILY_PROFILE_URL = "v21/user/myProfile"

    const val PAY_COIN_URL = "order/buyHuiCoin"
    const val QUERY_INVITE_CODE_URL = "user/queryGeneralizeCode"
    /**
     * The exchange and update paths come in pairs that differ only by the _mp3 or _mp4 suffix.
     */
    const val EXCHANGE_MP3_URL = "app/courseSection/payTheClassSection_mp3"
    const val EXCHANGE_MP4_URL = "app/courseSection/payTheClassSection_mp4"
    const val UPDATE_MP4_URL = "app/setMealPay/update_mp4"
    const val UPDATE_MP3_URL = "app/setMealPay/update_mp3"

    const val CIRCLE_LIST_URL = "app/circlePost/list"                       //圈子列表
    const val CIRCLE_COMMENT_URL = "app/postComment/list"                   //圈子评论
    const val CIRCLE_COMMENT_SEND_URL = "app/postComment"                   //提交圈子评论
    const val CIRCLE_PUBLISH_URL = "app/circlePost"                   //圈子发表
    const val EXPAND_DETAIL_URL_1 = "app/identityApply/if_commissioner"     //拓展详情1
    const val EXPAND_DETAIL_URL_2 = "app/paymentRecord/getPayment"     //拓展详情2

    const val CIRCLE_DETAIL_DATA_URL = "${BASE_URL_APP}app/circlePost/"


    /**
     * Ends in a slash, so a segment is concatenated before use.
     */
    const val COURSE_PASSWORD = "v21/signIn/playCode/"
    const val ADD_FAMILY_NUMBER_URL = "app/familyUser/addFamily"
    const val INVITE_FAMILY_NUMBER_URL = "app/familyUser/inviteUser"
    const val SEARCH_FAMILY_NUMBER_URL = "app/familyUser/getUserBymobile"
    const val CHANGE_MOBILE_CODE_URL = "app/familyUser/sendCode"
    const val CHANGE_USER_MOBILE_URL = "app/familyUser/updateMobile"
    const val BUY_LESSON_URL = "order/buyLesson"


    /**
     * POST_FRIEND_URL_0 and POST_FRIEND_URL_1 differ only by the trailing slash, which lets _1
     * take an appended segment. POST_FRIEND_DETAIL works the same way.
     */
    const val POST_FRIEND_URL_0 = "poster/cate"
    const val POST_FRIEND_URL_1 = "poster/cate/"
    const val POST_FRIEND_DETAIL = "poster/list/"
    const val TEACHER_COURSE_STATUS_URL = "app/paymentRecord/getCourseStatus"

    /**
     * Same string as BEAUTIFUL_COURSE_RESULT.
     */
    const val QUERY_PAY_RESULT_URL = "order/queryPayResult"
    /**
     * The first two withdraw paths end in a slash for an appended segment, while
     * WITH_DRAW_NOTES_LIST carries a fixed final segment.
     */
    const val WITH_DRAW_ACT_URL = "withdraw/act/"
    const val WITH_DRAW_BALANCE_URL = "withdraw/userData/"
    const val WITH_DRAW_NOTES_LIST = "withdraw/queryList/1"

    const val IMG_CODE_URL = "auth/captcha"
    const val SMS_CODE_URL = "auth/smsCode"


    const val LIVING_HISTORY_URL = "live/selectPlayBackList"
    /**
     * Ends in a slash, so the caller appends a segment for the chosen entry.
     */
    const val LIVING_HISTORY_CLICK_URL = "live/playBackUrl/"

    /**
     * Absolute through BASE_URL, while ALL_CATEGORIES_DATA_URL2 right after it is relative and
     * needs a root.
     */
    const val ALL_CATEGORIES_DATA_URL = BASE_URL+"course/sectionQueryOrderBySectionOrder/"
    const val ALL_CATEGORIES_DATA_URL2 = "app/courseCatalogue/getListByClassId_couId"

    const val WANG_LUO_COURSE_DETAIL_URL = BASE_URL+"course/sectionList/"
    const val MY_COURSE_CATALOGUE_URL = "app/courseCatalogue/queryList"

    const val FREE_EXPERIENCE_URL ="app/courseCatalogue/getInfoById"
    const val COURSE_PURCHASE_STATUS_URL ="course/purchaseStatus/"

    /**
     * Equals BASE_URL + COURSE_DETAIL_VIDEO_URL, so the same endpoint exists here in absolute and
     * in relative form. The form used must match how the caller builds the request, or the host is
     * either missing or doubled.
     */
    const val WANG_LUO_COURSE_DETAIL_VIDEO_LINK_URL = BASE_URL+"course/sectionPlayUrl/"
    const val COURSE_DETAIL_VIDEO_URL = "course/sectionPlayUrl/"
    const val COURSE_DETAIL_URL = "app/courseCatalogue/getSectionInfo"
    const val TEACHER_COURSE_URL = "app/courseCatalogue/getZhangJin_recommend"

    const val COURSE_COMMENT_URL = "app/comment"
    /**
     * Paired with COURSE_CANCEL_LIKE_COLLECT_URL; one adds a like or collection and the other
     * deletes it.
     */
    const val COURSE_LIKE_COLLECT_URL = "app/likeOrCollect/like_or_collect"
    const val COURSE_CANCEL_LIKE_COLLECT_URL = "app/likeOrCollect/del"
    const val MY_COLLECTION_URL = "app/likeOrCollect/getmycollect"
    const val MY_COLLECTION_CLICK_ITEM_URL = "app/courseSection/getSectionById"

    const val CUR_PURCHASE_URL = "course/purchase"

    const val GET_USER_MESSAGE_URL = "app/familyUser/list"
    const val CHANGE_USER_MESSAGE_URL = "app/familyUser/updateuserInfo"

    const val LOGIN_SMS_CODE_URL = "auth/loginBySmsCode"
    /**
     * Login by SMS code and login by password are separate paths, and registration sits under
     * user/ rather than auth/.
     */
    const val LOGIN_ACCOUNT_PASSWORD_URL = "auth/loginByPassword"
    const val REGISTER_URL = "user/register"
    const val MOM_TEACHER_URL = "course/catalogueList"

    const val COURSE_TEST_URL2 = "app/investUser/add"   //点击课程
    const val COURSE_TEST_URL = "app/typetbl/getPageInfo"   //问题类型
    const val COURSE_TEST_QUESTION_URL = "app/questiontbl/getQuestionList"   //问题
    const val COURSE_TEST_ADD = "app/investreplaytbl/add"   //提交测试
    const val COURSE_TEST_RESULT_TIME= "app/investTime/getWenJuanTime"  //获取测试结果时间
    const val COURSE_TEST_RESULT = "app/investreplaytbl/getList"   //测试结果

    const val BEAUTIFUL_COURSE = "beautiful-course/getCoursePageList"
    /**
     * Written in full with the config root's text instead of being composed from OSS_BASE_URL, so
     * a change to that private root does not carry over to it.
     */
    const val ADD_OIL_URL = "https://assets.app-host.example/huilefu-config/mom_oil.json"

    const val BUSINESS_TOGETHER_PAY_URL = "wx/jdkConfig"
    const val BEAUTIFUL_MAIN_BANNER = "beautiful-course/shuffling"
    const val BEAUTIFUL_INDEX = "beautiful-course/index"
    const val BEAUTIFUL_COURSE_URL = "beautiful-course/getPageList"
    const val BEAUTIFUL_FILTER = "beautiful-course/getFilter"
    const val BEAUTIFUL_CITY_URL = "beautiful-course/getCity"
    const val BEAUTIFUL_COURSE_COMMENTS = "beautiful-course/getComments"
    const val BEAUTIFUL_COMMENT_TEACHER = "beautiful-course/addTeacherComment"
    const val BEAUTIFUL_COURSE_ORDER = "beautiful-pay/getOrderList"
    /**
     * Same string as QUERY_PAY_RESULT_URL.
     */
    const val BEAUTIFUL_COURSE_RESULT = "order/queryPayResult"
    const val BEAUTIFUL_COURSE_QRCODE = "beautiful-pay/generateQRCode"
    const val BEAUTIFUL_DIRECTORY = "beautiful-course/getDirectoryList"
    const val BEAUTIFUL_COURSE_PAY = "beautiful-pay/payRequest"
    const val BIG_GET_SMAIL_COURSE = "beautiful-course/queryCourse"
    const val BEAUTIFUL_TEACHER = "beautiful-course/getTeacherList"
    const val BEAUTIFUL_TEACHER_DETAIL = "beautiful-course/getTeacherDeatil"
    const val BEAUTIFUL_COURSE_PROFIT = "beautiful-course/myProfit"
    const val BEAUTIFUL_COURSE_TEACHER_LIST = "beautiful-course/getBeauTeacList"
    const val BEAUTIFUL_CONFIRMATION = "beautiful-course/confirmation"
    const val BEAUTIFUL_HAVE_COURSE_ORDER = "beautiful-course/waitingForConfirmationList"
    const val BEAUTIFUL_COURSE_IS_TEACHER = "user/isTeacher"
    const val BEAUTIFUL_REFUND = "beautiful-pay/refund"
    const val BEAUTIFUL_SEND_DISCUSS = "beautiful-pay/commentsCourse"
    const val BEAUTIFUL_COURSE_COMING = "beautiful-course/courseComing"
    /**
     * Absolute through BASE_URL. BEAUTIFUL_COURSE_CATALOGUE below has the same text as BASE_URL +
     * COURSE_SECTION_URL, and both end in a slash.
     */
    const val BEAUTIFUL_COURSE_DETAIL= BASE_URL + "course/catalogue/"
    const val BEAUTIFUL_COURSE_CATALOGUE= BASE_URL + "course/catalogueList/"

    /********************以下获取画像 囚笼行为行为 ********************************/
    const val ANIMAL_GANGS_COUNT = "animal/click/"
    /**
     * ANIMAL_GANGS_COUNT and the three entries after it end in a slash and expect an appended
     * segment, while the topic and answer paths are complete.
     */
    const val ANIMAL_GANGS_HISTORY = "animal/record/"
    const val ANIMAL_GANGS_CHALLENGE = "animal/challenge/"
    const val ANIMAL_GANGS_TEST = "animal/course/"
    const val ANIMAL_GANGS_TEST_MESSAGE = "animal/topic"
    const val ANIMAL_GANGS_ANSWERS = "animal/answer"

        /********************公益二十一天打卡********************************/
        const val PUBLIC_PUNCH_CARD_21_DETAIL = "$OSS_BASE_URL"+"public_punch_card_21.json"             //公益二十一天打卡 详情介绍
        const val PUBILC_PUNCH_CARD_21_TEST = "v21/signIn/sentence20"                         //公益二十一天6个问题
        const val PUBLIC_PUNCH_CARD_21_SIGNIN_SENTENCE = "v21/signIn/sentence"                        //公益二十一天打卡早 午 晚
        const val PUBLIC_PUNCH_CARD_21_SIGNIN_COUNT = "v21/signIn/count"                        //公益二十一天打卡总和
        /**
         * This and the next constant share the string of STUDY_NOTE_ALL_URL.
         */
        const val PUBLIC_PUNCH_CARD_21_DIARY = "v21/share/all"                                        //公益二十一天打卡心得
        const val PUBLIC_PUNCH_CARD_21_LEAVING_MESSAGE_LIST = "v21/share/all"                         //公益二十一天打卡 留言列表
        const val PUBLIC_PUNCH_CARD_21_RANK = "v21/signIn/rankingList1"                               //公益二十一天打卡 排名
        const val PUBLIC_PUNCH_CARD_21_SIGNIN = "v21/signIn/signIn"                                   //公益二十一天打卡提交
        const val PUBLIC_PUNCH_CARD_21_SIGNIN_LIST = "v21/signIn/list"                                //公益二十一天打卡历史列表
        /**
         * Its inline comment matches the one on PUBLIC_PUNCH_CARD_21_SIGNIN_LIST, but the path
         * differs, so go by the path when choosing between them.
         */
        const val PUBLIC_PUNCH_CARD_21_HISTORY = "v21/signIn/sentenceList"                                //公益二十一天打卡历史列表


    /**********************************二十一天好习惯 ***************************************************/
        const val GOOD_HABIT_ACTION_LIST = "app/write21days/queryAll"                               //二十一天好习惯 我们的家风
        const val GOOD_HABIT_RECOMMEND = "app/target21days/getTarget"                             //推荐的习惯
    const val GOOD_HABIT_TARGET_LIBRARY_TAB = "app/classify21days/getSecondClassify"          //家风习惯
        const val GOOD_HABIT_TARGET_DETAIL = "app/target21days/queryTargetDetail"                 //习惯详情
    const val GOOD_HABIT_PUNCH_CLOCK = "app/target21days/addOwnTargetById"                    //重新打卡
        const val GOOD_HABIT_MANNER = "app/target21days/queryOwnTarget"                           //晨诵 晚省
        const val GOOD_HABIT_DELETE_MANNER = "app/target21days/deleteOwnTarget"                   //废除 晨诵 晚省
        const val GOOD_HABIT_RECORD = "app/targetRecord/queryDaKa"                                //一个打卡的列表
        const val GOOD_HABIT_MANNER_DETAIL = "app/targetRecord/queryRecordDetail"                 //晨诵 晚省 习惯 打卡详情
        const val GOOD_HABIT_DELETE = "app/targetRecord/delete21days"                             //删除一些20天的习惯
        const val GOOD_HABIT_RESTART = "app/targetRecord/restart21days"                           //重新开始 20天打卡
    const val GOOD_HABIT_CLOCK = "app/clock21days/clock"                                      //打卡操作
        const val GOOD_HABIT_ACTION_PUBLISH = "app/write21days/add"                               //发布家风
    const val GOOD_HABIT_TAB_URL = "app/classify21days/getTopClassify"                       //获取习惯头部tab
    const val GOOD_HABIT_GIFT_LIST = "app/gift21days/list"                                    //打卡鼓励列表
    const val GOOD_HABIT_GIFT_PUBLISH = "app/gift21days/add"                                  //发布鼓励
    const val GOOD_HABIT_KNOWLEDGE_TAB = "app/knowledge21days/queryClassify"                  //所有知识库tab
    const val GOOD_HABIT_KNOWLEDGE_MESSAGE = "app/knowledge21days/queryKnowledge"             //知识详情
    const val GOOD_HABIT_KNOWLEDGE_DETAIL = BASE_URL_APP+"app/knowledge21days/"
    const val GOOD_HABIT_MANNER_IMAGE = "app/images21days/queryImage"                         //晨诵 晚省图片
    /**********************************书籍********************************************/
    const val BOOK_LIST = "book/list"
    const val BOOK_ORDER_LIST = "book/queryMyOrder"
    const val CREATE_BOOK_ORDER = "book/createOrder"
    const val CREATE_BOOK_ORDER_DETAIL = "book/payRequest"
    const val SHARE_COURSE = "${OSS_BASE_URL}shareCourses.json"

    /**********************************商城模块********************************************/
    const val SET_MEAL_URL = "app/setMeal/buySetMeals"
    /**
     * Repeats the text of BASE_URL literally instead of referencing it, so a change to BASE_URL
     * does not reach this address.
     */
    const val ADD_WITH_DRAW_URL = "https://web.app-host.example:443/api/huilefu/v1/withdraw/addAccount/"
    const val SHARE_POST_URL = "share/list"
    /**********************************------------********************************************/
    const val BOUTIQUE_READING_TAB ="article/cate"
    /**
     * This and BOUTIQUE_READING_DETAIL end in a slash for an appended segment, while
     * BOUTIQUE_READING_TAB is complete.
     */
    const val BOUTIQUE_READING_LIST = "article/list/"
    const val BOUTIQUE_READING_DETAIL = "article/detail/"

    /********************************OSS************************************/
    const val OSS_UEL = "tool/oss/upload"
    const val OSS_SIGNATURE_CONFIG = "oss/signatureConfig"
    const val OSS_SIGN_UPLOAD = "oss/signUpload"
    const val OSS_ANDROID_SIGNATURE = "oss/getAndroidSignature"


    /********************************社群模块************************************/
    const val CREATE_FAMILY_URL ="app/familyType/add"
    /**
     * Ends with a query parameter name followed by '=', so whatever the caller appends becomes
     * that parameter's value.
     */
    const val GROW_TRAIN_URL = "https://web.app-host.example/huilefu/wxgh/#/usecode/getapp?para="
}
}
