/*
 * Makes every child of the tarot parent layout bob up and down without end, and gives each one a
 * tap handler so that the first valid tap starts the card-spread animation. All listeners share
 * one isNeverTouch flag and one list of bobbing animators indexed by child position, so the list
 * order must match the child order. A tap first checks that a menu item was chosen and that a
 * two-person item has a partner name. If either check fails, an alert appears and the cards stay
 * tappable. On success each card is stopped and then moved or shrunk by its index, and
 * TarotSetupStep runs with this instance 3000 ms later.
 */
package jp.co.cylavik.getsugakukotori.fortune.activity

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Point
import android.view.animation.AlphaAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout

import io.realm.RealmResults

import jp.co.cylavik.getsugakukotori.fortune.Prefix
import jp.co.cylavik.getsugakukotori.fortune.R
import jp.co.cylavik.getsugakukotori.fortune.commons.CommonMethods
import jp.co.cylavik.getsugakukotori.fortune.commons.showAlertDialog
import jp.co.cylavik.getsugakukotori.fortune.model.realm.ProfileParams

class TarotCardSetup(val activity: TopActivity, val profileDatas: RealmResults<ProfileParams>) : () -> Unit {
    override fun invoke() {
        // Shared by every card's listener; it turns false only after a tap passes both checks, so
        // the alert paths leave all cards live.
        var isNeverTouch = true
        // Filled in child order by the loop below; clicks arrive only after invoke returns, so the
        // list is complete when a listener indexes it.
        val neverTouchedAnimators = ArrayList<ObjectAnimator>()

        for (i in 0 until activity.findViewById<RelativeLayout>(R.id.topTarotParentView).childCount) {
            val v = activity.findViewById<RelativeLayout>(R.id.topTarotParentView).getChildAt(i)

            // カードの上下移動アニメを今から初めて、ずっと終わらないようにしておく(途中で終わらせる)
            neverTouchedAnimators += ObjectAnimator.ofFloat(v, "translationY", 40f)
            // Each repetition lasts 1000 ms and then reverses, so a card swings between its
            // current translationY and 40 px in a 2000 ms cycle.
            neverTouchedAnimators[i].duration = 1000
            neverTouchedAnimators[i].repeatCount = ValueAnimator.INFINITE
            neverTouchedAnimators[i].repeatMode = ValueAnimator.REVERSE
            neverTouchedAnimators[i].start()

            // タロットカードをタップしたイベント
            v.setOnClickListener {
                if (isNeverTouch) { // 一回以下の処理をしたら、もう一度できないようにするために

                    // 占う項目選択メニューが空になっていた場合にはアラートだす
                    val button = activity.findViewById<Button>(R.id.topTarotSelectedMenu)
                    // Compares the label with its placeholder text; while the placeholder is still
                    // shown, no item has been chosen and the else branch alerts instead.
                    if (button.text != "占う項目を選択してください▼") {

                        // The button tag must hold an integer string that indexes
                        // Prefix.tarotRecommendItemcds; a missing or non-numeric tag throws here.
                        val selectedItemcd = Prefix.tarotRecommendItemcds[activity.findViewById<Button>(R.id.topTarotSelectedMenu).tag.toString().toInt()]
                        val targetContentsInfoParams = activity.realmManager.getContentsInfo(Prefix.appCode, selectedItemcd)

                        // 2人でもコンテンツなのに、相手のプロフィールが登録されてない場合
                        val profileParams = activity.realmManager.getLastProfile()
                        // person "2" marks two-person content. With no profile stored yet, the
                        // reading goes on, and SaveResultAction opens the registration screen.
                        if (targetContentsInfoParams.person == "2" && profileParams?.targetFullName == "") {
                            // isNeverTouch stays true and no animator is ended, so the cards
                            // remain tappable behind the dialog.
                            showAlertDialog(activity, "プロフィール情報が不足しています。", "このメニューは二人用メニューです。自分と相手のプロフィールを入力してください。「OK」を押すとプロフィール登録画面へ移動します。", "OK") {
                                activity.presentNextActivity(activity, Intent(activity, RegisterActivity::class.java), false, "right")
                            }
                            return@setOnClickListener
                        }

                        // タロットカード動かす
                        for (cardNo in 0 until activity.findViewById<RelativeLayout>(R.id.topTarotParentView).childCount) {
                            val cardPointForAnim = activity.findViewById<RelativeLayout>(R.id.topTarotParentView).getChildAt(cardNo)
                            // Stopped before each move so that the endless bob no longer writes
                            // translationY while the move animators run.
                            neverTouchedAnimators[cardNo].end() // 上下移動アニメを途中で終わらせる
                            // Indices 0 to 7 start moving after a 1000 ms delay, while 8 and 9
                            // begin at once; an index above 9 is only stopped.
                            when (cardNo) {
                                0 -> // カード縮小 & 移動エフェクト
                                    CommonMethods.delayProcess(1000, MoveUpLeft(cardPointForAnim))
                                1 -> // カード縮小 & 移動エフェクト
                                    CommonMethods.delayProcess(1000,MoveUp(cardPointForAnim))
                                2 -> // カード縮小 & 移動エフェクト
                                    CommonMethods.delayProcess(1000,MoveUpRight(cardPointForAnim))
                                3 -> // カード縮小 & 移動エフェクト
                                    CommonMethods.delayProcess(1000,MoveLeft(cardPointForAnim))
                                4 -> // カード縮小 & 移動エフェクト
                                    CommonMethods.delayProcess(1000,MoveRight(cardPointForAnim))
                                5 -> // カード縮小 & 移動エフェクト
                                    CommonMethods.delayProcess(1000,MoveDownLeft(cardPointForAnim))
                                6 ->  { // カード縮小 & 移動エフェクト
                                    CommonMethods.delayProcess(1000) {
                                        // Moves straight down by the card's height plus 30 px; a
                                        // card 200 px tall ends at translationY 230, with X at 0.
                                        val moveDistance = Point(0, (cardPointForAnim.height + 30))
                                        val animX = ObjectAnimator.ofFloat(cardPointForAnim, "translationX", moveDistance.x.toFloat())
                                        // A 1000 ms delay plus a 2000 ms duration ends at 3000 ms,
                                        // the same moment TarotSetupStep is scheduled below.
                                        animX.duration = 2000
                                        animX.start()
                                        val animY = ObjectAnimator.ofFloat(cardPointForAnim, "translationY", moveDistance.y.toFloat())
                                        animY.duration = 2000
                                        animY.start()
                                    }
                                }
                                7 -> // カード縮小 & 移動エフェクト
                                    CommonMethods.delayProcess(1000,MoveDownRight(cardPointForAnim))
                                8 -> { // カード縮小 & 移動エフェクト
                                    // Point(0, 0) returns the card to its untranslated position
                                    // over 1000 ms.
                                    val moveDistance = Point(0, 0)
                                    val animX = ObjectAnimator.ofFloat(cardPointForAnim, "translationX", moveDistance.x.toFloat())
                                    animX.duration = 1000
                                    animX.start()
                                    val animY = ObjectAnimator.ofFloat(cardPointForAnim, "translationY", moveDistance.y.toFloat())
                                    animY.duration = 1000
                                    animY.start()
                                    // Scales topTarot9, not cardPointForAnim, to 0.34 of full size
                                    // in step with the translation.
                                    val objectAnimatorScaleX = ObjectAnimator.ofFloat(activity.findViewById<ImageView>(R.id.topTarot9), "scaleX", 0.34f)
                                    objectAnimatorScaleX.duration = 1000
                                    objectAnimatorScaleX.start()
                                    val objectAnimatorScaleY = ObjectAnimator.ofFloat(activity.findViewById<ImageView>(R.id.topTarot9), "scaleY", 0.34f)
                                    objectAnimatorScaleY.duration = 1000
                                    objectAnimatorScaleY.start()
                                }
                                9 -> { // カード縮小 & 移動エフェクト
                                    val moveDistance = Point(0, 0)
                                    val animX = ObjectAnimator.ofFloat(cardPointForAnim, "translationX", moveDistance.x.toFloat())
                                    animX.duration = 1000
                                    animX.start()
                                    val animY = ObjectAnimator.ofFloat(cardPointForAnim, "translationY", moveDistance.y.toFloat())
                                    animY.duration = 1000
                                    animY.start()

                                    val objectAnimatorScaleX = ObjectAnimator.ofFloat(activity.findViewById<ImageView>(R.id.topTarot10), "scaleX", 0.34f)
                                    objectAnimatorScaleX.duration = 1000
                                    objectAnimatorScaleX.start()
                                    val objectAnimatorScaleY = ObjectAnimator.ofFloat(activity.findViewById<ImageView>(R.id.topTarot10), "scaleY", 0.34f)
                                    objectAnimatorScaleY.duration = 1000
                                    objectAnimatorScaleY.start()

                                    // The fade starts as the shrink ends; fillAfter keeps
                                    // topTarot10 fully transparent afterwards, so it is gone by
                                    // 2000 ms.
                                    CommonMethods.delayProcess(1000) {
                                        val alphaFadeout = AlphaAnimation(1.0f, 0.0f)
                                        alphaFadeout.duration = 1000
                                        alphaFadeout.fillAfter = true
                                        activity.findViewById<ImageView>(R.id.topTarot10).startAnimation(alphaFadeout)
                                    }
                                }
                            }
                        }

                        // Inside the listener lambda, this is the TarotCardSetup instance, which
                        // is handed to TarotSetupStep after the 3000 ms delay.
                        CommonMethods.delayProcess(3000, TarotSetupStep(this))
                        // Set after scheduling; taps are handled one at a time on the UI thread,
                        // so every later tap on any card is ignored.
                        isNeverTouch = false

                    } else {
                        // Shows an empty message with a do-nothing callback; the return keeps
                        // isNeverTouch true so the user can pick an item and tap again.
                        showAlertDialog(activity, "占う項目を選択してください。", "", "OK") {
                            // 何もしない
                        }
                        return@setOnClickListener
                    }
                }
            }
        }
    }
}
