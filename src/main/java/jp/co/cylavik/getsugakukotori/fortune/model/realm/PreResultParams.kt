package jp.co.cylavik.getsugakukotori.fortune.model.realm

import io.realm.RealmObject

/**
 * The pre-result of one sub-menu; openedAt is the yyyy-MM-dd day it opens, or empty.
 */
open class PreResultParams(
    var itemcd: String = "",
    var title: String = "",
    var openedAt: String = ""
) : RealmObject()
