/*
 * Saves a fortune result for the item named by itemcd, then moves on, packaged as a no-argument
 * function. It passes CommonMethods.saveResult the item's contents info, the id of the last stored
 * profile (or -1 when profileDatas is empty) and two callbacks. Both callbacks hide the progress
 * bar. The success path records the selection and opens the next screen, while the failure path
 * hands off to connectionError.
 */
package jp.co.cylavik.getsugakukotori.fortune.activity

import android.content.Intent
import android.view.View
import android.widget.ProgressBar

import io.realm.RealmResults

import jp.co.cylavik.getsugakukotori.fortune.Prefix
import jp.co.cylavik.getsugakukotori.fortune.R
import jp.co.cylavik.getsugakukotori.fortune.commons.CommonMethods
import jp.co.cylavik.getsugakukotori.fortune.model.realm.ProfileParams

class SaveResultAction(private val activity: TopActivity, private val itemcd: String, private val profileDatas: RealmResults<ProfileParams>, private val beforeViewName: String) : () -> Unit {
    override fun invoke() {
        val contentsInfoParams = activity.realmManager.getContentsInfo(Prefix.appCode, itemcd)

        // 結果保存して移動
        CommonMethods.saveResult(
                activity.realmManager,
                contentsInfoParams,
                profileDatas.lastOrNull()?.id ?: -1,
                {
                    activity.realmManager.saveSelectedData(Prefix.appCode, itemcd, beforeViewName, -1) // 何番目を選択したのか保存

                    activity.findViewById<ProgressBar>(R.id.progressBar).visibility = View.INVISIBLE

                    // プロフィールが登録されてたら、結果画面へ。されてなかったら、プロフィール登録画面へ。
                    val nextActivity = if (profileDatas.size <= 0) { RegisterActivity::class.java } else { ResultActivity::class.java }
                    // Even with no stored profile the result is saved first and the next screen is
                    // registration; "right" is passed as the transition argument.
                    activity.presentNextActivity(activity, Intent(activity, nextActivity), false, "right")
                },
                {
                    activity.connectionError(activity) {
                        activity.findViewById<ProgressBar>(R.id.progressBar).visibility = View.INVISIBLE
                    }
                }
        )
    }
}
