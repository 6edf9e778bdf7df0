/*
 * Holds one Realm instance for all reads and writes of the app's records. Each save opens its own
 * transaction. For the catalogue, the icon ads or the selection, it first deletes the old rows so
 * the new list replaces them, while per-item saves delete only that item's rows. Reads with !!
 * assume the row exists and throw otherwise.
 */
package jp.co.cylavik.getsugakukotori.fortune.model.realm

import io.realm.Realm
import io.realm.RealmResults

/**
 * Reads and writes the app's records. Every call runs on the main thread.
 */
class RealmManager {
    /**
     * Taken from the thread that constructs the manager. Realm instances are bound to their
     * thread, so calls must stay on that thread.
     */
    private val realm = Realm.getDefaultInstance()

    fun getContentsInfo(appCode: String, itemcd: String): ContentsInfoParams =
        realm.where(ContentsInfoParams::class.java).equalTo("appCode", appCode).equalTo("itemcd", itemcd).findFirst()!!

    /**
     * Deletes the whole catalogue, for every appCode, before inserting the new list.
     */
    fun saveContentsInfo(contentsInfos: List<ContentsInfoParams>) = realm.executeTransaction { r ->
        r.delete(ContentsInfoParams::class.java)
        contentsInfos.forEach { r.copyToRealm(it) }
    }

    val selectedData: SelectedDataParams
        get() = realm.where(SelectedDataParams::class.java).findFirst()!!

    /**
     * Delete-then-insert keeps at most one selection row, which is the row selectedData reads.
     */
    fun saveSelectedData(appCode: String, itemcd: String, beforeViewName: String, selectedAppraisalHistoryIndexNumber: Int) = realm.executeTransaction { r ->
        r.delete(SelectedDataParams::class.java)
        r.copyToRealm(SelectedDataParams(appCode, itemcd, beforeViewName, selectedAppraisalHistoryIndexNumber))
    }

    /** Oldest first, so last() is the newest profile. */
    fun getProfile(): RealmResults<ProfileParams> = realm.where(ProfileParams::class.java).findAll()

    /**
     * Returns null when no profile has that id.
     */
    fun getProfile(id: Int): ProfileParams? = realm.where(ProfileParams::class.java).equalTo("id", id).findFirst()

    /**
     * Takes the last row of findAll, the newest profile under the order noted above; returns null
     * when none exists.
     */
    fun getLastProfile(): ProfileParams? = getProfile().lastOrNull()

    /**
     * The new id is one more than the highest stored id, so ids 1 and 3 give 4 and an empty store
     * gives 1.
     */
    fun saveProfile(fullName: String, birthday: String, gender: String, targetFullName: String, targetBirthday: String, targetGender: String) = realm.executeTransaction { r ->
        val id = (getProfile().maxOfOrNull { it.id } ?: 0) + 1
        r.copyToRealm(ProfileParams(id, fullName, birthday, gender, targetFullName, targetBirthday, targetGender))
    }

    /**
     * index counts over all history rows, and one past the end throws.
     */
    fun getAppraisalHistory(index: Int): AppraisalHistoryParams = realm.where(AppraisalHistoryParams::class.java).findAll()[index]

    fun getAppraisalHistoryFound(appCode: String, itemcd: String, profileId: Int): Boolean =
        realm.where(AppraisalHistoryParams::class.java).equalTo("appCode", appCode).equalTo("itemcd", itemcd).equalTo("profileId", profileId).findFirst() != null

    /**
     * Appends without checking, so the same purchase can be stored twice.
     */
    fun saveAppraisalHistory(appCode: String, itemcd: String, profileId: Int) = realm.executeTransaction { r ->
        r.copyToRealm(AppraisalHistoryParams(appCode, itemcd, profileId))
    }

    fun getPreResult(itemcd: String): RealmResults<PreResultParams> = realm.where(PreResultParams::class.java).equalTo("itemcd", itemcd).findAll()

    /**
     * Also called from saveResult after that transaction has closed, since a Realm transaction
     * cannot be opened inside another.
     */
    fun savePreResult(itemcd: String, preResults: List<PreResultParams>) = realm.executeTransaction { r ->
        getPreResult(itemcd).deleteAllFromRealm()
        preResults.forEach { r.copyToRealm(it) }
    }

    fun getResultSubMenu(itemcd: String): RealmResults<ResultSubMenuParams> = realm.where(ResultSubMenuParams::class.java).equalTo("itemcd", itemcd).findAll()

    fun getResultImage(itemcd: String): RealmResults<ResultImageParams> = realm.where(ResultImageParams::class.java).equalTo("itemcd", itemcd).findAll()

    /** A result replaces the item's images, sub-menus and pre-results together, so that they line up. */
    fun saveResult(itemcd: String, resultImages: List<ResultImageParams>, resultSubMenus: List<ResultSubMenuParams>, preResults: List<PreResultParams>) {
        // Images and sub-menus commit here, and the pre-results commit in a second transaction
        // afterwards.
        realm.executeTransaction { r ->
            getResultImage(itemcd).deleteAllFromRealm()
            getResultSubMenu(itemcd).deleteAllFromRealm()
            resultImages.forEach { r.copyToRealm(it) }
            resultSubMenus.forEach { r.copyToRealm(it) }
        }
        savePreResult(itemcd, preResults)
    }

    fun getIconAd(): RealmResults<IconAdParams> = realm.where(IconAdParams::class.java).findAll()

    fun saveIconAd(iconAds: List<IconAdParams>) = realm.executeTransaction { r ->
        r.delete(IconAdParams::class.java)
        iconAds.forEach { r.copyToRealm(it) }
    }
}
