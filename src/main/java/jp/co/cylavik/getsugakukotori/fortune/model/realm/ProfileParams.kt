package jp.co.cylavik.getsugakukotori.fortune.model.realm

import io.realm.RealmObject

/**
 * A registered profile. Birthdays are 8-digit yyyyMMdd strings.
 */
open class ProfileParams(
    var id: Int = 0,
    var fullName: String = "",
    var birthday: String = "",
    var gender: String = "",
    var targetFullName: String = "",
    var targetBirthday: String = "",
    var targetGender: String = ""
) : RealmObject()
