package uni.huilefu.base;

/**
 * BaseObserver's two callbacks, declared in Java so that overrides may take their parameters as nullable or not.
 */
public abstract class BaseObserverCallbacks<T> {
    /** 请求成功 */
    protected abstract void onSuccess(BaseResp<T> t) throws Exception;

    /** 请求失败 isNetWorkError: 是否是网络问题引起的异常 */
    protected abstract void onFailure(Throwable e, boolean isNetWorkError) throws Exception;
}
