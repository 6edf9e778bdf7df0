// Stand-in for Realm's io.realm.RealmObject: Realm's Android build carries native libraries made
// for devices, which can't load on the JVM. Records extend it, as with Realm.
package io.realm

/**
 * Empty here; Realm's RealmObject has members such as deleteFromRealm and isValid.
 */
abstract class RealmObject
