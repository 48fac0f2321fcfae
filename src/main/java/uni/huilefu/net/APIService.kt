/*
 * Declares the app's backend HTTP calls as a Retrofit service interface; a Retrofit instance turns
 * it into a runtime proxy in which each method maps one endpoint to a return type. Most calls
 * return an RxJava Observable, so no request runs until something subscribes, and each
 * subscription sends a fresh request. One method returns a Retrofit Call and one streams a raw
 * ResponseBody. Relative paths resolve against the base URL set on the Retrofit builder, @Url
 * arguments supply the address at call time, and absolute URLs in annotations bypass that base.
 * Kotlin default arguments such as Globals.USER_ID are evaluated at each call, and replies parse
 * either into the BaseResp envelope or straight into a bean, as each signature declares.
 */
package uni.huilefu.net

import io.reactivex.Observable

import java.util.Objects

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url

import uni.huilefu.Globals
import uni.huilefu.base.BaseResp
import uni.huilefu.base.BaseResp2
import uni.huilefu.bean.AddOilData
import uni.huilefu.bean.AgentBean
import uni.huilefu.bean.AiNengRenShengData
import uni.huilefu.bean.AllCateGoriesTagBean
import uni.huilefu.bean.AllCategoriesData
import uni.huilefu.bean.AnimalGangsAnswerData
import uni.huilefu.bean.AnimalGangsHistory
import uni.huilefu.bean.AnimalGangsTestData
import uni.huilefu.bean.AnimalGangsTestMessageData
import uni.huilefu.bean.BeautifulBanner
import uni.huilefu.bean.BeautifulCityBean
import uni.huilefu.bean.BeautifulCommentBean
import uni.huilefu.bean.BeautifulCourseBean
import uni.huilefu.bean.BeautifulCourseCatalogData
import uni.huilefu.bean.BeautifulCourseComingData
import uni.huilefu.bean.BeautifulCourseDetailData
import uni.huilefu.bean.BeautifulCourseListBean
import uni.huilefu.bean.BeautifulCourseOrderDateBean
import uni.huilefu.bean.BeautifulCourseProfitData
import uni.huilefu.bean.BeautifulCourseSelectNewData
import uni.huilefu.bean.BeautifulDirectoryBean
import uni.huilefu.bean.BeautifulHaveCourseOrderData
import uni.huilefu.bean.BeautifulIndexBean
import uni.huilefu.bean.BeautifulTeacherBean
import uni.huilefu.bean.BeautifulTeacherListBean
import uni.huilefu.bean.BeautifulTimeOrAddressData
import uni.huilefu.bean.BigCourseData
import uni.huilefu.bean.BookListData
import uni.huilefu.bean.BookOrderData
import uni.huilefu.bean.BookOrderDetailData
import uni.huilefu.bean.BoutiqueReadingBean
import uni.huilefu.bean.BoutiqueReadingListBean
import uni.huilefu.bean.BoutiquesReadingDetailBean
import uni.huilefu.bean.ButVideoBean
import uni.huilefu.bean.ChangeMessageData
import uni.huilefu.bean.ChuangFuTypeData
import uni.huilefu.bean.CircleCommentBean
import uni.huilefu.bean.CircleData
import uni.huilefu.bean.CircleDetailData
import uni.huilefu.bean.CircleListData
import uni.huilefu.bean.CourseDetailData
import uni.huilefu.bean.CourseDetailIsPay
import uni.huilefu.bean.CourseDetailVideoData
import uni.huilefu.bean.CourseListDetailBean
import uni.huilefu.bean.CourseTestData
import uni.huilefu.bean.CourseTestMessageData
import uni.huilefu.bean.CourseTestQuestionData
import uni.huilefu.bean.CourseTestResultData
import uni.huilefu.bean.CourseTestResultTimeData
import uni.huilefu.bean.EmptyBean
import uni.huilefu.bean.ExpandDetailBean
import uni.huilefu.bean.ExpandDetailBean2
import uni.huilefu.bean.FamilyConsultantData
import uni.huilefu.bean.FamilyConsultantMyProblemBean
import uni.huilefu.bean.FamilyConsultantNewProblemData
import uni.huilefu.bean.FamilyConsultantPayBean
import uni.huilefu.bean.FamilyConsultantProblemBean
import uni.huilefu.bean.FamilyConsultantReceivedQuestionBean
import uni.huilefu.bean.FamilyGroupCourseBean
import uni.huilefu.bean.FamilyGroupDetailBean
import uni.huilefu.bean.FamilyGroupListBean
import uni.huilefu.bean.FamilyMessageData
import uni.huilefu.bean.FamilyMessageTestListData
import uni.huilefu.bean.FamilyProfileData
import uni.huilefu.bean.GoodHabitActionListData
import uni.huilefu.bean.GoodHabitDetailData
import uni.huilefu.bean.GoodHabitGiftListData
import uni.huilefu.bean.GoodHabitKnowledgeData
import uni.huilefu.bean.GoodHabitKnowledgeMessageBean
import uni.huilefu.bean.GoodHabitKnowledgeTabBean
import uni.huilefu.bean.GoodHabitMannerBean
import uni.huilefu.bean.GoodHabitMannerImageBean
import uni.huilefu.bean.GoodHabitRecommendBean
import uni.huilefu.bean.GoodHabitRecordData
import uni.huilefu.bean.GoodHabitTabBean
import uni.huilefu.bean.GoodHabitTargetDetailBean
import uni.huilefu.bean.GoodHabitTargetTabBean
import uni.huilefu.bean.HomeCourseBean
import uni.huilefu.bean.HomeData
import uni.huilefu.bean.HomeDetailData
import uni.huilefu.bean.HomeNewData
import uni.huilefu.bean.HomeNewData2
import uni.huilefu.bean.HomeNewFissionData
import uni.huilefu.bean.HomePageData
import uni.huilefu.bean.InviteBean
import uni.huilefu.bean.IsLivingStatuData
import uni.huilefu.bean.IsPayData
import uni.huilefu.bean.JinGoodAdviceBean
import uni.huilefu.bean.JinGoodAdviceBuyPackageBean
import uni.huilefu.bean.LiveListBean
import uni.huilefu.bean.LiveSaleListBean
import uni.huilefu.bean.LivingHistoryBean
import uni.huilefu.bean.LivingHistoryClickData
import uni.huilefu.bean.LivingURLData
import uni.huilefu.bean.LoginBean
import uni.huilefu.bean.MealNumberData
import uni.huilefu.bean.MomTeacherData
import uni.huilefu.bean.MusicListBean
import uni.huilefu.bean.MyBusinessProfitBean
import uni.huilefu.bean.MyBusinessProfitMoneyCountData
import uni.huilefu.bean.MyBusinessProfitMoneyData
import uni.huilefu.bean.MyBusinessProfitMoneyData2
import uni.huilefu.bean.MyCoinDetailData
import uni.huilefu.bean.MyCoinExchangeBean
import uni.huilefu.bean.MyCollectionBean
import uni.huilefu.bean.MyCollectionClickData
import uni.huilefu.bean.MyConsultBean
import uni.huilefu.bean.MyConsultDetailBean
import uni.huilefu.bean.MyCourseListBean
import uni.huilefu.bean.MyExpandBean
import uni.huilefu.bean.MyExpandPeople
import uni.huilefu.bean.MyHomeData
import uni.huilefu.bean.MyHomeDetailBean
import uni.huilefu.bean.MyProfitBean
import uni.huilefu.bean.MyReflectBalanceData
import uni.huilefu.bean.MyReflectMinAmountData
import uni.huilefu.bean.MyVIPData
import uni.huilefu.bean.MyVIPRow
import uni.huilefu.bean.NumberGroupData
import uni.huilefu.bean.NumberGroupDetailData
import uni.huilefu.bean.PasswordData
import uni.huilefu.bean.PayData
import uni.huilefu.bean.PostFriendData
import uni.huilefu.bean.PostFriendDetailBean
import uni.huilefu.bean.PublicPunchCard21DetailBean
import uni.huilefu.bean.PublicPunchCard21DiaryBean
import uni.huilefu.bean.PublicPunchCard21EvaluationBean
import uni.huilefu.bean.PublicPunchCard21HistoryBean
import uni.huilefu.bean.PublicPunchCard21LeaveMessageData
import uni.huilefu.bean.PublicPunchCard21RankBean
import uni.huilefu.bean.PublicPunchCard21SignInData
import uni.huilefu.bean.PublicPunchCard21SignInListBean
import uni.huilefu.bean.PublicPunchCard21SignInListCountData
import uni.huilefu.bean.PublicPunchCard21SignInListSentenceBean
import uni.huilefu.bean.SearchFamilyData
import uni.huilefu.bean.ShareCourseBean
import uni.huilefu.bean.SharePosterBean
import uni.huilefu.bean.SignQueryData
import uni.huilefu.bean.StatusBean
import uni.huilefu.bean.StudyNoteListBean
import uni.huilefu.bean.StudyNoteTabBean
import uni.huilefu.bean.TeacherCourseData
import uni.huilefu.bean.TeacherDetailData
import uni.huilefu.bean.TeacherName
import uni.huilefu.bean.TeenAgeIdentityData
import uni.huilefu.bean.UserData
import uni.huilefu.bean.UserMessageData
import uni.huilefu.bean.VersionData
import uni.huilefu.bean.WangLuoCourseData
import uni.huilefu.bean.WangLuoCourseVideoLinkData
import uni.huilefu.bean.WangLuoKeChengData
import uni.huilefu.bean.WithDrawNotesData
import uni.huilefu.bean.WxCodeData
import uni.huilefu.bean.ZhuanChangData
import uni.huilefu.bean.ZxsUrl
import uni.huilefu.ui.OssAndroidSignatureBean
import uni.huilefu.ui.OssData

