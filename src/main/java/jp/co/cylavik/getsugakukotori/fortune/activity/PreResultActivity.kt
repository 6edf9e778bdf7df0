/*
 * Reads the saved selection and fills two text views: the catalogue title of its item, and the
 * titles of that item's saved pre-results, one per line.
 */
package jp.co.cylavik.getsugakukotori.fortune.activity

import android.os.Bundle
import android.widget.TextView

import jp.co.cylavik.getsugakukotori.fortune.R

/**
 * Shows the saved pre-result of the selected item: its title and its sub-menu titles.
 */
class PreResultActivity : CustomActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pre_result)

        // Needs a saved selection and a catalogue entry for it, and either one missing throws from
        // RealmManager. An item with no pre-results leaves the second view empty.
        val selectedData = realmManager.selectedData
        findViewById<TextView>(R.id.preResultTitle).text = realmManager.getContentsInfo(selectedData.appCode, selectedData.itemcd).title
        findViewById<TextView>(R.id.preResultSubMenus).text = realmManager.getPreResult(selectedData.itemcd).joinToString("\n") { it.title }
    }
}
