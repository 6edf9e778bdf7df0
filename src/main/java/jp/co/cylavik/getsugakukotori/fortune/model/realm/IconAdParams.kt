package jp.co.cylavik.getsugakukotori.fortune.model.realm

import io.realm.RealmObject

/**
 * An app shown in the icon ad.
 */
open class IconAdParams(
    var projectName: String = "",
    var packageName: String = ""
) : RealmObject()
