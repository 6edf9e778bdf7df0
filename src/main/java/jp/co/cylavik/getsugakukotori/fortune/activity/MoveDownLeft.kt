/*
 * Animates the view over 2 s to a translation left by its width plus 120 px and down by its height
 * plus 30 px.
 */
package jp.co.cylavik.getsugakukotori.fortune.activity

import android.animation.ObjectAnimator
import android.graphics.Point
import android.view.View

class MoveDownLeft(private val childView: View) : () -> Unit {

    override fun invoke() {
        // Width 200, height 100 gives (-320, 130).
        val moveDistance = Point(0 - (childView.width + 120), childView.height + 30)
        ObjectAnimator.ofFloat(childView, "translationX", moveDistance.x.toFloat()).apply {
            duration = 2000
        }.start()
        ObjectAnimator.ofFloat(childView, "translationY", moveDistance.y.toFloat()).apply {
            duration = 2000
        }.start()
    }
}
