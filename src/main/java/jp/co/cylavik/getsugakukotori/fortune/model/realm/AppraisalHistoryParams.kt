package jp.co.cylavik.getsugakukotori.fortune.model.realm

import io.realm.RealmObject

/**
 * A purchased appraisal.
 */
open class AppraisalHistoryParams(
    var appCode: String = "",
    var itemcd: String = "",
    var profileId: Int = 0
) : RealmObject()
