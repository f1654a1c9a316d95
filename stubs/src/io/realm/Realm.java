// Stand-in for the Realm database, written for this project: an in-memory store offering only the
// calls the app makes.
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * A handle on the one process-wide store. Every instance sees the same objects, and every access
 * to the store is synchronized on it. Managed objects are the stored instances themselves, so a
 * setter call changes the store at once; transactions and close() have nothing to do.
 */
public class Realm {

    /**
     * Stored objects by model class; also the lock for all access to them.
     */
    static final Map<Class<?>, List<RealmObject>> STORE = new HashMap<>();

    private Realm() {
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    /**
     * Does nothing, unlike Realm, which counts open instances and needs each closed.
     */
    public void close() {
    }

    /**
     * Does nothing, unlike Realm, which throws on writes outside a transaction; here every write
     * applies at once.
     */
    public void beginTransaction() {
    }

    public void commitTransaction() {
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    /**
     * Stores a new object of a model without a primary key.
     */
    public <E extends RealmObject> E createObject(Class<E> clazz) {
        // There is no @PrimaryKey check here, unlike Realm, which throws when such a model is
        // created without a key value.
        E object = newObject(clazz);
        synchronized (STORE) {
            objectsOf(clazz).add(object);
        }
        return object;
    }

    /**
     * Stores a new object with its @PrimaryKey field set; a key already stored for the class is
     * refused with an IllegalArgumentException.
     */
    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        Field key = null;
        for (Field field : clazz.getFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                key = field;
            }
        }
        if (key == null) {
            throw new IllegalArgumentException(clazz.getSimpleName() + " has no @PrimaryKey field");
        }
        E object = newObject(clazz);
        synchronized (STORE) {
            for (RealmObject stored : objectsOf(clazz)) {
                if (Objects.equals(fieldValue(stored, key.getName()), primaryKeyValue)) {
                    throw new IllegalArgumentException("Primary key value already exists: "
                            + clazz.getSimpleName() + "." + key.getName() + " = " + primaryKeyValue);
                }
            }
            setField(object, key, primaryKeyValue);
            objectsOf(clazz).add(object);
        }
        return object;
    }

    /**
     * Deep, detached copies: RealmList contents are copied too, so later changes to the store do
     * not reach them.
     */
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> realmObjects) {
        List<E> copies = new ArrayList<>();
        synchronized (STORE) {
            for (E object : realmObjects) {
                copies.add(copy(object));
            }
        }
        return copies;
    }

    /**
     * Live list of the stored objects of a class; callers hold the STORE lock.
     */
    static List<RealmObject> objectsOf(Class<?> clazz) {
        return STORE.computeIfAbsent(clazz, c -> new ArrayList<>());
    }

    /**
     * Removes the object from the store and from every RealmList of every stored object.
     */
    static void delete(RealmObject object) {
        synchronized (STORE) {
            objectsOf(object.getClass()).remove(object);
            for (List<RealmObject> objects : STORE.values()) {
                for (RealmObject stored : objects) {
                    for (Field field : instanceFields(stored.getClass())) {
                        Object value = fieldValue(stored, field.getName());
                        if (value instanceof RealmList) {
                            ((RealmList<?>) value).removeIf(entry -> entry == object);
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads a model's public field by name.
     */
    static Object fieldValue(Object object, String fieldName) {
        try {
            return object.getClass().getField(fieldName).get(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No field '" + fieldName + "' in "
                    + object.getClass().getSimpleName(), e);
        }
    }

    private static <E> E newObject(Class<E> clazz) {
        try {
            E object = clazz.getConstructor().newInstance();
            for (Field field : instanceFields(clazz)) {
                if (field.getType() == RealmList.class) {
                    setField(object, field, new RealmList<>());
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + clazz.getSimpleName(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <E> E copy(E object) {
        E copy = (E) newObject(object.getClass());
        for (Field field : instanceFields(object.getClass())) {
            Object value = fieldValue(object, field.getName());
            if (value instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object entry : (RealmList<?>) value) {
                    list.add(entry instanceof RealmObject ? copy(entry) : entry);
                }
                value = list;
            }
            setField(copy, field, value);
        }
        return copy;
    }

    private static List<Field> instanceFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Field field : clazz.getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                fields.add(field);
            }
        }
        return fields;
    }

    private static void setField(Object object, Field field, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
