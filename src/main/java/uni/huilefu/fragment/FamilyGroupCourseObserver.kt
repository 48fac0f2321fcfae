/*
 * Observer for a family group course response that takes no action on either a successful result
 * or a failure.
 */
package uni.huilefu.fragment

import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.FamilyGroupCourseBean

class FamilyGroupCourseObserver : BaseObserver<FamilyGroupCourseBean>() {
    override fun onSuccess(t: BaseResp<FamilyGroupCourseBean>) {

    }

    override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
    }

}
