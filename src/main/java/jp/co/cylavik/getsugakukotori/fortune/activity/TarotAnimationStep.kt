/*
 * Plays the tarot light burst, fading the light image in and scaling it to 1000 over 2 s, then
 * sends the selected item code and the profile results to the activity's sendResult.
 */
package jp.co.cylavik.getsugakukotori.fortune.activity

import android.animation.ObjectAnimator
import android.widget.Button
import android.widget.ImageView

import jp.co.cylavik.getsugakukotori.fortune.Prefix
import jp.co.cylavik.getsugakukotori.fortune.R
import jp.co.cylavik.getsugakukotori.fortune.commons.CommonMethods

/**
 * Reaches the activity and the profile results through owner.owner.
 */
internal class TarotAnimationStep(private val owner: TarotSetupStep) : () -> Unit {

    override fun invoke() {
        // 光のアニメーション
        ObjectAnimator.ofFloat(owner.owner.activity.findViewById<ImageView>(R.id.topTarotAnimationLight), "alpha", 0f, 1f).apply {
            duration = 2000
        }.start()
        ObjectAnimator.ofFloat(owner.owner.activity.findViewById<ImageView>(R.id.topTarotAnimationLight), "scaleX", 1000f).apply {
            duration = 2000
        }.start()
        ObjectAnimator.ofFloat(owner.owner.activity.findViewById<ImageView>(R.id.topTarotAnimationLight), "scaleY", 1000f).apply {
            duration = 2000
        }.start()
        // The 2000 ms wait matches the animations, and the menu button's tag is parsed as an index
        // into Prefix.tarotRecommendItemcds.
        CommonMethods.delayProcess(2000L) {
            owner.owner.activity.sendResult(
                Prefix.tarotRecommendItemcds[owner.owner.activity.findViewById<Button>(R.id.topTarotSelectedMenu).tag.toString().toInt()], owner.owner.profileDatas, "TopActivity"
            )
        }
    }
}
