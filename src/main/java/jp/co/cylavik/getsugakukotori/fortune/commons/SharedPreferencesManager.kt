/*
 * Wraps the app's private preferences file, which holds the ad flag and the monthly-contract flag.
 */
package jp.co.cylavik.getsugakukotori.fortune.commons

import android.content.Context

/**
 * The app's stored settings.
 */
class SharedPreferencesManager(context: Context) {
    /**
     * Every instance opens the same "fortune" file, so a value written through one is read by all.
     * apply updates memory at once and writes to disk later.
     */
    private val preferences = context.getSharedPreferences("fortune", Context.MODE_PRIVATE)

    /** "1" shows the ad web views. */
    var showAdFlag: String
        get() = preferences.getString("showAdFlag", "1")!!
        set(value) = preferences.edit().putString("showAdFlag", value).apply()

    /** The monthly contract's state; nothing in this app buys it. */
    var isMonthlyContracted: Boolean
        get() = preferences.getBoolean("isMonthlyContracted", false)
        set(value) = preferences.edit().putBoolean("isMonthlyContracted", value).apply()
}
