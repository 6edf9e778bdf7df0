/*
 * Animates the view over 2 s to a translation up by its height plus 30 px, with no horizontal
 * offset.
 */
package jp.co.cylavik.getsugakukotori.fortune.activity

import android.animation.ObjectAnimator
import android.graphics.Point
import android.view.View

internal class MoveUp(private val childView: View) : () -> Unit {

    override fun invoke() {
        val moveDistance = Point(0,  0 - (childView.height + 30))
        // Animating X to 0 also undoes any earlier horizontal translation.
        ObjectAnimator.ofFloat(childView, "translationX", moveDistance.x.toFloat()).apply {
            duration = 2000
        }.start()
        ObjectAnimator.ofFloat(childView, "translationY", moveDistance.y.toFloat()).apply {
            duration = 2000
        }.start()
    }
}
