/*
 * Builds one MyDbHelper on the application context at the first getInstance call and returns that
 * holder afterwards; the lock stops concurrent first calls from creating two.
 */
package uni.huilefu.music.db

import android.content.Context

/** Holds the one MyDbHelper of the SONGS table. */
class MyDbFunctions private constructor(context: Context) {
    val dbHelper = MyDbHelper(context.applicationContext, "music.db", null, 1)

    companion object {
        private var instance: MyDbFunctions? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): MyDbFunctions =
            instance ?: MyDbFunctions(context).also { instance = it }
    }
}
