/*
 * Holds small view helpers: a one-button alert, a colour lookup and a fade.
 */
package jp.co.cylavik.getsugakukotori.fortune.commons

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.view.animation.AlphaAnimation

/**
 * Shows an alert with one button, which runs action.
 */
fun showAlertDialog(activity: Activity, title: String, message: String, buttonText: String, action: () -> Unit) {
    // The action runs only from the button; dismissing the dialog any other way runs nothing.
    AlertDialog.Builder(activity)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(buttonText) { _, _ -> action() }
        .show()
}

fun getColor(context: Context, id: Int): Int {
    return context.getColor(id)
}

/**
 * Fades the view from one alpha to another after startOffset ms, and keeps the last alpha.
 */
fun View.setAlphaAnimation(from: Float, to: Float, duration: Long, startOffset: Long) {
    // fillAfter keeps the final alpha drawn after the animation ends, but the view's own alpha
    // property is left unchanged.
    startAnimation(AlphaAnimation(from, to).also {
        it.duration = duration
        it.startOffset = startOffset
        it.fillAfter = true
    })
}