/**
 * Retrofit.create builds the implementation; each abstract method needs exactly one HTTP method
 * annotation, and the Observable return types only work when an RxJava call adapter factory is
 * registered on that Retrofit instance.
 */
interface APIService {

    @Headers("Content-type:application/json; charset=utf-8")
    @POST("auth/captcha")
    fun imgCode(@Body info: RequestBody): Observable<BaseResp<String>>

    /**
     * Query parameters are appended in declaration order, with defaults filled at each call. For
     * example, goodAdviceList(2, 1, 0) requests page=2&flag=1&subTabNum=0&courseId=53&limit=10
     * plus the userId currently held in Globals.USER_ID. musicList declares the same path with
     * string-typed parameters and a different result bean.
     */
    @GET("app/courseSection/getAudios")
    fun goodAdviceList(
        @Query("page") page: Int,
        @Query("flag") flag: Int,
        @Query("subTabNum") subTabNum: Int,
        @Query("courseId") courseId: Int = 53,
        @Query("limit") limit: Int = 10,
        @Query("userId") userId:String = Globals.USER_ID
    ): Observable<BaseResp<JinGoodAdviceBean>>

    @Headers("Content-type:application/json; charset=utf-8")
    @POST
    fun homeDetail(@Url url: String): Observable<BaseResp<HomeDetailData>>


    /**
     * Parameterless POST to a fixed path, so this interface adds nothing that identifies the user
     * to the request itself.
     */
    @Headers("Content-type:application/json; charset=utf-8")
    @POST("course/getIndexInfo")
    fun aiNengRenSheng(): Observable<BaseResp<AiNengRenShengData>>

    /**
     * Sends a caller-built JSON body. updatePassWord, register, authPersonal and authCompany
     * declare the same envelope type.
     */
    @Headers("Content-type:application/json; charset=utf-8")
    @POST("auth/smsCode")
    fun smsCode(@Body info: RequestBody): Observable<BaseResp<Objects>>

    /**
     * A GET that changes account data, with every value in the URL-encoded query string. The
     * Kotlin names newMobile and userCode map to the keys newmobile and usercode, so renaming the
     * Kotlin parameters leaves the request unchanged.
     */
    @GET("app/familyUser/updateMobile")
    fun changeMobile(
        @Query("mobile") mobile: String,
        @Query("oldmobile") oldmobile: String,
        @Query("newmobile") newMobile: String,
        @Query("usercode") userCode: String
    ): Observable<BaseResp<String>>

    /**
     * Deletes by sending only the numeric id on a GET. The reply parses straight into EmptyBean,
     * with no BaseResp envelope around it.
     */
    @GET("app/familyRelationship/deleteFamilyUser")
    fun myFamilyPeopleDelete(
        @Query("id") id: Int
    ): Observable<EmptyBean>

    /**
     * The annotation holds an absolute URL, so Retrofit ignores the configured base URL and
     * fetches a static JSON document; that document must still have the BaseResp shape to parse.
     */
    @GET("https://config.example/app-config/new_home_data.json")
    fun homeNewData(): Observable<BaseResp<HomeNewData2>>

    /**
     * Another static document on the fixed config host. Changing the Retrofit base URL never
     * affects these absolute-URL reads.
     */
    @GET("https://config.example/app-config/child_education_program.json")
    fun childBestGo(): Observable<BaseResp<CourseListDetailBean>>

    /**
     * Takes no parameters, so nothing in the request built here varies from one user to another.
     */
    @GET("https://config.example/app-config/public_punch_card_21.json")
    fun publicPunchCard21Detail(
    ): Observable<BaseResp<PublicPunchCard21DetailBean>>

    /**
     * The path v21/share/all is declared three times: here, in publicPunchCard21Diary and in
     * studyNoteAll. Each one parses the reply into a different bean, and changing the path in one
     * method leaves the other two untouched.
     */
    @Headers("Content-type:application/json; charset=utf-8")
    @POST("v21/share/all")
    fun publicPunchCard21LeaveMessage(
        @Body info: RequestBody
    ): Observable<BaseResp<PublicPunchCard21LeaveMessageData>>


    /**
     * Every input travels in the caller-built JSON body; the interface fixes only the path and the
     * result type.
     */
    @Headers("Content-type:application/json; charset=utf-8")
    @POST("v21/signIn/list")
    fun publicPunchCard21SignInList(
        @Body info: RequestBody
    ): Observable<BaseResp<PublicPunchCard21SignInListBean>>

    /**
     * Takes no arguments, so the same request repeats on each call or subscription; fresh counts
     * come only from calling again.
     */
    @Headers("Content-type:application/json; charset=utf-8")
    @POST("v21/signIn/count")
    fun publicPunchCard21SignInCount(
    ): Observable<BaseResp<PublicPunchCard21SignInListCountData>>

    @Headers("Content-type:application/json; charset=utf-8")
    @POST("v21/signIn/sentence")
    fun publicPunchCard21SignInSentence(
    ): Observable<BaseResp<PublicPunchCard21SignInListSentenceBean>>

    /**
     * Reads from sentenceList, next to the single-sentence route used by
     * publicPunchCard21SignInSentence, with inputs in a caller-built body.
     */
    @Headers("Content-type:application/json; charset=utf-8")
    @POST("v21/signIn/sentenceList")
    fun publicPunchCard21History(
        @Body info: RequestBody
    ): Observable<BaseResp<PublicPunchCard21HistoryBean>>

    /**
     * The suffix in rankingList1 is part of the route literal, so reaching any other variant would
     * need its own method.
     */
    @Headers("Content-type:application/json; charset=utf-8")
    @POST("v21/signIn/rankingList1")
    fun publicPunchCard21Rank(
    ): Observable<BaseResp<PublicPunchCard21RankBean>>

    /**
     * Same route as publicPunchCard21LeaveMessage and studyNoteAll; only the declared result type
     * differs, so the JSON must fit PublicPunchCard21DiaryBean for this call to parse.
     */
    @Headers("Content-type:application/json; charset=utf-8")
    @POST("v21/share/all")
    fun publicPunchCard21Diary(
        @Body info: RequestBody
    ): Observable<BaseResp<PublicPunchCard21DiaryBean>>

    /**
     * A state-changing POST with no body. Retrofit Observables are cold, so every subscription
     * sends the sign-in again; subscribe once per user action.
     */
    @Headers("Content-type:application/json; charset=utf-8")
    @POST("v21/signIn/signIn")
    fun publicPunchCard21SignIn(
    ): Observable<BaseResp<PublicPunchCard21SignInData>>

    /**
     * The last path segment is fixed in the annotation, and millionSpeech2 differs from this
     * method only in that segment.
     */
    @Headers("Content-type:application/json; charset=utf-8")
    @POST("v21/registration/add/100")
    fun millionSpeech(
        @Body info: RequestBody
    ): Observable<BaseResp<String>>

    /**
     * Posts a caller-built body to the route ending in 101 and, like millionSpeech, returns a
     * String payload inside BaseResp.
     */
    @Headers("Content-type:application/json; charset=utf-8")
    @POST("v21/registration/add/101")
    fun millionSpeech2(
        @Body info: RequestBody
    ): Observable<BaseResp<String>>

    /**
     * Posts to sentence20 with no body and parses the reply into an evaluation bean, not the
     * sentence bean that publicPunchCard21SignInSentence uses.
     */
    @Headers("Content-type:application/json; charset=utf-8")
    @POST("v21/signIn/sentence20")
    fun publicPunchCard21Test(
    ): Observable<BaseResp<PublicPunchCard21EvaluationBean>>

    /**
     * A fixed-host static document like homeNewData, but parsed into HomeNewFissionData.
     */
    @GET("https://config.example/app-config/new_home_free_course_data.json")
    fun homeNewFreeCourseData(
    ): Observable<BaseResp<HomeNewFissionData>>

    /**
     * The caller builds the whole address, query string included, so this interface neither names
     * nor checks any parameters.
     */
    @GET
    fun animalGangsTest(
        @Url url: String
    ): Observable<BaseResp<ArrayList<AnimalGangsTestData>>>


    /**
     * Mixes explicit keys with a default: the Kotlin parameter userId is sent as u_id and takes
     * Globals.USER_ID at call time unless a value is passed.
     */
    @GET("animal/topic")
    fun animalGangsTestMessage(
        @Query("c_id") c_id: String,
        @Query("rank") rank: String,
        @Query("u_id") userId: String = Globals.USER_ID
    ): Observable<BaseResp<AnimalGangsTestMessageData>>

