/*
 * Backs a two-column book grid and a shopping cart, then turns the cart into an order and a
 * payment. book() loads the list from the network, or when offline from the JSON cached under
 * BOOK_SAVE_JSON, and setData() fills mList, restores the cart saved under SAVE_BOOK_CART and
 * rebuilds idPositionMap from book id to row. The adapter's add and cut callbacks change counts in
 * both mSelectCardList and mList, then num() saves the cart and posts the total to cartChange.
 * createOrder() sends the cart, its returned order id feeds createOrderDetail(), which posts to
 * payLV, and payResult() posts true to payResultLV on success.
 */
package uni.huilefu.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import uni.huilefu.R
import uni.huilefu.adapter.BookListAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.BookListData
import uni.huilefu.bean.BookOrderDetailData
import uni.huilefu.bean.CreateBookOrderDetailParam
import uni.huilefu.bean.CreateBookOrderDetailsData
import uni.huilefu.bean.CreateBookOrderOrderData
import uni.huilefu.bean.CreateBookOrderParam
import uni.huilefu.bean.PayData
import uni.huilefu.bean.SaveBookCartData
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.GridItemDecoration
import uni.huilefu.utils.SharedPreferencesUtil
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.requestBody

class BookListViewModel(private val activity: BaseActivity) : ViewModel() {
    private var mAdapter: BookListAdapter? = null
    /**
     * Maps each bookId to its index in mList. setData() rebuilds it, and addNum() and cutNum()
     * read it with !!, so they must only get books that setData() has placed in mList.
     */
    var idPositionMap = HashMap<Int,Int>()
    /**
     * Total number of copies in the cart, posted by num() and updateList().
     */
    val cartChange = MutableLiveData<Int>()
    /**
     * Holds the last pay type given to createOrder(), and stays -1 until then.
     */
    var mPayType = -1
    /**
     * Receives the order detail that createOrderDetail() gets back, so the screen can start
     * payment.
     */
    val payLV = MutableLiveData<BookOrderDetailData>()
    val payResultLV= MutableLiveData<Boolean>()//支付结果
    /**
     * 已选择的书籍
     */
    var mSelectCardList = ArrayList<BookListData>()
    /**
     * Books shown in the grid. The adapter holds this same list, so it is cleared and refilled in
     * place rather than replaced.
     */
    val mList = ArrayList<BookListData>()


    fun initRecycler(recyclerView: RecyclerView){
        mAdapter = BookListAdapter(R.layout.book_list_adapter,mList)
        // Each tap changes the counts, then num() saves the cart and posts the total before the
        // row is redrawn.
        mAdapter?.mOnAddCutListener = (object : BookListAdapter.OnAddCutListener{
            override fun cut(position: Int, item: BookListData) {
                cutNum(item)
                num()
                notifyItemChanged(position)
            }

            override fun add(position: Int, item: BookListData) {
               addNum(item)
                num()
               notifyItemChanged(position)
            }
        })
        recyclerView.layoutManager= GridLayoutManager(activity,2)
        recyclerView.addItemDecoration(GridItemDecoration(true,5,10,10))
        recyclerView.adapter=mAdapter
        mAdapter?.notifyDataSetChanged()
    }

    fun getAdapter():BookListAdapter?{
        return mAdapter
    }

    fun notifyItemChanged(position: Int){
        mAdapter?.notifyItemChanged(position)
    }

    /**
     * 保存书籍到本地
     */
    private fun saveBookCart(saveBooks: String = ""){
        // An empty string is never written here, so clearing the cart goes through the else branch
        // in num().
        if (saveBooks.isEmpty()){
            return
        }
        SharedPreferencesUtil.setParam("SAVE_BOOK_CART",saveBooks)
    }

    /**
     * 获取保存在本地的书籍信息
     */
    private fun getBookCart():String{
        // Returns an empty string when nothing has been saved yet.
        return SharedPreferencesUtil.getParam("SAVE_BOOK_CART","") as String
    }

