/*
 * Reads one input per Prefix.useProfiles name, checks the name and the birthdays, and saves a new
 * profile before closing. The values are used by index, in the same order that
 * CommonMethods.saveResult pairs with a profile's fields.
 */
package jp.co.cylavik.getsugakukotori.fortune.activity

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import java.time.LocalDate
import java.time.format.DateTimeFormatter

import jp.co.cylavik.getsugakukotori.fortune.Prefix
import jp.co.cylavik.getsugakukotori.fortune.R
import jp.co.cylavik.getsugakukotori.fortune.commons.showAlertDialog

/**
 * プロフィール登録画面: one field for each of Prefix.useProfiles. OK saves a new profile.
 */
class RegisterActivity : CustomActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)

        findViewById<Button>(R.id.okButton).setOnClickListener {
            // Prefix.useProfilesの順に入力欄を読む
            val values = Prefix.useProfiles.map { findViewById<EditText>(resources.getIdentifier(it, "id", packageName)).text.toString() }
            // An empty name stops here, and the other fields are not checked.
            if (values[0] == "") {
                showAlertDialog(this, "お名前を入力してください。", "", "OK", NoOpAction())
            } else if (!isBirthday(values[1]) || ((values[3] != "" || values[4] != "") && !isBirthday(values[4]))) {
                // The own birthday must always be valid. The partner's birthday is checked only
                // once the partner's name or birthday is filled, so a partner name with an empty
                // birthday is rejected.
                showAlertDialog(this, "生年月日を8桁の数字で入力してください。", "例：19900415", "OK", NoOpAction())
            } else {
                // The new profile's id comes from RealmManager.saveProfile, and finish returns to
                // the screen that opened this one.
                realmManager.saveProfile(values[0], values[1], values[2], values[3], values[4], values[5])
                finish()
            }
        }
    }

    /**
     * An existing day written as 8-digit yyyyMMdd.
     */
    private fun isBirthday(text: String): Boolean {
        // The regex rules out other lengths and any non-digits, and the strict ISO parse rejects
        // days that do not exist: 19900415 passes, while 19900230 and 1990415 fail.
        return text.matches(Regex("\\d{8}")) && runCatching { LocalDate.parse(text, DateTimeFormatter.BASIC_ISO_DATE) }.isSuccess
    }
}