    /**
     * The payload is a bare Int in BaseResp, and the caller's URL alone decides which count is
     * requested.
     */
    @GET
    fun animalGangsCount(
        @Url url: String
    ): Observable<BaseResp<Int>>

    /**
     * The reply is declared as an ArrayList, so a JSON array reply of [] yields an empty list
     * rather than a missing payload.
     */
    @GET
    fun animalGangsHistory(
        @Url url: String
    ): Observable<BaseResp<ArrayList<AnimalGangsHistory>>>

    /**
     * Submits a caller-built JSON body. It is the only POST among the animal calls; the other four
     * are GETs.
     */
    @Headers("Content-type:application/json; charset=utf-8")
    @POST("animal/answer")
    fun animalGangsAnswer(
        @Body info: RequestBody
    ): Observable<BaseResp<AnimalGangsAnswerData>>


    /**
     * GET to a caller-built URL, with no query parameters fixed by the interface.
     */
    @GET
    fun myProfit(
        @Url url: String
    ): Observable<BaseResp<MyProfitBean>>

    /**
     * Bodyless POST to wx/jdkConfig whose payload is read as a Boolean. The method name does not
     * mirror the path, so trace server calls by path.
     */
    @Headers("Content-type:application/json; charset=utf-8")
    @POST("wx/jdkConfig")
    fun businessTogetherPay(): Observable<BaseResp<Boolean>>

    /**
     * Another Boolean flag whose name and path differ; look it up by the v21/user route.
     */
    @Headers("Content-type:application/json; charset=utf-8")
    @POST("v21/user/isMingpianDirector")
    fun goodAdviceLimits(): Observable<BaseResp<Boolean>>

    /**
     * Returns StatusBean inside the envelope, whereas several writes further down return
     * StatusBean bare; the two reply shapes are not interchangeable.
     */
    @Headers("Content-type:application/json; charset=utf-8")
    @POST("v21/user/vx_qr_code/update")
    fun updateScanCode(
        @Body info: RequestBody
    ): Observable<BaseResp<StatusBean>>

    /**
     * The values travel in the request body rather than in the URL. The envelope type is the same
     * as in smsCode.
     */
    @Headers("Content-type:application/json; charset=utf-8")
    @POST("auth/updatePassword")
    fun updatePassWord(@Body info: RequestBody): Observable<BaseResp<Objects>>

    @Headers("Content-type:application/json; charset=utf-8")
    @POST("course/MainPageList")
    fun mainPageList(): Observable<BaseResp<ZhuanChangData>>

    @Headers("Content-type:application/json; charset=utf-8")
    @POST("v21/user/queryMyZxs")
    fun zxsWx(): Observable<BaseResp<ZxsUrl>>

    /**
     * order/queryPayResult is also declared as beautifulCourseResult with the same body and result
     * types, so the two methods send identical requests for the same body.
     */
    @Headers("Content-type:application/json; charset=utf-8")
    @POST("order/queryPayResult")
    fun payResult(@Body info: RequestBody): Observable<BaseResp<PayData>>

    /**
     * payResult, payCoin, buyLesson, beautifulCoursePay and beautifulCourseResult all parse
     * PayData, so a change to that bean touches each of them.
     */
    @Headers("Content-type:application/json; charset=utf-8")
    @POST("order/buyHuiCoin")
    fun payCoin(@Body info: RequestBody): Observable<BaseResp<PayData>>

    /**
     * Each subscription to a Retrofit Observable runs a new request, so subscribing twice posts
     * this body twice.
     */
    @Headers("Content-type:application/json; charset=utf-8")
    @POST("order/buyLesson")
    fun buyLesson(@Body info: RequestBody): Observable<BaseResp<PayData>>

    /**
     * Uses the same path and classId key as allCategoriesTag but parses HomePageData. The class id
     * comes from the argument, not from the digit in the method name.
     */
    @GET("app/courseCatalogue/getInfo_byClassId")
    fun infoByClass5(@Query("classId") classId: String): Observable<BaseResp<HomePageData>>

    /**
     * Unlike infoByClass5, the 9 is fixed inside the path, so this argument-free call always
     * requests the same resource.
     */
    @GET("course/getInfoByClassifyId/9")
    fun infoByClass9(): Observable<BaseResp<HomePageData>>

    /**
     * The reply is a bare LiveSaleListBean without the BaseResp wrapper, the same type that
     * cutPurchase and liveSaleList2 read.
     */
    @Headers("Content-type:application/json; charset=utf-8")
    @POST("book/liveSaleList")
    fun liveSaleList(): Observable<LiveSaleListBean>


    @GET("book/list")
    fun bookList(): Observable<BaseResp<List<BookListData>>>

    /**
     * Bodyless POST; the orders come back as a List inside the envelope.
     */
    @Headers("Content-type:application/json; charset=utf-8")
    @POST("book/queryMyOrder")
    fun bookOrderList(): Observable<BaseResp<List<BookOrderData>>>

    /**
     * Posts the comment as a caller-built body and reads a String payload back.
     */
    @Headers("Content-type:application/json; charset=utf-8")
    @POST("beautiful-course/addTeacherComment")
    fun beautifulCommentTeacher(
        @Body info: RequestBody
    ): Observable<BaseResp<String>>

    /**
     * Returns a String payload. The next method posts to book/payRequest with its own body and
     * returns BookOrderDetailData.
     */
    @Headers("Content-type:application/json; charset=utf-8")
    @POST("book/createOrder")
    fun createBookOrder(@Body info: RequestBody): Observable<BaseResp<String>>

    @Headers("Content-type:application/json; charset=utf-8")
    @POST("book/payRequest")
    fun createBookOrderDetail(@Body info: RequestBody): Observable<BaseResp<BookOrderDetailData>>

    /**
     * Boolean flag from user/ifCommissioner. expandDetail1 queries a different route,
     * app/identityApply/if_commissioner, with an explicit userId.
     */
    @Headers("Content-type:application/json; charset=utf-8")
    @POST("user/ifCommissioner")
    fun isCommissioner(): Observable<BaseResp<Boolean>>

    /**
     * 分享列表
     */
    @GET("share/list")
    fun sharePost(@Query("id") id: Int): Observable<BaseResp<SharePosterBean>>

    /**
     * Overload of sharePost: the Int version sends id as a query key to share/list, while this one
     * takes a complete URL, and both parse SharePosterBean. Kotlin picks the overload by argument
     * type.
     */
    @GET
    fun sharePost(@Url url: String): Observable<BaseResp<SharePosterBean>>

    @GET("app/courseCatalogue/getIndexInfo")
    fun indexInfo(): Observable<BaseResp<HomeData>>

    /**
     * 类别
     */
    @GET("app/courseCatalogue/getListByClassId_couId")
    fun allCategoriesData(
        @Query("classId") classId: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("couId") couId: String
    ): Observable<BaseResp<AllCategoriesData>>

    /**
     * 类别
     */
    @GET
    fun allCategoriesData(
        @Url url: String
    ): Observable<BaseResp<AllCategoriesData>>

    /**
     * 类别
     */
    @GET("app/courseCatalogue/getInfo_byClassId")
    fun allCategoriesTag(
        @Query("classId") classId: String
    ): Observable<BaseResp<AllCateGoriesTagBean>>

    /**
     * Pages through AllCategoriesData on getInfoById. Unlike allCategoriesData, there is no couId
     * and no default limit, so callers pass both page and limit.
     */
    @GET("app/courseCatalogue/getInfoById")
    fun freeExperience(
        @Query("classId") classId: String, @Query("page") page: Int, @Query("limit") limit: Int
    ): Observable<BaseResp<AllCategoriesData>>

    /**
     * Reads a static document from the fixed config host into HomeNewData, while homeNewData reads
     * a different document into HomeNewData2.
     */
    @GET("https://config.example/app-config/home_data.json")
    fun homeData(): Observable<BaseResp<HomeNewData>>

    @GET("https://config.example/app-config/new_home_course_data.json")
    fun homeNewCourseData(): Observable<BaseResp<HomeCourseBean>>

    @GET("https://config.example/app-config/mom_oil.json")
    fun addOil(): Observable<BaseResp<AddOilData>>


    /**
     * Argument-free GET; the whole route is fixed in the path.
     */
    @GET("app/courseCatalogue/getZhangJin_recommend")
    fun teacherCourse(): Observable<BaseResp<TeacherCourseData>>

    /**
     * Shares getCourseStatus with isPay but takes courseId as a String and parses the bare reply
     * into StatusBean. isPay takes an Int and parses IsPayData. Both send userId from Globals by
     * default.
     */
    @GET("app/paymentRecord/getCourseStatus")
    fun teacherCourseStatus(@Query("courseId") courseId: String,
                            @Query("userId") userId: String = Globals.USER_ID
    ): Observable<StatusBean>

