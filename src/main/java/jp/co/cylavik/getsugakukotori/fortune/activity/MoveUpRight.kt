/*
 * Animates the view over 2 s to a translation right by its width plus 120 px and up by its height
 * plus 30 px.
 */
package jp.co.cylavik.getsugakukotori.fortune.activity

import android.animation.ObjectAnimator
import android.graphics.Point
import android.view.View

internal class MoveUpRight(private val childView: View) : () -> Unit {

    override fun invoke() {
        // Before layout, width and height are 0, giving (120, -30).
        val moveDistance = Point(childView.width + 120 , 0 - (childView.height + 30))
        ObjectAnimator.ofFloat(childView, "translationX", moveDistance.x.toFloat()).apply {
            duration = 2000
        }.start()
        ObjectAnimator.ofFloat(childView, "translationY", moveDistance.y.toFloat()).apply {
            duration = 2000
        }.start()
    }
}
