/*
 * Animates the view over 2 s to a translation right by its width plus 120 px, with no vertical
 * offset.
 */
package jp.co.cylavik.getsugakukotori.fortune.activity

import android.animation.ObjectAnimator
import android.graphics.Point
import android.view.View

class MoveRight(private val childView: View) : () -> Unit {

    override fun invoke() {
        // Width 200 gives a target X of 320.
        val moveDistance = Point(childView.width + 120, 0)
        ObjectAnimator.ofFloat(childView, "translationX", moveDistance.x.toFloat()).apply {
            duration = 2000
        }.start()
        ObjectAnimator.ofFloat(childView, "translationY", moveDistance.y.toFloat()).apply {
            duration = 2000
        }.start()
    }
}