    /**
     * Bodyless POST to a caller-built URL, so any ids must already be part of that URL.
     */
    @Headers("Content-type:application/json; charset=utf-8")
    @POST
    fun watchCourse(
        @Url url: String
    ): Observable<BaseResp<String>>

    /**
     * The Int courseId is written into the query as decimal text, e.g. 53 becomes courseId=53,
     * followed by the current Globals.USER_ID.
     */
    @GET("app/paymentRecord/getCourseStatus")
    fun isPay(
        @Query("courseId") courseId: Int, @Query("userId") userId: String = Globals.USER_ID
    ): Observable<IsPayData>

    /**
     * The request carries no installed version number of its own; only the reply describes a
     * version.
     */
    @GET("auth/apkVersion")
    fun getVersion(
    ): Observable<BaseResp<VersionData>>

    @GET("article/cate")
    fun boutiquesReading(): Observable<BaseResp<BoutiqueReadingBean>>

    /**
     * The list and detail methods take caller-built URLs, so the caller encodes paging and ids
     * into the address.
     */
    @GET
    fun boutiquesReadingList(@Url url: String): Observable<BaseResp<BoutiqueReadingListBean>>

    @GET
    fun boutiquesReadingDetail(@Url url: String): Observable<BaseResp<BoutiquesReadingDetailBean>>

    /**
     * The caller builds the URL, and the payload is a List inside the envelope.
     */
    @GET
    fun postFriend(
        @Url url: String
    ): Observable<BaseResp<List<PostFriendData>>>

    @GET
    fun postFriendDetail(
        @Url url: String
    ): Observable<BaseResp<PostFriendDetailBean>>

    /**
     * user/chuangfuType is also declared as teenAgeMyIdentity. The same reply is parsed into
     * ChuangFuTypeData here and TeenAgeIdentityData there, so both beans must fit that JSON.
     */
    @Headers("Content-type:application/json; charset=utf-8")
    @POST("user/chuangfuType")
    fun chuangFuData(): Observable<BaseResp<ChuangFuTypeData>>


    @Headers("Content-type:application/json; charset=utf-8")
    @POST("user/chuangfuType")
    fun teenAgeMyIdentity(): Observable<BaseResp<TeenAgeIdentityData>>


    /**
     * banner
     */
    @GET("beautiful-course/shuffling")
    fun beautifulBanner(): Observable<BaseResp<List<BeautifulBanner>>>


    /**
     * The method name and the path queryCourse differ. The body is built by the caller, and the
     * reply parses into BeautifulCourseSelectNewData.
     */
    @Headers("Content-type:application/json; charset=utf-8")
    @POST("beautiful-course/queryCourse")
    fun bigGetSmaillCourse(
        @Body info: RequestBody
    ): Observable<BaseResp<BeautifulCourseSelectNewData>>


    /**
     * No query parameters are declared, so any filter or page values must be inside the
     * caller-built body.
     */
    @Headers("Content-type:application/json; charset=utf-8")
    @POST("beautiful-course/getCoursePageList")
    fun beautifulCourseList(@Body info: RequestBody): Observable<BaseResp<BeautifulCourseListBean>>


    @Headers("Content-type:application/json; charset=utf-8")
    @POST("beautiful-course/getComments")
    fun beautifulCourseComment(@Body info: RequestBody): Observable<BaseResp<BeautifulCommentBean>>


    /**
     * Bodyless POST returning a List. beautifulConfirmation posts to a separate route with a
     * caller-built body.
     */
    @Headers("Content-type:application/json; charset=utf-8")
    @POST("beautiful-course/waitingForConfirmationList")
    fun beautifulHaveCourseOrder(): Observable<BaseResp<List<BeautifulHaveCourseOrderData>>>

    @Headers("Content-type:application/json; charset=utf-8")
    @POST("beautiful-course/confirmation")
    fun beautifulConfirmation(@Body info: RequestBody): Observable<BaseResp<String>>

    /**
     * Two separate routes yield a Boolean here: user/isTeacher in this method and
     * v21/lecture/check in checkTeacher.
     */
    @Headers("Content-type:application/json; charset=utf-8")
    @POST("user/isTeacher")
    fun beautifulCourseIsTeacher(): Observable<BaseResp<Boolean>>

    @Headers("Content-type:application/json; charset=utf-8")
    @POST("v21/lecture/check")
    fun checkTeacher(): Observable<BaseResp<Boolean>>

    /**
     * Reads from the beautiful-pay prefix rather than beautiful-course; beautifulRefund uses the
     * same prefix.
     */
    @Headers("Content-type:application/json; charset=utf-8")
    @POST("beautiful-pay/getOrderList")
    fun beautifulCourseOrder(@Body info: RequestBody): Observable<BaseResp<BeautifulCourseOrderDateBean>>

    @Headers("Content-type:application/json; charset=utf-8")
    @POST("beautiful-pay/refund")
    fun beautifulRefund(@Body info: RequestBody): Observable<BaseResp<String>>


    @Headers("Content-type:application/json; charset=utf-8")
    @POST("beautiful-course/getDirectoryList")
    fun beautifulDirectory(@Body info: RequestBody): Observable<BaseResp<BeautifulDirectoryBean>>

    @Headers("Content-type:application/json; charset=utf-8")
    @POST("beautiful-course/getTeacherList")
    fun beautifulTeacher(@Body info: RequestBody): Observable<BaseResp<BeautifulTeacherBean>>

    /**
     * getBeauTeacList here and getTeacherList in beautifulTeacher are distinct routes parsed into
     * distinct beans.
     */
    @Headers("Content-type:application/json; charset=utf-8")
    @POST("beautiful-course/getBeauTeacList")
    fun beautifulCourseTeacherList(@Body info: RequestBody): Observable<BaseResp<BeautifulTeacherListBean>>


    @Headers("Content-type:application/json; charset=utf-8")
    @POST("beautiful-course/getPageList")
    fun beautifulCourse(@Body info: RequestBody): Observable<BaseResp<BeautifulCourseBean>>


    /**
     * The path is getFilter even though the name says detail, and the reply is
     * BeautifulTimeOrAddressData.
     */
    @Headers("Content-type:application/json; charset=utf-8")
    @POST("beautiful-course/getFilter")
    fun beautifulDetail(@Body info: RequestBody): Observable<BaseResp<BeautifulTimeOrAddressData>>

    @Headers("Content-type:application/json; charset=utf-8")
    @POST("beautiful-course/courseComing")
    fun beautifulCourseComing(@Body info: RequestBody): Observable<BaseResp<BeautifulCourseComingData>>

    /**
     * The detail and catalogue methods both take caller-built URLs; the catalogue comes back as a
     * List.
     */
    @GET
    fun beautifulCourseDetail(
        @Url url: String
    ): Observable<BaseResp<BeautifulCourseDetailData>>

    @GET
    fun beautifulCourseCatalogue(
        @Url url: String
    ): Observable<BaseResp<List<BeautifulCourseCatalogData>>>

    /**
     * Index data is requested with a caller-built body, whereas most index reads in this interface
     * take no body.
     */
    @Headers("Content-type:application/json; charset=utf-8")
    @POST("beautiful-course/index")
    fun beautifulIndex(@Body info: RequestBody): Observable<BaseResp<BeautifulIndexBean>>

    /**
     * Reads PayData; beautifulCourseResult, the companion result call, targets the shared
     * order/queryPayResult route.
     */
    @Headers("Content-type:application/json; charset=utf-8")
    @POST("beautiful-pay/payRequest")
    fun beautifulCoursePay(@Body info: RequestBody): Observable<BaseResp<PayData>>

    @Headers("Content-type:application/json; charset=utf-8")
    @POST("order/queryPayResult")
    fun beautifulCourseResult(@Body info: RequestBody): Observable<BaseResp<PayData>>

    /**
     * Posts the course comment under beautiful-pay, not under beautiful-course where
     * beautifulCommentTeacher posts.
     */
    @Headers("Content-type:application/json; charset=utf-8")
    @POST("beautiful-pay/commentsCourse")
    fun beautifulSendDiscuss(@Body info: RequestBody): Observable<BaseResp<String>>

    @GET
    fun teacherName(
        @Url url: String
    ): Observable<BaseResp<TeacherName>>

    /**
     * Posts a caller-built body to course/purchase, yet parses the reply as a bare
     * LiveSaleListBean, the same type liveSaleList uses.
     */
    @Headers("Content-type:application/json; charset=utf-8")
    @POST("course/purchase")
    fun cutPurchase(@Body info: RequestBody): Observable<LiveSaleListBean>


    @Headers("Content-type:application/json; charset=utf-8")
    @POST("beautiful-course/myProfit")
    fun beautifulProfit(@Body info: RequestBody): Observable<BaseResp<BeautifulCourseProfitData>>

    /**
     * The identity1 suffix is fixed in the path, and businessCount reads the amount total under
     * the same suffix.
     */
    @Headers("Content-type:application/json; charset=utf-8")
    @POST("v21/report/profitList/identity1")
    fun myBusinessProfit2(
        @Body info: RequestBody
    ): Observable<BaseResp<MyBusinessProfitMoneyData2>>


