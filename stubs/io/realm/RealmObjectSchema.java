// Stand-in for io.realm.RealmObjectSchema: see DynamicRealm. A field added by a migration already
// exists in the model class that the in-memory store reads.
package io.realm;

public class RealmObjectSchema {
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        return this;
    }
}
