/*
 * Reads and writes typed values in the private preferences file huilefu. It also saves, restores
 * and clears the login held in Globals' nine USER_* properties, which it handles by reference,
 * using each property's name as its key.
 */
package uni.huilefu.utils

import android.content.Context
import android.content.SharedPreferences
import uni.huilefu.Globals

/**
 * Preferences of the app. getLoginState must run first (MyApplication.onCreate): it keeps the
 * application context that the other members use.
 */
object SharedPreferencesUtil {
    var context: Context? = null
        private set
    /**
     * Looked up on every access; it throws NullPointerException until getLoginState has set
     * context.
     */
    private val prefs: SharedPreferences
        get() = context!!.getSharedPreferences("huilefu", Context.MODE_PRIVATE)

    private val loginFields = listOf(
        Globals.Companion::USER_ID, Globals.Companion::USER_PID, Globals.Companion::USER_TOKEN,
        Globals.Companion::USER_NAME, Globals.Companion::USER_NICKNAME, Globals.Companion::USER_MOBILE,
        Globals.Companion::USER_SEX, Globals.Companion::USER_AVATAR, Globals.Companion::USER_GENERALIZE_CODE
    )
    /**
     * Holds the Globals values as they are when this object first loads, before getLoginState
     * restores anything; removeLoginState puts them back.
     */
    private val loginDefaults = loginFields.map { it.get() }

    @JvmStatic
    fun getParam(key: String, default: Any): Any = with(prefs) {
        // The default's type picks the getter, so a default of 0 reads an Int. A value saved under
        // another type makes SharedPreferences throw ClassCastException. Other default types, such
        // as a Double, are read as a string, so 1.5 comes back as "1.5".
        when (default) {
            is String -> getString(key, default) ?: default
            is Boolean -> getBoolean(key, default)
            is Int -> getInt(key, default)
            is Long -> getLong(key, default)
            is Float -> getFloat(key, default)
            else -> getString(key, default.toString()) ?: default
        }
    }

    @JvmStatic
    fun setParam(key: String, value: Any) {
        prefs.edit().apply {
            // Any other type is saved as its string, which getParam then returns as a String.
            when (value) {
                is Boolean -> putBoolean(key, value)
                is Int -> putInt(key, value)
                is Long -> putLong(key, value)
                is Float -> putFloat(key, value)
                else -> putString(key, value.toString())
            }
        }.apply()
    }

    /** Keeps the context and restores the saved login into the Globals.USER_* fields. */
    @JvmStatic
    fun getLoginState(context: Context) {
        this.context = context.applicationContext
        // Each key is the property's name, such as USER_TOKEN; when nothing is saved, the current
        // value stays. The cast relies on every field being a String.
        loginFields.forEach { it.set(getParam(it.name, it.get()) as String) }
    }

    @JvmStatic
    fun setLoginState() {
        // apply writes asynchronously, but the values in memory are already current.
        prefs.edit().apply { loginFields.forEach { putString(it.name, it.get()) } }.apply()
    }

    @JvmStatic
    fun removeLoginState() {
        prefs.edit().apply { loginFields.forEach { remove(it.name) } }.apply()
        loginFields.forEachIndexed { i, field -> field.set(loginDefaults[i]) }
    }
}