    @Headers("Content-type:application/json; charset=utf-8")
    @POST("v21/report/profit/amountTotal/identity1")
    fun businessCount(): Observable<BaseResp<MyBusinessProfitMoneyCountData>>

    /**
     * Page-based list: page is required, limit defaults to 10 and userId to Globals.USER_ID. For
     * example, myCourseList(3) asks for page=3&limit=10 plus the current id.
     */
    @GET("app/courseCatalogue/queryList")
    fun myCourseList(
        @Query("page") page: Int,
        @Query("limit") limit: Int = 10,
        @Query("userId") userId: String = Globals.USER_ID
    ): Observable<BaseResp<MyCourseListBean>>

    @GET("app/courseSection/getSectionById")
    fun myCollectionClick(
        @Query("id") id: String
    ): Observable<BaseResp<ArrayList<MyCollectionClickData>>>

    /**
     * mobile defaults to Globals.USER_MOBILE, so a call with no argument looks up whatever number
     * Globals holds at that moment.
     */
    @GET("app/familyUser/list")
    fun userMessage(
        @Query("mobile") mobile: String = Globals.USER_MOBILE
    ): Observable<BaseResp<UserMessageData>>

    @GET("app/familyRelationship/getFamilyName")
    fun myHomeList(
        @Query("id") id: String = Globals.USER_ID
    ): Observable<BaseResp<List<MyHomeData>>>

    @GET("app/familyRelationship/getFamilyUser")
    fun myHomeDetail(
        @Query("familyTypeId") familyTypeId: Int
    ): Observable<BaseResp<MyHomeDetailBean>>

    /**
     * Static document on the fixed config host, parsed into ShareCourseBean.
     */
    @GET("https://config.example/app-config/shareCourses.json")
    fun shareCourse(): Observable<BaseResp<ShareCourseBean>>

    /**
     * The reply parses bare into LivingURLData, without BaseResp.
     */
    @Headers("Content-type:application/json; charset=utf-8")
    @POST("live/getPlayUrl")
    fun getLivingUrl(
        @Body info: RequestBody
    ): Observable<LivingURLData>

    /**
     * Returns OssData in the envelope; the signature and upload methods further down use separate
     * routes.
     */
    @GET("oss/signatureConfig")
    fun ossConfig(): Observable<BaseResp<OssData>>

    /**
     * couId is an Int here, though several other methods take couId as a String; Retrofit writes
     * either one as plain text in the query.
     */
    @GET("app/courseCatalogue/getSectionInfo")
    fun courseDetail(
        @Query("couId") couId: Int
    ): Observable<BaseResp<CourseDetailData>>

    /**
     * Bodyless POST to a caller-built URL, read as a Boolean payload.
     */
    @Headers("Content-type:application/json; charset=utf-8")
    @POST
    fun queryCourse(
        @Url url: String
    ): Observable<BaseResp<Boolean>>

    /**
     * The caller builds the URL, and the reply is a bare IsLivingStatuData with no envelope.
     */
    @GET
    fun isLive(
        @Url url: String
    ): Observable<IsLivingStatuData>

    /**
     * Every field goes in the query string, including the free-text names, which Retrofit
     * percent-encodes; syypTotal is the only Int. exchangeMp4 has the same parameter list and
     * differs only in the path suffix.
     */
    @GET("app/courseSection/payTheClassSection_mp3")
    fun exchangeMp3(
        @Query("sectionId") sectionId: String,
        @Query("detail") detail: String,
        @Query("couId") couId: String,
        @Query("courseName") courseName: String,
        @Query("sectionName") sectionName: String,
        @Query("syypTotal") syypTotal: Int,
        @Query("userId") userId: String = Globals.USER_ID
    ): Observable<StatusBean>

    @GET("app/courseSection/payTheClassSection_mp4")
    fun exchangeMp4(
        @Query("sectionId") sectionId: String,
        @Query("detail") detail: String,
        @Query("couId") couId: String,
        @Query("courseName") courseName: String,
        @Query("sectionName") sectionName: String,
        @Query("syypTotal") syypTotal: Int,
        @Query("userId") userId: String = Globals.USER_ID
    ): Observable<StatusBean>

    /**
     * The only parameter is userId with a Globals default, so a no-argument call acts on the id
     * current at call time. updateMp4 does the same on the _mp4 route.
     */
    @GET("app/setMealPay/update_mp3")
    fun updateMp3(
        @Query("userId") userId: String = Globals.USER_ID
    ): Observable<StatusBean>


    @GET("app/setMealPay/update_mp4")
    fun updateMp4(
        @Query("userId") userId: String = Globals.USER_ID
    ): Observable<StatusBean>

    /**
     * Prices and counts are Strings, so the caller formats the numbers; e.g. needPrice "9.9" is
     * sent as needPrice=9.9 exactly as given.
     */
    @GET("app/setMeal/buySetMeals")
    fun setMeal(
        @Query("couId") couId: String,
        @Query("needPrice") needPrice: String,
        @Query("spCount") spCount: String,
        @Query("ypCount") ypCount: String,
        @Query("userId") userId: String = Globals.USER_ID
    ): Observable<StatusBean>

    /**
     * userId must be passed explicitly here and in expandDetail2, unlike the many methods that
     * default it from Globals.
     */
    @GET("app/identityApply/if_commissioner")
    fun expandDetail1(
        @Query("userId") userId: String
    ): Observable<BaseResp<ExpandDetailBean2>>

    @GET("app/paymentRecord/getPayment")
    fun expandDetail2(
        @Query("userId") userId: String
    ): Observable<BaseResp<ExpandDetailBean>>

    /**
     * Sends name, mobile, code, two image values and cardNo as query parameters on a GET. identity
     * defaults to the string "1" and userId to Globals.USER_ID.
     */
    @GET("app/personalIdentification/submit")
    fun authPersonal(
        @Query("name") name: String,
        @Query("mobile") mobile: String,
        @Query("code") code: String,
        @Query("frontImage") frontImage: String,
        @Query("contraryImage") contraryImage: String,
        @Query("cardNo") cardNo: String,
        @Query("identity") identity: String = "1",
        @Query("userId") userId: String = Globals.USER_ID
    ): Observable<BaseResp<Objects>>

    /**
     * Like authPersonal but with the enterprise fields and no identity parameter; the reply
     * envelope is the same.
     */
    @GET("app/companyIdentification/submit")
    fun authCompany(
        @Query("enterpriseName") enterpriseName: String,
        @Query("enterpriseNum") enterpriseNum: String,
        @Query("enterpriseMain") enterpriseMain: String,
        @Query("enterpriseUrl") enterpriseUrl: String,
        @Query("userId") userId: String = Globals.USER_ID
    ): Observable<BaseResp<Objects>>

    /**
     * familyId is an Int here but a String in addFamilyNumber; both become query text.
     */
    @GET("app/familyUser/inviteUser")
    fun inviteFamilyNumber(
        @Query("familyId") familyId: Int,
        @Query("id") id: String,
        @Query("relation") relation: String
    ): Observable<BaseResp<String>>

    /**
     * The Kotlin names userPhone, userPass and userCode map to the lowercase keys userphone,
     * userpass and usercode, and all six values travel in the query string.
     */
    @GET("app/familyUser/addFamily")
    fun addFamilyNumber(
        @Query("familyId") familyId: String,
        @Query("username") username: String,
        @Query("relation") relation: String,
        @Query("userphone") userPhone: String,
        @Query("userpass") userPass: String,
        @Query("usercode") userCode: String
    ): Observable<BaseResp<String>>

    /**
     * Bodyless POST to a caller-built URL. The list elements are WangLuoKeChengData, the same type
     * that wangLuoKeCheng returns from its fixed route.
     */
    @Headers("Content-type:application/json; charset=utf-8")
    @POST
    fun courseSection(
        @Url url: String
    ): Observable<BaseResp<ArrayList<WangLuoKeChengData>>>

    /**
     * The balance is read with a bodyless POST to a caller-built URL.
     */
    @Headers("Content-type:application/json; charset=utf-8")
    @POST
    fun withDrawBalance(
        @Url url: String
    ): Observable<BaseResp<MyReflectBalanceData>>

    @Headers("Content-type:application/json; charset=utf-8")
    @POST
    fun searchVIP(
        @Url url: String
    ): Observable<BaseResp<MyVIPRow>>

    /**
     * The only method that returns a Retrofit Call, so it needs no RxJava adapter and can run
     * synchronously with execute(). A Call instance runs only once; clone() it to retry.
     */
    @Headers("Content-type:application/json; charset=utf-8")
    @POST("oss/getAndroidSignature")
    fun ossAndroidSignature(
        @Body info: RequestBody
    ): Call<OssAndroidSignatureBean>
    @GET
    @Streaming
    fun downloadFileUrl(@Url fileUrl: String): Observable<ResponseBody>

    /**
     * GET to a caller-built URL returning a String payload; each subscription sends the request
     * again.
     */
    @GET
    fun addPlayTimes(@Url url: String): Observable<BaseResp<String>>

