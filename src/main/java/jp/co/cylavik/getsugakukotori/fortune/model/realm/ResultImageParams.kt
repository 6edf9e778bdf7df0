package jp.co.cylavik.getsugakukotori.fortune.model.realm

import io.realm.RealmObject

/**
 * One motif image of a saved result.
 */
open class ResultImageParams(
    var itemcd: String = "",
    var url: String = ""
) : RealmObject()
