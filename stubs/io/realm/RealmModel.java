// Stand-in for io.realm.RealmModel (Realm's runtime is native Android code that can't run here):
// the marker of the classes that the in-memory store of Realm.java keeps.
package io.realm;

public interface RealmModel {
}