    /**
     * Combines a caller-built URL with a JSON body. withDrawAct has the same shape but reads
     * StatusBean instead of String.
     */
    @Headers("Content-type:application/json; charset=utf-8")
    @POST
    fun addWithDraw(@Url url: String, @Body info: RequestBody): Observable<BaseResp<String>>

    /**
     * Pairs with likeOrCollect: the same three keys, type, couId and userId, are sent to del
     * instead of like_or_collect, and both return an Int payload.
     */
    @GET("app/likeOrCollect/del")
    fun cancelLikeOrCollect(
        @Query("type") type: Int,
        @Query("couId") couId: Int,
        @Query("userId") userId: String = Globals.USER_ID
    ): Observable<BaseResp<Int>>

    /**
     * Every profile field is a required query value; choose and dignity are Ints written as
     * decimal text.
     */
    @GET("app/familyUser/updateuserInfo")
    fun changeMessage(
        @Query("attr2") attr2: String,
        @Query("mobile") mobile: String,
        @Query("nickName") nickName: String,
        @Query("avatar") avatar: String,
        @Query("choose") choose: Int,
        @Query("dignity") dignity: Int
    ): Observable<BaseResp<ChangeMessageData>>

    @GET("app/familyUser/sendCode")
    fun changeMobileForCode(@Query("mobile") mobile: String): Observable<BaseResp<String>>

    @GET("app/circleClassify/list")
    fun circle(): Observable<BaseResp<CircleData>>

    @GET("app/postComment/list")
    fun circleComment(@Query("postId") postId: Int): Observable<BaseResp<List<CircleCommentBean>>>

    @GET
    fun circleDetail(@Url url: String): Observable<BaseResp<CircleDetailData>>

    /**
     * page is required and limit defaults to 10. The id goes out under the key written in the
     * annotation, whatever the Kotlin parameter is called.
     */
    @GET("app/circlePost/list")
    fun circleList(
        @Query("ircleId") circleId: Int,
        @Query("status") status: Int,
        @Query("page") page: Int,
        @Query("limit") limit: Int = 10
    ): Observable<BaseResp<CircleListData>>

    /**
     * circlePublish and circleSendComment both post caller-built bodies and return StatusBean
     * inside BaseResp.
     */
    @Headers("Content-type:application/json; charset=utf-8")
    @POST("app/circlePost")
    fun circlePublish(@Body info: RequestBody): Observable<BaseResp<StatusBean>>

    @Headers("Content-type:application/json; charset=utf-8")
    @POST("app/postComment")
    fun circleSendComment(@Body info: RequestBody): Observable<BaseResp<StatusBean>>

    @GET("beautiful-course/getCity")
    fun city(): Observable<BaseResp<List<BeautifulCityBean>>>

    @Headers("Content-type:application/json; charset=utf-8")
    @POST("app/comment")
    fun courseComment(@Body info: RequestBody): Observable<BaseResp<String>>

    /**
     * The purchase status here and the video URL in the next method come from caller-built URLs.
     */
    @GET
    fun courseDetailPurchaseStatus(@Url url: String): Observable<BaseResp<CourseDetailIsPay>>

    @GET
    fun courseDetailVideoUrl(@Url url: String): Observable<BaseResp<CourseDetailVideoData>>

    @GET("app/typetbl/getPageInfo")
    fun courseTest(): Observable<BaseResp<List<CourseTestData>>>

    /**
     * Sends the score and content as query parameters, with appUserId defaulting from
     * Globals.USER_ID. The reply is BaseResp2, a separate envelope type from BaseResp.
     */
    @GET("app/investreplaytbl/add")
    fun courseTestAdd(
        @Query("phoneNo") phoneNo: String,
        @Query("totalScore") totalScore: String,
        @Query("content") content: String,
        @Query("username") username: String,
        @Query("code") code: String,
        @Query("typetblId") typetblId: String,
        @Query("appUserId") appUserId: String = Globals.USER_ID
    ): Observable<BaseResp2>

    /**
     * The reply parses bare into CourseTestMessageData, and the user id goes under the key
     * appUserId, as in courseTestAdd.
     */
    @GET("app/investUser/add")
    fun courseTestMessage(
        @Query("name") name: String,
        @Query("mobile") mobile: String,
        @Query("groupName") groupName: String,
        @Query("investCode") investCode: String,
        @Query("typetblId") typetblId: String,
        @Query("appUserId") appUserId: String = Globals.USER_ID
    ): Observable<CourseTestMessageData>

    /**
     * Takes the same code and typetblId pair of Strings as courseTestResult and
     * courseTestResultTime.
     */
    @GET("app/questiontbl/getQuestionList")
    fun courseTestQuestion(
        @Query("code") code: String,
        @Query("typetblId") typetblId: String
    ): Observable<BaseResp<ArrayList<CourseTestQuestionData>>>

    @GET("app/investreplaytbl/getList")
    fun courseTestResult(
        @Query("phoneNo") phoneNo: String,
        @Query("username") username: String,
        @Query("code") code: String,
        @Query("typetblId") typetblId: String
    ): Observable<BaseResp<ArrayList<CourseTestResultData>>>

    @GET("app/investTime/getWenJuanTime")
    fun courseTestResultTime(
        @Query("code") code: String,
        @Query("typetblId") typetblId: String
    ): Observable<BaseResp<CourseTestResultTimeData>>

    @GET("app/familyType/add")
    fun createFamily(
        @Query("familyName") familyName: String,
        @Query("url") url: String,
        @Query("userId") userId: String = Globals.USER_ID
    ): Observable<BaseResp<String>>

    /**
     * createGroup returns FamilyGroupListBean, while deleteGroup and editGroup return StatusBean;
     * all three take caller-built bodies.
     */
    @Headers("Content-type:application/json; charset=utf-8")
    @POST("v21/adviser/group/add")
    fun createGroup(@Body info: RequestBody): Observable<BaseResp<FamilyGroupListBean>>

    @Headers("Content-type:application/json; charset=utf-8")
    @POST("v21/adviser/group/delete")
    fun deleteGroup(@Body info: RequestBody): Observable<BaseResp<StatusBean>>

    @GET
    fun directOrGradualVip(@Url url: String): Observable<BaseResp<MyVIPData>>

    /**
     * Despite the name, this is a bodyless POST that reads FamilyMessageData;
     * updateFamilyMessageData writes to a different route.
     */
    @Headers("Content-type:application/json; charset=utf-8")
    @POST("v21/home/my")
    fun editFamilyMessageData(): Observable<BaseResp<FamilyMessageData>>

    @Headers("Content-type:application/json; charset=utf-8")
    @POST("v21/adviser/group/edit")
    fun editGroup(@Body info: RequestBody): Observable<BaseResp<StatusBean>>

    @Headers("Content-type:application/json; charset=utf-8")
    @POST("v21/zxs/favorite/add")
    fun familyConsultantFavoriteAdd(@Body info: RequestBody): Observable<BaseResp<String>>

    @Headers("Content-type:application/json; charset=utf-8")
    @POST("v21/zxs/zxsList")
    fun familyConsultantList(): Observable<BaseResp<ArrayList<FamilyConsultantData>>>

    @Headers("Content-type:application/json; charset=utf-8")
    @POST("v21/zxs/myQuestion")
    fun familyConsultantMyProblem(@Body info: RequestBody): Observable<BaseResp<FamilyConsultantMyProblemBean>>

    @Headers("Content-type:application/json; charset=utf-8")
    @POST("v21/zxs/newQuestion")
    fun familyConsultantNewProblem(@Body info: RequestBody): Observable<BaseResp<FamilyConsultantNewProblemData>>

    /**
     * Reads FamilyConsultantPayBean, not PayData, so changes to PayData do not reach this call.
     */
    @Headers("Content-type:application/json; charset=utf-8")
    @POST("v21/zxs/wxJsapiPayRequest")
    fun familyConsultantPay(@Body info: RequestBody): Observable<BaseResp<FamilyConsultantPayBean>>

    @Headers("Content-type:application/json; charset=utf-8")
    @POST("v21/zxs/questionQuery")
    fun familyConsultantProblem(@Body info: RequestBody): Observable<BaseResp<FamilyConsultantProblemBean>>

    @Headers("Content-type:application/json; charset=utf-8")
    @POST("v21/zxs/queryReplyByQuestionId")
    fun familyConsultantReceivedQuestion(
        @Body info: RequestBody
    ): Observable<BaseResp<FamilyConsultantReceivedQuestionBean>>

    @Headers("Content-type:application/json; charset=utf-8")
    @POST("v21/zxs/zxsReply")
    fun familyConsultantSolveProblem(@Body info: RequestBody): Observable<BaseResp<String>>

    @Headers("Content-type:application/json; charset=utf-8")
    @POST("v21/adviser/group/course/modify")
    fun familyGroupAddCourse(@Body info: RequestBody): Observable<BaseResp<StatusBean>>

    @Headers("Content-type:application/json; charset=utf-8")
    @POST("v21/adviser/group/course/list")
    fun familyGroupCourse(@Body info: RequestBody): Observable<BaseResp<FamilyGroupCourseBean>>

