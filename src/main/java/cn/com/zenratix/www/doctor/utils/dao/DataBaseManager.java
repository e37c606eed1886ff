/*
 * Lazily creates a single DataBaseManager; the synchronized re-check in creatDataBaseManager makes
 * concurrent first calls create it only once.
 */
package cn.com.zenratix.www.doctor.utils.dao;

public class DataBaseManager {
    private static DataBaseManager dbm;

    private DataBaseManager() {
    }

    public static DataBaseManager getDataBaseManagerInstance() {
        if (dbm == null) {
            creatDataBaseManager();
        }
        return dbm;
    }

    private synchronized static void creatDataBaseManager() {
        if (dbm == null) {
            dbm = new DataBaseManager();
        }
    }
}
