/*
 * Talks to the fortune API. Every download goes through request, which fetches on a new background
 * thread and then hands the parsed value back to the main looper. There it is saved through
 * RealmManager, and the success or failure callback runs. The load and save functions differ only
 * in the URL and in how the JSON body becomes Realm objects. The system property fortune.server
 * can point every fetch at another server.
 */
package jp.co.cylavik.getsugakukotori.fortune.commons

import android.os.Handler
import android.os.Looper
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Base64
import kotlin.concurrent.thread
import org.json.JSONArray
import org.json.JSONObject

import jp.co.cylavik.getsugakukotori.fortune.Prefix
import jp.co.cylavik.getsugakukotori.fortune.model.realm.ContentsInfoParams
import jp.co.cylavik.getsugakukotori.fortune.model.realm.IconAdParams
import jp.co.cylavik.getsugakukotori.fortune.model.realm.PreResultParams
import jp.co.cylavik.getsugakukotori.fortune.model.realm.ProfileParams
import jp.co.cylavik.getsugakukotori.fortune.model.realm.RealmManager
import jp.co.cylavik.getsugakukotori.fortune.model.realm.ResultImageParams
import jp.co.cylavik.getsugakukotori.fortune.model.realm.ResultSubMenuParams

object CommonMethods {

    /**
     * 相手のプロフィールが入力済みか
     */
    fun isInputtedTargetProfile(profileParams: ProfileParams): Boolean {
        // Both the partner's name and birthday must be non-empty; a name alone returns false.
        return profileParams.targetFullName != "" && profileParams.targetBirthday != ""
    }

    fun isMonthlyContracted(spm: SharedPreferencesManager): Boolean {
        return spm.isMonthlyContracted
    }

    /**
     * Runs action on the main looper after ms milliseconds.
     */
    fun delayProcess(ms: Long, action: () -> Unit) {
        // A delay of 0 still posts, so the action runs on a later turn of the main looper and
        // never inside the caller.
        Handler(Looper.getMainLooper()).postDelayed({ action() }, ms)
    }

    /**
     * Fetches url with the API's basic auth. Where the system property fortune.server is set, it
     * takes the place of the URL's scheme and host.
     */
    fun fetch(url: String): ByteArray {
        val server = System.getProperty("fortune.server")
        val target = if (server == null) url else url.replaceFirst(Regex("^\\w+://[^/]+"), server)
        val connection = URL(target).openConnection() as HttpURLConnection
        val auth = "${Prefix.resultApiAuthId()}:${Prefix.resultApiAuthPassword()}"
        // Credentials are sent on every fetch as id:password, encoded in Base64.
        connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(auth.toByteArray()))
        // Reading the body throws for an HTTP error status, and that exception, like any other
        // here, reaches the caller's runCatching.
        return connection.inputStream.use { it.readBytes() }
    }

    /**
     * Fetches and parses off the main thread, then saves and calls success, or calls failure, on
     * the main looper.
     */
    private fun <T> request(url: String, parse: (String) -> T, save: (T) -> Unit, success: () -> Unit, failure: () -> Unit) {
        // Each request gets its own thread, and nothing limits how many run at once.
        thread {
            // Fetching, UTF-8 decoding and parsing all happen here, so a network error and a
            // missing JSON key both end in failure.
            val parsed = runCatching { parse(String(fetch(url))) }
            delayProcess(0) {
                // save and success run outside runCatching, so an exception thrown while saving is
                // not turned into failure.
                parsed.fold({ save(it); success() }, { failure() })
            }
        }
    }

    private fun JSONArray.objects(): List<JSONObject> = (0 until length()).map { getJSONObject(it) }

    /**
     * openedAt is optional and becomes an empty string when absent, while title is required.
     */
    private fun preResults(itemcd: String, json: JSONArray): List<PreResultParams> =
        json.objects().map { PreResultParams(itemcd, it.getString("title"), it.optString("openedAt")) }

    /**
     * コンテンツ情報を取得して保存
     */
    fun loadContentsInfo(realmManager: RealmManager, success: () -> Unit, failure: () -> Unit) {
        // itemcd, title, person and price are required, and one missing fails the whole load.
        // oldPrice falls back to price, so price 300 without oldPrice stores 300 for both. The
        // saved list replaces the whole catalogue.
        request(Prefix.contentsInfoUrl(Prefix.appCode), { body ->
            JSONArray(body).objects().map {
                ContentsInfoParams(Prefix.appCode, it.getString("itemcd"), it.getString("title"), it.getString("person"),
                    it.optString("flags"), it.getString("price"), it.optString("oldPrice", it.getString("price")), it.optString("recommends"))
            }
        }, realmManager::saveContentsInfo, success, failure)
    }

    /**
     * アイコン広告のアプリ一覧を取得して保存
     */
    fun loadIconAd(realmManager: RealmManager, success: () -> Unit, failure: () -> Unit) {
        // Both fields are required for each entry, and the list replaces the stored icon ads.
        request(Prefix.iconAdDataUrl, { body ->
            JSONArray(body).objects().map { IconAdParams(it.getString("projectName"), it.getString("packageName")) }
        }, realmManager::saveIconAd, success, failure)
    }

    fun savePreResult(realmManager: RealmManager, spm: SharedPreferencesManager, appCode: String, itemcd: String, success: () -> Unit, failure: () -> Unit) {
        // Replaces only this item's pre-results.
        request(Prefix.preResultUrl(appCode, itemcd), { body -> preResults(itemcd, JSONArray(body)) },
            { realmManager.savePreResult(itemcd, it) }, success, failure)
    }

    /**
     * 鑑定結果を取得して保存。画像、小メニュー、小メニューごとのプレ結果をまとめて保存する。
     * With no profile of profileId, nothing is fetched and success is called at once.
     */
    fun saveResult(realmManager: RealmManager, contentsInfoParams: ContentsInfoParams, profileId: Int, success: () -> Unit, failure: () -> Unit) {
        // Returning success() here means the caller cannot tell a missing profile from a saved
        // result.
        val profile = realmManager.getProfile(profileId) ?: return success()
        val values = listOf(profile.fullName, profile.birthday, profile.gender, profile.targetFullName, profile.targetBirthday, profile.targetGender)
        // Pairs names and values by position and form-encodes each value as UTF-8, giving
        // name=value pairs joined by &. zip stops at the shorter list, so extra names or values
        // are dropped.
        val query = Prefix.useProfiles.zip(values).joinToString("&") { (name, value) -> "$name=${URLEncoder.encode(value, "UTF-8")}" }
        val itemcd = contentsInfoParams.itemcd
        request(Prefix.resultUrl(contentsInfoParams.appCode, itemcd) + "?" + query, { body ->
            val json = JSONObject(body)
            // images is a plain array of URL strings, and each becomes one ResultImageParams.
            val images = json.getJSONArray("images")
            Triple(
                (0 until images.length()).map { ResultImageParams(itemcd, images.getString(it)) },
                json.getJSONArray("subMenus").objects().map {
                    // id, title and body are required; cardId becomes empty when absent.
                    ResultSubMenuParams(it.getInt("id"), itemcd, it.getString("title"), it.getString("body"), it.optString("cardId"))
                },
                preResults(itemcd, json.getJSONArray("preResults"))
            )
        }, { realmManager.saveResult(itemcd, it.first, it.second, it.third) }, success, failure)
    }
}
