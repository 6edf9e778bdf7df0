// Stand-in for Realm's io.realm.RealmQuery: filters the in-memory store by field values.
package io.realm

class RealmQuery<E : RealmObject> internal constructor(
    internal val clazz: Class<E>,
    private val conditions: List<Pair<String, Any>>
) {

    /**
     * Returns a new query, while Realm's equalTo adds to the same query and returns it.
     */
    fun equalTo(fieldName: String, value: String): RealmQuery<E> = RealmQuery(clazz, conditions + (fieldName to value))

    fun equalTo(fieldName: String, value: Int): RealmQuery<E> = RealmQuery(clazz, conditions + (fieldName to value))

    fun findAll(): RealmResults<E> = RealmResults(this)

    fun findFirst(): E? = list().firstOrNull()

    internal fun list(): List<E> = Realm.records[clazz].orEmpty().map { clazz.cast(it) }.filter { record ->
        conditions.all { (fieldName, value) ->
            clazz.getDeclaredField(fieldName).apply { isAccessible = true }.get(record) == value
        }
    }
}