    /**
     * 展示购物车状态
     */
    fun num(){
        // The cart is written on every change, so an emptied cart is saved as empty.
        if (mSelectCardList.size>0){
            // Wraps the selection in one object so it serializes to the shape that setData() reads
            // back.
            val cart = SaveBookCartData(mSelectCardList)
            saveBookCart(Gson().toJson(cart))
        } else {
            SharedPreferencesUtil.setParam("SAVE_BOOK_CART","")
        }
        // Total copies across the cart; for example, two books with counts 2 and 3 give 5.
        var num = 0
        for (book in mSelectCardList) {
            num+=book.bookNum
        }
        cartChange.postValue(num)
    }

    fun addNum(item: BookListData){
        // The first book added to an empty cart starts at count 1.
        if (mSelectCardList.size == 0){
            item.bookNum=1
            mSelectCardList.add(item)
            mList[idPositionMap[item.bookId]!!].bookNum=1
        }else{
            // Searches the cart by bookId, and a match only raises its count, so each book appears
            // once in the cart.
            var isAdd = true
            for (i in mSelectCardList.indices) {
                if (mSelectCardList[i].bookId == item.bookId){
                    isAdd = false
                    mSelectCardList[i].bookNum++
                    mList[idPositionMap[item.bookId]!!].bookNum = mSelectCardList[i].bookNum
                    break
                }
            }
            // With no match, the book joins the cart with count 1 and its grid row shows 1.
            if (isAdd){
                item.bookNum=1
                mSelectCardList.add(item)
                mList[idPositionMap[item.bookId]!!].bookNum=1
            }
        }
    }

    fun cutNum(item: BookListData){
        // Books not in the cart are skipped, so cutting a book that was never selected changes
        // nothing.
        for (i in mSelectCardList.indices) {
            if (mSelectCardList[i].bookId == item.bookId) {
                mSelectCardList[i].bookNum--
                mList[idPositionMap[item.bookId]!!].bookNum = if (mSelectCardList[i].bookNum>0)mSelectCardList[i].bookNum else 0
                // An entry that reaches 0 leaves the cart; for example, count 1 is cut to 0 and
                // removed. Removing inside the index loop works because the loop breaks right
                // after.
                if (mSelectCardList[i].bookNum<=0){
                    mSelectCardList.removeAt(i)
                }
                break
            }
        }
    }

    fun book(){
        // When offline, the last list saved by bookNet() is shown, and with no cache nothing is
        // loaded.
        if (!AppUtils.isNetwork()){
            val cached = bookCache()
            if (cached.isEmpty()){
                return
            }
            val type = object : TypeToken<List<BookListData>>(){}.type
            val books: List<BookListData> = Gson().fromJson(bookCache(),type)
            setData(books)
            return
        }
        bookNet()
    }

