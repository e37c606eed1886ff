/*
 * Keeps models in an in-memory map keyed by small ints for Model's parceling; putModel reuses the
 * key of an object already stored, and getModel hands each one out once by removing it.
 */
package cn.com.zenratix.www.doctor.cache;

import android.util.ArrayMap;

import java.util.Map;

public class ModelStorage {
    private Map<Integer, Model> map = new ArrayMap<>();

    public ModelStorage() {
    }

    public static ModelStorage getInstance() {
        return ModelStorage.SingletonHolder.instance;
    }

    public int putModel(Model model) {
        if (map.containsValue(model)) {
            for (Map.Entry<Integer, Model> entry : map.entrySet()) {
                if (entry.getValue() == model) {
                    return entry.getKey();
                }
            }
            // Reached when only an equal, not identical, model is stored: containsValue uses
            // equals while the loop compares with ==.
            return 0;
        } else {
            // Starts at the map size: with keys {1} left after 0 was read, size 1 is taken, so 2
            // is used.
            int newId = map.size();
            // skip ids still held by models that have not been read back yet
            while (map.containsKey(newId)) {
                newId++;
            }
            map.put(newId, model);
            return newId;
        }
    }

    public Model getModel(int id) {
        if (map.size() == 0) {
            return null;
        }
        return map.remove(id);
    }

    private static class SingletonHolder {
        private static final ModelStorage instance = new ModelStorage();
    }
}
