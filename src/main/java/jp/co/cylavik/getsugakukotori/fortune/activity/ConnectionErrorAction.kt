/*
 * Wraps TopActivity's connection-error handling as a no-argument function, passing it a callback
 * that hides the progress bar.
 */
package jp.co.cylavik.getsugakukotori.fortune.activity

import android.view.View
import android.widget.ProgressBar

import jp.co.cylavik.getsugakukotori.fortune.R

class ConnectionErrorAction(private val activity: TopActivity) : () -> Unit {
    override fun invoke() {
        activity.connectionError(activity) {
            activity.findViewById<ProgressBar>(R.id.progressBar).visibility = View.INVISIBLE
        }
    }
}
