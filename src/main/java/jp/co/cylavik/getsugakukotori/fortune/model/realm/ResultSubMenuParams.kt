package jp.co.cylavik.getsugakukotori.fortune.model.realm

import io.realm.RealmObject

/**
 * One sub-menu of a saved result.
 */
open class ResultSubMenuParams(
    var id: Int = 0,
    var itemcd: String = "",
    var title: String = "",
    var body: String = "",
    var cardId: String = "",
    var imageUrl: String = "",
    var imageMarginLeft: Int = 0,
    var imageMarginTop: Int = 0,
    var imageMode: String = "",
    var imageWidth: Int = 0,
    var imageHeight: Int = 0
) : RealmObject()
