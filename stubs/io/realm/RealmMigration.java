// Stand-in for io.realm.RealmMigration. The in-memory store of Realm.java keeps no file from an
// older schema version, so no migration ever runs.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
