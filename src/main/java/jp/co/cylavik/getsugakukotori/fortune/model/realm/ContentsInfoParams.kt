package jp.co.cylavik.getsugakukotori.fortune.model.realm

import io.realm.RealmObject

/**
 * One item of the contents catalogue. person is "1" or "2", flags may hold "hot" and "recommend", recommends joins itemcds with "_".
 */
open class ContentsInfoParams(
    var appCode: String = "",
    var itemcd: String = "",
    var title: String = "",
    var person: String = "",
    var flags: String = "",
    var price: String = "",
    var oldPrice: String = "",
    var recommends: String = ""
) : RealmObject()
