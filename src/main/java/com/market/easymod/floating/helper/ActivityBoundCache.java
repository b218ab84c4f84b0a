/*
 * Keeps items tied to activities in one flat list and three maps: mapping key to items, item to
 * mapping keys, and context string to items. add fills the list, while bind fills the three maps
 * and uses the context's toString() as its key. removeForActivity later looks up that same string
 * and unlinks each bound item from the list and both mapping maps, dropping any mapping key left
 * with no items. Duplicate checks compare by identity (==), and scans remove null entries as they
 * go. The maps are ConcurrentHashMaps but their value lists are plain ArrayLists, and
 * removeForActivity, clear and removeKey are not synchronized.
 */
package com.market.easymod.floating.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.lang.ref.Reference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 跟activity有关的缓存工具，处理对象有效性、重复添加的问题
 */
public class ActivityBoundCache<T> {

    /**
     * Receives one non-null element at a time from forEachNonNull.
     */
    public interface ItemCallback<T> {
        /**
         * 缓存的对象
         */
        void onItem(T item);
    }

    /**
     * Null elements are removed through the iterator, so the collection must support removal. An
     * exception from the callback is printed and the walk moves on, an exception from the iterator
     * itself is ignored, and a null collection does nothing.
     */
    public static <T> void forEachNonNull(Collection<T> list, ItemCallback<T> callback) {
        if (list == null)
            return;

        Iterator<T> iterator = list.iterator();
        while (iterator.hasNext()) {
            try {
                T item = iterator.next();
                if (item == null) {
                    iterator.remove();
                    continue;
                }
                try {
                    callback.onItem(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception ignored) {

            }
        }
    }

    public static boolean isAlive(Reference<?> reference) {
        // True only when the reference exists and its referent has not been cleared.
        return reference != null && reference.get() != null;
    }

    public static boolean isNotNull(Object obj) {
        return obj != null;
    }

    /**
     * Filled by add; bind never touches it, so a bound item is listed here only if add was also
     * called.
     */
    protected List<T> items = new ArrayList<>();
    /**
     * Mapping key to its items; addMapping keeps each item once per key, by identity.
     */
    protected Map<Object, List<T>> objectToItems = new ConcurrentHashMap<>();
    /**
     * Reverse of objectToItems, written by bind without a duplicate check, so binding the same
     * pair twice lists the key twice.
     */
    protected Map<T, List<Object>> itemToObjects = new ConcurrentHashMap<>();
    /**
     * Context toString() to the items bound in it, also appended without a duplicate check.
     */
    protected Map<String, List<T>> keyToItems = new ConcurrentHashMap<>();

    public ActivityBoundCache() {
    }

    /**
     * For an unknown key this returns a new empty list that is not stored, so adding to it
     * registers nothing.
     */
    protected List<T> itemsFor(Object key) {
        List<T> objects = objectToItems.get(key);
        if (objects == null)
            objects = new ArrayList<>();
        return objects;
    }

    /**
     * Empties the item list and all three maps.
     */
    public void clear() {
        items.clear();
        objectToItems.clear();
        itemToObjects.clear();
        keyToItems.clear();
    }

    /**
     * Looks up a method with the same name and parameter types declared directly on cls and
     * invokes it on target. On any failure, including an exception thrown by the invoked method,
     * it prints the error and retries one class up, stopping silently at Object. With B extends A
     * and the method declared only in A, the lookup on B fails and the call on A runs.
     */
    private void invokeInHierarchy(Object target, Class<?> cls, Method method, Object... args) {
        try {
            if (cls == Object.class)
                return;

            String methodName = method.getName();
            Class<?>[] paramTypes = method.getParameterTypes();
            Method declaredMethod = cls.getDeclaredMethod(methodName, paramTypes);
            declaredMethod.invoke(target, args);
        } catch (Exception e) {
            e.printStackTrace();
            invokeInHierarchy(target, cls.getSuperclass(), method, args);
        }
    }

    public void onReset() {
    }

    protected synchronized void addUnique(List<T> list, T object) {
        if (containsItem(list, object))
            return;
        list.add(object);
    }

    /**
     * Compares with ==, not equals, and removes null entries as a side effect, so the list must
     * support iterator removal. A null obj is never found, because null entries are removed before
     * the comparison.
     */
    public boolean containsItem(List<T> list, T obj) {
        Iterator<T> iterator = list.iterator();
        while (iterator.hasNext()) {
            T item = iterator.next();
            if (item == null) {
                iterator.remove();
                continue;
            }
            if (obj == item) {
                return true;
            }
        }

        return false;
    }

    /**
     * 这里绑定的流程：
     * - add 列表（有重复检查），可直接使用
     * - bind 到context in map （有重复检查）
     * - removeMapping 从这个字典里面移除
     */
    public void removeForActivity(Activity activity) {
        // The key is activity.toString() and must match the string that bind computed for the same
        // activity.
        String key = activity.toString();
        // Removing the entry first means a second call for the same activity finds nothing.
        List<T> boundItems = this.keyToItems.remove(key);
        if (boundItems != null) {
            for (T item : boundItems) {
                // List.remove(Object) uses equals and drops only the first match.
                this.items.remove(item);

                List<Object> mappingKeys = this.itemToObjects.remove(item);
                if (mappingKeys != null) {
                    for (Object mappingKey : mappingKeys) {
                        // Each mapping key loses this item; a key whose list is now empty, or was
                        // already gone, is removed from objectToItems.
                        List<T> mappedItems = this.objectToItems.get(mappingKey);

                        if (mappedItems != null) {
                            mappedItems.remove(item);
                            if (!mappedItems.isEmpty()) {
                                continue;
                            }
                        }
                        this.objectToItems.remove(mappingKey);
                    }
                    mappingKeys.clear();
                }
            }
        }
    }

    /**
     * 绑定到context
     */
    public synchronized void bind(Context context, Object mappingKey, T obj) {
        // 先添加关系，查看是否已存在
        addMapping(mappingKey, obj);

        // bind adds nothing to items; call add as well if the item must appear in the flat list.
        String key = context.toString();

        List<Object> mappingKeys = this.itemToObjects.get(obj);
        if (mappingKeys == null) {
            mappingKeys = new ArrayList<>();
            this.itemToObjects.put(obj, mappingKeys);
        }
        mappingKeys.add(mappingKey);


        List<T> boundItems = this.keyToItems.get(key);
        if (boundItems == null) {
            boundItems = new ArrayList<>();
            this.keyToItems.put(key, boundItems);
        }
        // Binding the same obj twice in one context stores it twice; removeForActivity then visits
        // it twice, and the second pass finds its mapping keys already gone.
        boundItems.add(obj);
    }

    public synchronized void add(T object) {
        // Returns without adding when this exact instance is already listed.
        if (containsItem(this.items, object))
            return;

        this.items.add(object);
    }

    protected synchronized void addMapping(Object key, T object) {
        List<T> objects = objectToItems.get(key);
        // The key's list is created on first use and kept until it is emptied or the key is
        // removed.
        if (objects == null) {
            objects = new ArrayList<>();
            objectToItems.put(key, objects);
        }
        addUnique(objects, object);
    }


    /**
     * Only the flat list changes; mappings and context bindings stay.
     */
    public synchronized void remove(T object) {
        removeFromList(this.items, object);
    }

    public synchronized void removeMapping(Object key, T object) {
        // A null key, or one whose toString() is empty, is ignored.
        if (key == null || TextUtils.isEmpty(key.toString())) {
            return;
        }

        List<T> objects = objectToItems.get(key);
        if (objects != null) {
            removeFromList(objects, object);

            // Drops the key once its last item is gone, so it does not linger with an empty list.
            if (objects.isEmpty()) {
                objectToItems.remove(key);
            }
        }
    }

    public synchronized void removeFromList(List<T> list, T object) {
        try {
            Iterator<T> iterator = list.iterator();
            while (iterator.hasNext()) {
                T next = iterator.next();

                // Removes every identity match of object plus any null entries met on the way; an
                // exception is printed and the list is left as far as the walk got.
                if (next == null || object == next) {
                    iterator.remove();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void removeKey(Object key) {
        // Drops the key and clears its list, but itemToObjects still names this key for those
        // items.
        List<T> objects = objectToItems.remove(key);
        if (objects != null) {
            objects.clear();
        }
    }

    private boolean isItemsEmpty() {
        return this.items.isEmpty();
    }
}
