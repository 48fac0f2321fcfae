/*
 * Keeps one static, process-wide list of activities. Callers register and unregister activities in
 * it, and finishAll finishes every one that is not already finishing.
 */
package uni.huilefu.utils

import android.app.Activity

class ActivityCollector {
    companion object {
        private val activities: MutableList<Activity> = ArrayList()

        //添加Activity
        @JvmStatic
        fun addActivity(activity: Activity){
            activities.add(activity)
        }
        //移除Activity
        @JvmStatic
        fun removeActivity(activity: Activity){
            activities.remove(activity)
        }

        //结束所有Activity
        @JvmStatic
        fun finishAll(){
            for (activity in activities) {
                if (!activity.isFinishing){
                    activity.finish()
                }
            }
        }

        @JvmStatic
        fun getAll(): List<Activity> {
            // Returns the backing list itself, so callers see later additions and removals.
            return activities
        }
    }
}