    private fun bookNet(){
        val obs = RetrofitFactory.INSTANCE.getService(APIService::class.java).bookList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        obs.subscribe(object : BaseObserver<List<BookListData>>(activity, "", true) {
            override fun onSuccess(t: BaseResp<List<BookListData>>) {
               // Caches the fresh list as JSON so book() can show it later without a network.
               SharedPreferencesUtil.setParam("BOOK_SAVE_JSON",Gson().toJson(t.data))
                setData(t.data)
            }
            override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
            }
        })
    }

    private fun bookCache():String{
        return SharedPreferencesUtil.getParam("BOOK_SAVE_JSON", "") as String
    }

    private fun setData(listData:List<BookListData>) {
        // Replaces the contents of mList in place so the adapter sees the new rows.
        mList.clear()
        mList.addAll(listData)
        // Restores the saved cart: only entries with a positive count are kept, and their counts
        // are copied onto the matching books in mList.
        if (getBookCart().isNotEmpty()){
            val sav = Gson().fromJson(getBookCart(), SaveBookCartData::class.java)
            val list = sav.list
            if (list != null && list.isNotEmpty()) {
                // The cart is only replaced when the saved list has entries; otherwise
                // mSelectCardList keeps what it had.
                mSelectCardList.clear()
                mSelectCardList.addAll(list.filter { it.bookNum>0 })
                updateList(list.filter { it.bookNum>0 })
            }
        }
        // The id-to-row map is rebuilt after mList changes, so addNum() and cutNum() reach the
        // right rows.
        idPositionMap.clear()
        if (mList.size>0){
            for (i in mList.indices){
                idPositionMap[mList[i].bookId]=i
            }
        }
        mAdapter?.notifyDataSetChanged()
    }

    fun updateList(list: List<BookListData>){
        if (list.isEmpty()){
            return
        }
        // Sums the counts and copies each one onto every book in mList with the same bookId; for
        // example, saved counts 1 and 4 post 5.
        var num = 0
        for (lis in list) {
            num+=lis.bookNum
            for (ld in mList.filter { lis.bookId==it.bookId }) {
                ld.bookNum=lis.bookNum
            }
        }
        cartChange.postValue(num)
        mAdapter?.notifyDataSetChanged()
    }

    fun createOrder(payType:Int,name:String,phone:String,address:String){
        mPayType=payType
        // Builds one id and count entry per cart book, plus a readable summary such as "Name * 2",
        // with entries split by newlines and none after the last.
        val list = ArrayList<CreateBookOrderDetailsData>()
        val buffer = StringBuffer()
        if (!mSelectCardList.isNullOrEmpty()) {
            for (select in mSelectCardList.indices) {
                list.add(CreateBookOrderDetailsData(mSelectCardList[select].bookId,mSelectCardList[select].bookNum))
                buffer.append("${mSelectCardList[select].bookName} * ${mSelectCardList[select].bookNum}")
                if (select!=mSelectCardList.size-1){
                    buffer.append("\n")
                }
            }
        }
        // The summary goes into the order's contact data together with name, phone and address.
        val anHistoryShop = CreateBookOrderOrderData(name,phone,address,buffer.toString(),"")
        val param = Gson().toJson(CreateBookOrderParam(list, anHistoryShop, payType))
        val body = RequestBody.create("application/json".toMediaTypeOrNull(), param.toString())
        RetrofitFactory.INSTANCE.getService(APIService::class.java).createBookOrder(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<String>(){
                override fun onSuccess(t: BaseResp<String>) {
                    // An empty order id is treated as bad data: a toast is shown and no detail is
                    // requested.
                    if (t.data.isNullOrEmpty()){
                        ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
                        return
                    }
                    // Chains the second request with the new order id and the same pay type.
                    createOrderDetail(payType,t.data)
                }
                override fun onFailure(e: Throwable, isNetWorkError: Boolean) = Unit
            })
    }

    fun createOrderDetail(payType:Int, orderId:String) {
        val param = Gson().toJson(CreateBookOrderDetailParam(orderId, payType))
        val body = RequestBody.create("application/json".toMediaTypeOrNull(), param.toString())
        RetrofitFactory.INSTANCE.getService(APIService::class.java).createBookOrderDetail(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BookOrderDetailData>(){
                override fun onSuccess(t: BaseResp<BookOrderDetailData>) {
                    payLV.postValue(t.data)
                }
                override fun onFailure(e: Throwable, isNetWorkError: Boolean) = Unit
            })
    }

    fun payResult(outTradeNo:String){
        // Sends outTradeNo as the request body and posts true only when the call succeeds; a
        // failure posts nothing.
        RetrofitFactory.INSTANCE.getService(APIService::class.java).payResult(mutableMapOf(Pair("outTradeNo", outTradeNo)).requestBody())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<PayData>(){
                override fun onSuccess(t: BaseResp<PayData>) {
                   payResultLV.postValue(true)
                }
                override fun onFailure(e: Throwable, isNetWorkError: Boolean) = Unit
            })
    }

    /**
     * Lets ViewModelProvider build this view model with the activity it needs. The unchecked cast
     * means it returns a BookListViewModel whatever class is asked for.
     */
    class BookListViewModelFactory(private val activity: BaseActivity) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return BookListViewModel(activity) as T
        }
    }
}
