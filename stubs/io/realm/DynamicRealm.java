// Stand-in for io.realm.DynamicRealm, the schema view that a RealmMigration receives. The in-memory
// store of Realm.java takes its fields from the model classes, so schema changes have nothing to do.
package io.realm;

public class DynamicRealm {
    private final RealmSchema schema = new RealmSchema();

    public RealmSchema getSchema() {
        return schema;
    }
}
