// Stand-in for Realm's io.realm.Realm: a small in-memory store with only the members that
// RealmManager calls (Realm's native libraries can't load on the JVM).
package io.realm

class Realm private constructor() {

    fun interface Transaction {
        fun execute(realm: Realm)
    }

    fun <E : RealmObject> where(clazz: Class<E>): RealmQuery<E> = RealmQuery(clazz, emptyList())

    fun executeTransaction(transaction: Transaction) = transaction.execute(this)

    /**
     * Stores and returns the same object, unlike Realm, which returns a managed copy.
     */
    fun <E : RealmObject> copyToRealm(obj: E): E {
        records.getOrPut(obj.javaClass) { ArrayList() }.add(obj)
        return obj
    }

    fun delete(clazz: Class<out RealmObject>) {
        records.remove(clazz)
    }

    fun deleteAll() = records.clear()

    companion object {
        internal val records = HashMap<Class<*>, ArrayList<RealmObject>>()
        private val instance = Realm()

        @JvmStatic
        fun getDefaultInstance(): Realm = instance
    }
}
