/*
 * Sets up the see-through control on the top screen. It starts an endless bob of the control's
 * image. On a tap it checks the selected menu item, loads that item's contents info and the latest
 * profile, and plays a light burst. Two seconds later it hands the item code and the profile
 * results to the activity's sendResult. With no selection it shows an alert; for a two-person item
 * with no partner name it opens RegisterActivity.
 */
package jp.co.cylavik.getsugakukotori.fortune.activity

import android.animation.ObjectAnimator
import android.content.Intent
import android.widget.Button
import android.widget.ImageView

import io.realm.RealmResults

import jp.co.cylavik.getsugakukotori.fortune.Prefix
import jp.co.cylavik.getsugakukotori.fortune.R
import jp.co.cylavik.getsugakukotori.fortune.commons.CommonMethods
import jp.co.cylavik.getsugakukotori.fortune.commons.showAlertDialog
import jp.co.cylavik.getsugakukotori.fortune.model.realm.ProfileParams

internal class SeeThroughSetupAction(
    private val activity: TopActivity,
    private val profileDatas: RealmResults<ProfileParams>
) : () -> Unit {

    override fun invoke() {
        // 透視のアニメーション
        ObjectAnimator.ofFloat(activity.findViewById<ImageView>(R.id.topSeeThrough), "translationY", 40f).apply {
            duration = 1000
            // Moves the image 40 px down and back, 1 s each way, without end.
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.REVERSE
        }.start()

        // 透視ボタンタップ時の処理
        activity.findViewById<ImageView>(R.id.topSeeThrough).setOnClickListener {
            // 選択項目が未選択の場合はアラートを出して処理終了
            if (activity.findViewById<Button>(R.id.seeThroughSelectedMenu).text == "占う項目を選択してください▼") {
                // The check is an exact match on the placeholder label text, so a different label
                // would skip this alert.
                showAlertDialog(activity, "占う項目を選択してください。", "", "OK", NoOpAction())
            } else {
                // 選択している項目の項目コードの取得
                val selectedItemcd = Prefix.seeThroughRecommendItemcd[activity.findViewById<Button>(R.id.seeThroughSelectedMenu).tag.toString().toInt()]
                // 選択した項目情報の取得
                val targetContentsInfo = activity.realmManager.getContentsInfo(Prefix.appCode, selectedItemcd)
                // 最新のプロファイルの取得
                val profile = activity.realmManager.getLastProfile()
                // 選択した項目が二人用だった場合で、プロフィール情報が不足の場合は、アラートを出し、プロフィール画面へ遷移
                if (targetContentsInfo.person == "2" && profile?.targetFullName == "") {
                    // A null profile makes the name check false, so the flow continues.
                    showAlertDialog(
                        activity,
                        "プロフィール情報が不足しています。",
                        "このメニューは二人用メニューです。自分と相手のプロフィールを入力してください。「OK」を押すとプロフィール登録画面へ移動します。",
                        "OK"
                    ) {
                        activity.presentNextActivity(activity, Intent(activity, RegisterActivity::class.java), false, "right")
                    }
                    // Returning here keeps the light animation and sendResult from running.
                    return@setOnClickListener
                }
                // 光のアニメーション
                ObjectAnimator.ofFloat(activity.findViewById<ImageView>(R.id.topSeeThroughAnimationLight), "alpha", 0f, 1f).apply {
                    duration = 2000
                }.start()
                // Scaling to 1000 while fading in enlarges the light far beyond its own size.
                ObjectAnimator.ofFloat(activity.findViewById<ImageView>(R.id.topSeeThroughAnimationLight), "scaleX", 1000f).apply {
                    duration = 2000
                }.start()
                ObjectAnimator.ofFloat(activity.findViewById<ImageView>(R.id.topSeeThroughAnimationLight), "scaleY", 1000f).apply {
                    duration = 2000
                }.start()
                CommonMethods.delayProcess(2000L) {
                    // The tag is parsed again when the delay ends, so the code sent is the one
                    // selected at that moment; a non-numeric tag throws NumberFormatException.
                    activity.sendResult(Prefix.seeThroughRecommendItemcd[activity.findViewById<Button>(R.id.seeThroughSelectedMenu).tag.toString().toInt()], profileDatas, "TopActivity")
                }
            }
        }
    }
}
