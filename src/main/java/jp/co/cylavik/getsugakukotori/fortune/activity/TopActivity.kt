/*
 * Opens the app. It starts the catalogue and icon-ad downloads, binds the two recommendation
 * pickers and the reading setups to the stored profiles, and wires the navigation buttons. When no
 * profile exists, it opens the registration screen on top of itself. sendResult marks the screen
 * busy and hands the chosen item to SaveResultAction.
 */
package jp.co.cylavik.getsugakukotori.fortune.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ProgressBar

import io.realm.RealmResults

import jp.co.cylavik.getsugakukotori.fortune.Prefix
import jp.co.cylavik.getsugakukotori.fortune.R
import jp.co.cylavik.getsugakukotori.fortune.commons.CommonMethods
import jp.co.cylavik.getsugakukotori.fortune.model.realm.ProfileParams

/**
 * The start: loads the catalogue and wires up the see-through and tarot readings.
 */
class TopActivity : CustomActivity() {
    /**
     * Filled in onCreate before anything reads it. Realm query results stay live on this looper
     * thread, so a profile saved on the registration screen shows up in them.
     */
    lateinit var profileDatas: RealmResults<ProfileParams>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_top)

        val bar = findViewById<ProgressBar>(R.id.progressBar)
        initialize(bar)

        // コンテンツ情報とアイコン広告の読み込み
        bar.visibility = ProgressBar.VISIBLE
        // The bar was just shown, and only a successful load hides it; a failure goes to
        // ConnectionErrorAction.
        CommonMethods.loadContentsInfo(realmManager, { bar.visibility = ProgressBar.INVISIBLE }, ConnectionErrorAction(this))
        // Icon-ad results and failures are ignored. Both requests run on their own threads, so
        // either may finish first.
        CommonMethods.loadIconAd(realmManager, NoOpAction(), NoOpAction())

        profileDatas = realmManager.getProfile()
        setSelectMenu(findViewById(R.id.seeThroughSelectedMenu), Prefix.seeThroughRecommendItemcd)
        setSelectMenu(findViewById(R.id.topTarotSelectedMenu), Prefix.tarotRecommendItemcds)
        SeeThroughSetupAction(this, profileDatas)()
        TarotCardSetup(this, profileDatas)()

        findViewById<Button>(R.id.fortuneTellerButton).setOnClickListener {
            presentNextActivity(this, Intent(this, FortuneTellerActivity::class.java), false, "right")
        }
        findViewById<Button>(R.id.appNaviButton).setOnClickListener {
            presentNextActivity(this, Intent(this, FortuneAppNaviActivity::class.java), false, "right")
        }

        // プロフィールが未登録ならプロフィール登録画面へ
        if (profileDatas.isEmpty()) {
            // Started without finishing this screen, so closing registration comes back here.
            presentNextActivity(this, Intent(this, RegisterActivity::class.java), false, "right")
        }
    }

    /**
     * The button lists the catalogue titles of itemcds. A pick sets its text to the title and its
     * tag to the index.
     */
    private fun setSelectMenu(button: Button, itemcds: List<String>) {
        // Titles are looked up on each tap, so the list reflects the catalogue as saved by then;
        // an itemcd missing from the catalogue throws.
        button.setOnClickListener {
            val titles = itemcds.map { realmManager.getContentsInfo(Prefix.appCode, it).title }.toTypedArray()
            AlertDialog.Builder(this).setItems(titles) { _, which ->
                button.text = titles[which]
                // The tag records the index in itemcds; for example, picking the second title sets
                // the tag to 1.
                button.tag = which
            }.show()
        }
    }

    fun sendResult(itemcd: String, profileDatas: RealmResults<ProfileParams>, beforeViewName: String) {
        // The visible bar serves as the screen's busy flag while SaveResultAction runs.
        findViewById<ProgressBar>(R.id.progressBar).visibility = ProgressBar.VISIBLE
        SaveResultAction(this, itemcd, profileDatas, beforeViewName)()
    }
}
