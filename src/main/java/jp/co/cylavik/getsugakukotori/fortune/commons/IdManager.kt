/*
 * Gives each generated view a fresh id, because every read of newId returns a new one.
 */
package jp.co.cylavik.getsugakukotori.fortune.commons

import android.view.View

/**
 * Hands out view ids for generated views.
 */
class IdManager {
    val newId: Int
        get() = View.generateViewId()
}
