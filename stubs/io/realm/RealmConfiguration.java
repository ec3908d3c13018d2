// Stand-in for io.realm.RealmConfiguration: every configuration opens the one in-memory store of
// Realm.java, which has no schema file to version or migrate.
package io.realm;

public class RealmConfiguration {

    public static class Builder {
        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder migration(RealmMigration migration) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