    @Headers("Content-type:application/json; charset=utf-8")
    @POST("v21/adviser/group/list")
    fun familyGroupList(): Observable<BaseResp<FamilyGroupListBean>>

    @Headers("Content-type:application/json; charset=utf-8")
    @POST("v21/adviser/group/member/list")
    fun familyGroupNumber(@Body info: RequestBody): Observable<BaseResp<FamilyGroupDetailBean>>

    /**
     * Member add and remove differ only in their path, and both return StatusBean inside the
     * envelope.
     */
    @Headers("Content-type:application/json; charset=utf-8")
    @POST("v21/adviser/group/member/add")
    fun familyGroupNumberAdd(@Body info: RequestBody): Observable<BaseResp<StatusBean>>

    @Headers("Content-type:application/json; charset=utf-8")
    @POST("v21/adviser/group/member/remove")
    fun familyGroupNumberRemove(@Body info: RequestBody): Observable<BaseResp<StatusBean>>

    @Headers("Content-type:application/json; charset=utf-8")
    @POST("v21/home/question/list")
    fun familyMessageTestListData(): Observable<BaseResp<ArrayList<FamilyMessageTestListData>>>

    @Headers("Content-type:application/json; charset=utf-8")
    @POST("v21/user/myProfile")
    fun familyProfile(): Observable<BaseResp<FamilyProfileData>>

    @Headers("Content-type:application/json; charset=utf-8")
    @POST
    fun getBigCourse(@Url url: String): Observable<BaseResp<BigCourseData>>

    /**
     * Both paging values have defaults, so a no-argument call sends page=1&limit=10.
     */
    @GET("app/setMeal/getList")
    fun goodAdviceBuyPackageList(
        @Query("page") page: Int = 1,
        @Query("limit") limit: Int = 10
    ): Observable<BaseResp<JinGoodAdviceBuyPackageBean>>

    @GET("app/write21days/queryAll")
    fun goodHabitActionList(): Observable<BaseResp<List<GoodHabitActionListData>>>

    /**
     * userId has no default here, unlike most habit calls, and type defaults to the string "yes".
     */
    @GET("app/clock21days/clock")
    fun goodHabitClick(
        @Query("targetId") targetId: Int,
        @Query("habitId") habitId: Int,
        @Query("userId") userId: String,
        @Query("type") type: String = "yes"
    ): Observable<StatusBean>

    @GET("app/targetRecord/delete21days")
    fun goodHabitDelete(
        @Query("targetId") targetId: String,
        @Query("userId") userId: String = Globals.USER_ID
    ): Observable<StatusBean>

    @GET("app/target21days/deleteOwnTarget")
    fun goodHabitDeleteImage(
        @Query("id") id: Int,
        @Query("targetId") targetId: Int,
        @Query("userId") userId: String = Globals.USER_ID
    ): Observable<BaseResp<GoodHabitMannerImageBean>>

    @GET("app/gift21days/list")
    fun goodHabitGiftList(
        @Query("targetId") targetId: Int,
        @Query("userId") userId: String = Globals.USER_ID
    ): Observable<BaseResp<List<GoodHabitGiftListData>>>

    /**
     * Sends eight query values with only userId defaulted; the Int values go out as decimal text.
     */
    @GET("app/gift21days/add")
    fun goodHabitGiftPublish(
        @Query("type") type: Int,
        @Query("image") image: String,
        @Query("name") name: String,
        @Query("num") num: Int,
        @Query("targetId") targetId: Int,
        @Query("status") status: Int,
        @Query("giftId") giftId: Int,
        @Query("userId") userId: String = Globals.USER_ID
    ): Observable<StatusBean>

    @GET
    fun goodHabitKnowledgeDetail(@Url url: String): Observable<BaseResp<GoodHabitKnowledgeData>>

    @GET("app/knowledge21days/queryKnowledge")
    fun goodHabitKnowledgeMessageTab(
        @Query("classifyId") classifyId: String
    ): Observable<BaseResp<GoodHabitKnowledgeMessageBean>>

    @GET("app/knowledge21days/queryClassify")
    fun goodHabitKnowledgeTab(): Observable<BaseResp<GoodHabitKnowledgeTabBean>>

    @GET("app/target21days/queryOwnTarget")
    fun goodHabitManner(
        @Query("userId") userId: String = Globals.USER_ID
    ): Observable<BaseResp<GoodHabitMannerBean>>

    @GET("app/targetRecord/queryRecordDetail")
    fun goodHabitMannerDetail(
        @Query("targetId") targetId: Int,
        @Query("userId") userId: String = Globals.USER_ID
    ): Observable<BaseResp<GoodHabitDetailData>>

    @GET("app/images21days/queryImage")
    fun goodHabitMannerImage(): Observable<BaseResp<GoodHabitMannerImageBean>>

    /**
     * The only habit call with a JSON body; every other habit method here is a GET with query
     * parameters.
     */
    @Headers("Content-type:application/json; charset=utf-8")
    @POST("app/write21days/add")
    fun goodHabitPublish(@Body info: RequestBody): Observable<StatusBean>

    /**
     * habitIds is a single String, so the caller must join several ids beforehand. classifyId
     * defaults to 0.
     */
    @GET("app/target21days/addOwnTargetById")
    fun goodHabitPunchClock(
        @Query("image") image: String,
        @Query("content") content: String,
        @Query("targetId") targetId: String,
        @Query("habitIds") habitIds: String,
        @Query("classifyId") classifyId: Int = 0,
        @Query("userId") userId: String = Globals.USER_ID
    ): Observable<StatusBean>

    /**
     * classifyId is always sent, so omitting the argument still puts classifyId=0 in the query.
     */
    @GET("app/target21days/getTarget")
    fun goodHabitRecommend(
        @Query("classifyId") classifyId: Int = 0
    ): Observable<BaseResp<GoodHabitRecommendBean>>

    /**
     * type defaults to "yes", as in goodHabitClick, and userId defaults from Globals.
     */
    @GET("app/targetRecord/queryDaKa")
    fun goodHabitRecord(
        @Query("targetId") targetId: Int,
        @Query("type") type: String = "yes",
        @Query("userId") userId: String = Globals.USER_ID
    ): Observable<BaseResp<GoodHabitRecordData>>

    @GET("app/targetRecord/restart21days")
    fun goodHabitRestart(
        @Query("targetId") targetId: String,
        @Query("userId") userId: String = Globals.USER_ID
    ): Observable<StatusBean>

    /**
     * tabId defaults to 0.
     */
    @GET("app/classify21days/getTopClassify")
    fun goodHabitTab(
        @Query("tabId") tabId: Int = 0
    ): Observable<BaseResp<GoodHabitTabBean>>

    @GET("app/target21days/queryTargetDetail")
    fun goodHabitTargetDetail(
        @Query("targetId") targetId: String
    ): Observable<BaseResp<GoodHabitTargetDetailBean>>

    @GET("app/classify21days/getSecondClassify")
    fun goodHabitTargetTab(
        @Query("pid") pid: String
    ): Observable<BaseResp<GoodHabitTargetTabBean>>

    @Headers("Content-type:application/json; charset=utf-8")
    @POST("user/queryGeneralizeCode")
    fun inviteCode(@Body info: RequestBody): Observable<BaseResp<InviteBean>>

    @Headers("Content-type:application/json; charset=utf-8")
    @POST("user/ifAgent")
    fun isAgent(@Body info: RequestBody): Observable<BaseResp<AgentBean>>

    @GET("app/likeOrCollect/like_or_collect")
    fun likeOrCollect(
        @Query("type") type: Int,
        @Query("couId") couId: Int,
        @Query("userId") userId: String = Globals.USER_ID
    ): Observable<BaseResp<Int>>

    @POST("live/getLiveListForUser")
    fun liveList(@Body info: RequestBody): Observable<BaseResp<LiveListBean>>

    @Headers("Content-type:application/json; charset=utf-8")
    @POST("course/selectOfflineCourseForSale")
    fun liveSaleList2(): Observable<LiveSaleListBean>

    @Headers("Content-type:application/json; charset=utf-8")
    @POST("live/selectPlayBackList")
    fun livingHistory(): Observable<BaseResp<List<LivingHistoryBean>>>

    @Headers("Content-type:application/json; charset=utf-8")
    @POST
    fun livingHistoryClick(@Url url: String): Observable<BaseResp<LivingHistoryClickData>>

    /**
     * Both login methods post caller-built bodies and parse LoginBean inside the envelope.
     */
    @Headers("Content-type:application/json; charset=utf-8")
    @POST("auth/loginByPassword")
    fun loginAP(@Body info: RequestBody): Observable<BaseResp<LoginBean>>

    @Headers("Content-type:application/json; charset=utf-8")
    @POST("auth/loginBySmsCode")
    fun loginSms(@Body info: RequestBody): Observable<BaseResp<LoginBean>>

    /**
     * The reply is a bare ButVideoBean, with no BaseResp envelope.
     */
    @GET("app/loveLife/list")
    fun loveLife(@Query("type") type: Int): Observable<ButVideoBean>

