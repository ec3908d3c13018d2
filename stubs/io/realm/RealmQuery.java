// Part of the in-memory Realm replacement (see Realm.java): a filter and an order over the objects
// of one model class, or over a RealmResults. Field names are the Java field names of the model.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class RealmQuery<E> {

    private final Realm realm;
    final Class<E> clazz;
    private final Supplier<List<E>> source;
    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private Comparator<Object> order;

    RealmQuery(Realm realm, Class<E> clazz, Supplier<List<E>> source) {
        this.realm = realm;
        this.clazz = clazz;
        this.source = source;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return where(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return where(fieldName, v -> Objects.equals(v, value));
    }

    /** Compares with long and int fields alike. */
    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return where(fieldName, v -> v != null && value != null && ((Number) v).longValue() == value);
    }

    /** Both ends are included. */
    public RealmQuery<E> between(String fieldName, long from, long to) {
        return where(fieldName, v -> ((Number) v).longValue() >= from && ((Number) v).longValue() <= to);
    }

    public RealmQuery<E> greaterThan(String fieldName, long value) {
        return where(fieldName, v -> ((Number) v).longValue() > value);
    }

    public RealmQuery<E> lessThan(String fieldName, long value) {
        return where(fieldName, v -> ((Number) v).longValue() < value);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, long value) {
        return where(fieldName, v -> ((Number) v).longValue() <= value);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        Field field = Realm.field(clazz, fieldName);
        Comparator<Object> comparator = Comparator.comparing(o -> (Comparable) Realm.get(field, o),
                Comparator.nullsFirst(Comparator.naturalOrder()));
        order = sortOrder == Sort.DESCENDING ? comparator.reversed() : comparator;
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, this, false);
    }

    /** The results are empty until the looper has run their load; see Notifier. */
    public RealmResults<E> findAllAsync() {
        return new RealmResults<>(realm, this, true);
    }

    public E findFirst() {
        List<E> found = run();
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Its change listeners are called once the looper has run the load. When nothing matches, the
     * object is not valid.
     */
    public E findFirstAsync() {
        E first = findFirst();
        if (first == null) first = Realm.newObject(clazz);
        ((RealmObject) first).notifier().load();
        return first;
    }

    RealmQuery<E> sorted(String fieldName, Sort sortOrder) {
        RealmQuery<E> query = new RealmQuery<>(realm, clazz, source);
        query.conditions.addAll(conditions);
        return query.sort(fieldName, sortOrder);
    }

    List<E> run() {
        List<E> found = new ArrayList<>();
        for (E object : source.get()) {
            if (conditions.stream().allMatch(condition -> condition.test(object))) found.add(object);
        }
        if (order != null) found.sort(order);
        return found;
    }

    private RealmQuery<E> where(String fieldName, Predicate<Object> valueTest) {
        Field field = Realm.field(clazz, fieldName);
        conditions.add(object -> valueTest.test(Realm.get(field, object)));
        return this;
    }
}
