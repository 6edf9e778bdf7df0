// Stand-in for Realm's io.realm.RealmResults: a live list that runs its query again on each
// access, as Realm's results do.
package io.realm

class RealmResults<E : RealmObject> internal constructor(private val query: RealmQuery<E>) : AbstractList<E>() {

    override val size: Int
        get() = query.list().size

    override fun get(index: Int): E = query.list()[index]

    /**
     * No transaction check here; Realm throws outside a write transaction.
     */
    fun deleteAllFromRealm(): Boolean = Realm.records[query.clazz]?.removeAll(query.list().toSet()) == true
}