    @GET("app/setMealPay/getList")
    fun mealNumber(
        @Query("page") page: Int = 1,
        @Query("limit") limit: Int = 10,
        @Query("userId") userId: String = Globals.USER_ID
    ): Observable<BaseResp<MealNumberData>>

    @Headers("Content-type:application/json; charset=utf-8")
    @POST("withdraw/minWithdrawAmount")
    fun minWithDrawAmount(): Observable<BaseResp<MyReflectMinAmountData>>

    @Headers("Content-type:application/json; charset=utf-8")
    @POST
    fun momTeacher(@Url url: String): Observable<BaseResp<List<MomTeacherData>>>

    /**
     * Same route as goodAdviceList, but every value is supplied by the caller, with page and
     * courseId as Strings; nothing is defaulted.
     */
    @GET("app/courseSection/getAudios")
    fun musicList(
        @Query("page") page: String,
        @Query("userId") userId: String,
        @Query("courseId") courseId: String,
        @Query("limit") limit: Int
    ): Observable<BaseResp<MusicListBean>>

    /**
     * limit defaults to 20 here, twice the 10 that most defaulted lists use. The start and end
     * strings are sent exactly as given.
     */
    @GET("app/familyUser/queryTeacherDetail_2")
    fun myBusinessProfit(
        @Query("page") page: Int,
        @Query("start") start: String,
        @Query("end") end: String,
        @Query("phone") phone: String,
        @Query("limit") limit: Int = 20,
        @Query("userId") userId: String = Globals.USER_ID
    ): Observable<BaseResp<MyBusinessProfitBean>>

    /**
     * URL overload of myBusinessProfit that shares its name but parses MyBusinessProfitMoneyData.
     */
    @GET
    fun myBusinessProfit(@Url url: String): Observable<BaseResp<MyBusinessProfitMoneyData>>

    @GET
    fun myCoinDetail(@Url url: String): Observable<BaseResp<MyCoinDetailData>>

    @GET("app/familyWalletRecord/getHistory")
    fun myCoinExchangeCourse(
        @Query("page") page: Int,
        @Query("limit") limit: Int = 10,
        @Query("userId") userId: String = Globals.USER_ID
    ): Observable<BaseResp<MyCoinExchangeBean>>

    @GET("app/likeOrCollect/getmycollect")
    fun myCollection(
        @Query("page") page: Int,
        @Query("limit") limit: Int = 10,
        @Query("userId") userId: String = Globals.USER_ID
    ): Observable<BaseResp<MyCollectionBean>>

    @Headers("Content-type:application/json; charset=utf-8")
    @POST("v21/lecture/myZxs")
    fun myConsulter(): Observable<BaseResp<MyConsultBean>>

    @Headers("Content-type:application/json; charset=utf-8")
    @POST
    fun myConsulterDetail(@Url url: String): Observable<BaseResp<MyConsultDetailBean>>

    /**
     * Sends eight query keys, with limit 20 and the user id under the key id, matching
     * myExpandTotalPeople.
     */
    @GET("app/familyUser/queryDaiLiUser")
    fun myExpand(
        @Query("page") page: Int,
        @Query("start") start: String,
        @Query("end") end: String,
        @Query("phone") phone: String,
        @Query("order") order: String,
        @Query("isPay") isPay: String,
        @Query("limit") limit: Int = 20,
        @Query("id") id: String = Globals.USER_ID
    ): Observable<BaseResp<MyExpandBean>>

    @GET("app/familyUser/getTotalPopular")
    fun myExpandTotalPeople(
        @Query("id") id: String = Globals.USER_ID
    ): Observable<BaseResp<MyExpandPeople>>

    @Headers("Content-type:application/json; charset=utf-8")
    @POST("v21/user/myGroups")
    fun numberGroup(): Observable<BaseResp<NumberGroupData>>

    @Headers("Content-type:application/json; charset=utf-8")
    @POST
    fun numberGroupDetail(@Url url: String): Observable<BaseResp<NumberGroupDetailData>>

    @Multipart
    @POST("oss/signUpload")
    fun ossLoadImage(
        @QueryMap map: Map<String, String>,
        @Part file: MultipartBody.Part
    ): Observable<BaseResp<String>>

    @Headers("Content-type:application/json; charset=utf-8")
    @POST
    fun passWordCourse(@Url url: String): Observable<BaseResp<PasswordData>>

    @GET("beautiful-pay/generateQRCode")
    fun qrCode(@Query("outTradeNo") outTradeNo: String): Observable<BaseResp<String>>

    @Headers("Content-type:application/json; charset=utf-8")
    @POST("user/register")
    fun register(@Body info: RequestBody): Observable<BaseResp<Objects>>

    @GET("app/familyUser/getUserBymobile")
    fun searchFamilyNumber(@Query("mobile") mobile: String): Observable<BaseResp<SearchFamilyData>>

    @Headers("Content-type:application/json; charset=utf-8")
    @POST
    fun sign(@Url url: String): Observable<BaseResp<Boolean>>

    @Headers("Content-type:application/json; charset=utf-8")
    @POST("v21/user-sign/add")
    fun signAdd(@Body info: RequestBody): Observable<BaseResp<Boolean>>

    /**
     * signAdd and signQuery post caller-built bodies; the query returns a List of SignQueryData.
     */
    @Headers("Content-type:application/json; charset=utf-8")
    @POST("v21/user-sign/query")
    fun signQuery(@Body info: RequestBody): Observable<BaseResp<List<SignQueryData>>>

    /**
     * The all, my and publish calls take JSON bodies, while studyNoteDelete takes a full
     * caller-built URL.
     */
    @Headers("Content-type:application/json; charset=utf-8")
    @POST("v21/share/all")
    fun studyNoteAll(@Body info: RequestBody): Observable<BaseResp<StudyNoteListBean>>

    @Headers("Content-type:application/json; charset=utf-8")
    @POST
    fun studyNoteDelete(@Url url: String): Observable<BaseResp<String>>

    @Headers("Content-type:application/json; charset=utf-8")
    @POST("v21/share/my")
    fun studyNoteMy(@Body info: RequestBody): Observable<BaseResp<StudyNoteListBean>>

    @Headers("Content-type:application/json; charset=utf-8")
    @POST("v21/share/publish")
    fun studyNotePublish(@Body info: RequestBody): Observable<BaseResp<String>>

    @GET("https://config.example/app-config/study_note_tab.json")
    fun studyNoteTab(): Observable<BaseResp<StudyNoteTabBean>>

    /**
     * userId here is an Int argument with no default, not Globals.USER_ID.
     */
    @GET("beautiful-course/getTeacherDeatil")
    fun teacherDetail(@Query("userId") userId: Int): Observable<BaseResp<TeacherDetailData>>

    /**
     * Same signature as ossLoadImage on a different route, so the caller builds the map and part
     * the same way.
     */
    @Multipart
    @POST("tool/oss/upload")
    fun upLoadImage(
        @QueryMap map: Map<String, String>,
        @Part file: MultipartBody.Part
    ): Observable<BaseResp<String>>

    /**
     * Both archive and answer updates read a bare StatusBean, with no BaseResp envelope.
     */
    @Headers("Content-type:application/json; charset=utf-8")
    @POST("v21/home/archives/update")
    fun updateFamilyMessageData(@Body info: RequestBody): Observable<StatusBean>

    @Headers("Content-type:application/json; charset=utf-8")
    @POST("v21/home/answer/update")
    fun updateFamilyMessageTestListData(@Body info: RequestBody): Observable<StatusBean>

    /**
     * mobile must be passed here, unlike userMessage, which defaults it from Globals.
     */
    @GET("user/myData")
    fun userData(@Query("mobile") mobile: String): Observable<BaseResp<UserData>>

    @Headers("Content-type:application/json; charset=utf-8")
    @POST
    fun wangLuoCourse(@Url url: String): Observable<BaseResp<ArrayList<WangLuoCourseData>>>

    @Headers("Content-type:application/json; charset=utf-8")
    @POST
    fun wangLuoCourseVideoLink(@Url url: String): Observable<BaseResp<WangLuoCourseVideoLinkData>>

    /**
     * The number 16 is fixed in the path, so this call always reads the same list.
     */
    @Headers("Content-type:application/json; charset=utf-8")
    @POST("course/catalogueList/16")
    fun wangLuoKeCheng(): Observable<BaseResp<ArrayList<WangLuoKeChengData>>>

    @Headers("Content-type:application/json; charset=utf-8")
    @POST
    fun withDrawAct(@Url url: String, @Body info: RequestBody): Observable<BaseResp<StatusBean>>

    /**
     * The trailing 1 is part of the fixed path, and the notes come back as a List.
     */
    @Headers("Content-type:application/json; charset=utf-8")
    @POST("withdraw/queryList/1")
    fun withDrawNotes(): Observable<BaseResp<List<WithDrawNotesData>>>

    @GET("user/wxQrCode")
    fun wxCode(): Observable<BaseResp<WxCodeData>>
}
