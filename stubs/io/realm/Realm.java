// Small working replacement for io.realm.Realm, whose runtime is native Android code that can't run
// here. Every instance, on every thread, opens one in-memory store: a table per model class, keyed
// by the @PrimaryKey field. A stored object is the managed object itself, so changes made to it
// last; copyToRealmOrUpdate copies an unmanaged object (and its linked objects) into the store and
// copyFromRealm copies one out. Transactions take one write lock; each commit lets the listeners
// of results and objects check for changes (see Notifier).
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class Realm implements Closeable {

    private static final Map<Class<?>, Map<Object, RealmObject>> tables = new HashMap<>();
    private static final Map<Class<?>, List<Field>> fieldsByClass = new ConcurrentHashMap<>();
    private static final ReentrantLock writeLock = new ReentrantLock();

    private volatile boolean closed;

    private Realm() {
    }

    /** The one store is in memory, so there is no file to set up for the context. */
    public static void init(Context context) {
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm();
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
    }

    @Override
    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    public void beginTransaction() {
        writeLock.lock();
    }

    public void commitTransaction() {
        writeLock.unlock();
        Notifier.commitDone();
    }

    public <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
        E object = newObject(clazz);
        set(primaryKeyField(clazz), object, primaryKeyValue);
        synchronized (tables) {
            if (table(clazz).putIfAbsent(primaryKeyValue, (RealmObject) object) != null) {
                throw new IllegalArgumentException("Primary key value already exists: " + primaryKeyValue);
            }
        }
        return object;
    }

    /**
     * Returns the stored object with the primary key of the given one, created or updated from
     * its fields; objects it links to are stored the same way.
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        RealmObject source = (RealmObject) object;
        if (source.managed) {
            return object;
        }
        Class<?> clazz = object.getClass();
        Object key = get(primaryKeyField(clazz), source);
        RealmObject stored;
        synchronized (tables) {
            stored = table(clazz).get(key);
            if (stored == null) {
                stored = (RealmObject) newObject(clazz);
                table(clazz).put(key, stored);
            }
        }
        for (Field field : fields(clazz)) {
            Object value = get(field, source);
            set(field, stored, value instanceof RealmObject ? copyToRealmOrUpdate((RealmObject) value) : value);
        }
        return (E) stored;
    }

    /** Returns an unmanaged copy of the object and of the objects it links to. */
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyFromRealm(E object) {
        E copy = (E) newObject(object.getClass());
        ((RealmObject) copy).managed = false;
        for (Field field : fields(object.getClass())) {
            Object value = get(field, object);
            set(field, copy, value instanceof RealmObject ? copyFromRealm((RealmObject) value) : value);
        }
        return copy;
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz, () -> all(clazz));
    }

    // --- the store, used by RealmQuery, RealmResults and RealmObject ---

    @SuppressWarnings("unchecked")
    static <E> List<E> all(Class<E> clazz) {
        synchronized (tables) {
            return new ArrayList<>((Collection<E>) table(clazz).values());
        }
    }

    static boolean isStored(RealmObject object) {
        synchronized (tables) {
            return table(object.getClass()).get(get(primaryKeyField(object.getClass()), object)) == object;
        }
    }

    static void delete(Object object) {
        synchronized (tables) {
            table(object.getClass()).remove(get(primaryKeyField(object.getClass()), object), object);
        }
    }

    private static Map<Object, RealmObject> table(Class<?> clazz) {
        return tables.computeIfAbsent(clazz, c -> new LinkedHashMap<>());
    }

    @SuppressWarnings("unchecked")
    static <E> E newObject(Class<E> clazz) {
        try {
            E object = clazz.getConstructor().newInstance();
            ((RealmObject) object).managed = true;
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The persisted fields: those the model classes declare, neither static nor transient. */
    static List<Field> fields(Class<?> clazz) {
        return fieldsByClass.computeIfAbsent(clazz, c -> {
            List<Field> fields = new ArrayList<>();
            for (Class<?> k = c; k != RealmObject.class && k != Object.class; k = k.getSuperclass()) {
                for (Field field : k.getDeclaredFields()) {
                    if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            return fields;
        });
    }

    static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) return field;
        }
        throw new IllegalArgumentException("No field " + name + " in " + clazz.getSimpleName());
    }

    private static Field primaryKeyField(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) return field;
        }
        throw new IllegalArgumentException(clazz.getSimpleName() + " has no primary key");
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The values of an object, of the objects it links to, or of each object of a list. */
    static Object state(Object value) {
        if (value instanceof List) {
            List<Object> state = new ArrayList<>();
            for (Object item : (List<?>) value) state.add(state(item));
            return state;
        }
        if (!(value instanceof RealmObject)) return value;
        List<Object> state = new ArrayList<>();
        state.add(System.identityHashCode(value));
        state.add(((RealmObject) value).isValid());
        for (Field field : fields(value.getClass())) state.add(state(get(field, value)));
        return state;
    }
}
