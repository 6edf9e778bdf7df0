package jp.co.cylavik.getsugakukotori.fortune.model.realm

import io.realm.RealmObject

/**
 * The item chosen last and the screen it was chosen from.
 */
open class SelectedDataParams(
    var appCode: String = "",
    var itemcd: String = "",
    var beforeViewName: String = "",
    var selectedAppraisalHistoryIndexNumber: Int = -1
) : RealmObject()
