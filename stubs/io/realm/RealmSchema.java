// Stand-in for io.realm.RealmSchema: see DynamicRealm.
package io.realm;

public class RealmSchema {
    public RealmObjectSchema get(String className) {
        return new RealmObjectSchema();
    }
}
