/*
 * Keeps one shared list of live activities, newest first, so any screen can finish them all,
 * finish a fixed set of drug-related screens, finish a set named by the caller, or ask whether a
 * screen is open. Activities are matched by simple class name only. The single instance is created
 * lazily with double-checked locking, and clearAll drops it so the next getInstance builds a fresh
 * queue.
 */
package cn.com.zenratix.www.doctor.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public final class ActivityQueue {
    /**
     * Volatile so a thread taking the unlocked fast path in getInstance sees a fully built
     * instance.
     */
    private static volatile ActivityQueue instance;
    private List<Activity> queue;
    private final String LOG_TAG = ActivityQueue.class.getSimpleName();

    private ActivityQueue() {
        // Throws if an instance is already published, so only createInstance should build one.
        if (instance != null) {
            throw new IllegalStateException("instance has existed");
        }
        queue = new ArrayList<>();

        // Simple class names that finishAboutDurgs closes; a class in any package with one of
        // these names matches.
        listForDrugs = new ArrayList<>();
        listForDrugs.add("CommonDrugActivity");
        listForDrugs.add("PrescriptionNotesActivity");
        listForDrugs.add("RecommendPinpaiDrugActivity");
        listForDrugs.add("SpecialDrugListActivity");
        listForDrugs.add("DrugWebActivity");
        listForDrugs.add("GeneralDrugsActivity");
        listForDrugs.add("NewMyPharmacyActivity");
        listForDrugs.add("SearchActivity");
        listForDrugs.add("UsageOrDosageActivity");
        listForDrugs.add("EaseDrugMoreDetails");
        listForDrugs.add("PatientListActivity");
        listForDrugs.add("NewRecommendMyPharmacyActivity");
        listForDrugs.add("RecommendCommonDrugActivity");
        listForDrugs.add("RecommendSearchDrugActivity");
        listForDrugs.add("RecommendLySelectActivity");
        listForDrugs.add("RecommendLySelectSearchActivity");
    }

    public static ActivityQueue getInstance() {
        // Unsynchronized fast path; createInstance rechecks under the lock so two racing callers
        // still get one instance.
        if (instance == null) {
           createInstance();
        }
        return instance;
    }

    private static synchronized void createInstance(){
        if (instance == null) {
            instance = new ActivityQueue();
        }
    }

    public void addActivity(Activity activity) {
        if (queue != null) {
            // Index 0 keeps the newest first: adding A then B gives [B, A], so finishAll closes B
            // before A.
            queue.add(0, activity);//倒序插入
            LogUtil.d(LOG_TAG, activity.getClass().getSimpleName() + "被添加了");
        }
    }

    public void removeActivity(Activity activity) {
        if (queue != null) {
            // Removes by equals; an activity that was never added leaves the list unchanged.
            queue.remove(activity);
            LogUtil.d(LOG_TAG, activity.getClass().getSimpleName() + "被移除了");
        }
    }

    public void finishAll() {
        if (queue == null) {
            LogUtil.d(LOG_TAG, "queue = null");
            return;
        }

        if (queue.isEmpty()) {
            LogUtil.d(LOG_TAG, "queue is empty");
            return;
        }
        // Null entries are skipped and already-finishing ones left alone; the list is emptied once
        // after the loop instead of inside it.
        for (Activity activity : queue) {
            if (activity == null) {
                LogUtil.d(LOG_TAG, "Activity = null");
                continue;
            }
            String activityName = activity.getClass().getSimpleName();
            LogUtil.d(LOG_TAG, activityName);
            if (!activity.isFinishing()) {
                activity.finish();
            } else {
                LogUtil.d(LOG_TAG, activityName + "=====activity.isFinishing()");
            }
        }
        queue.clear();
    }

    private List<String> listForDrugs;

    /**
     * Unlike finishAll, entries stay in the queue here; anything not in listForDrugs is only
     * logged.
     */
    public void finishAboutDurgs() {
        if (queue == null) {
            LogUtil.d(LOG_TAG, "queue = null");
        } else if (queue.isEmpty()) {
            LogUtil.d(LOG_TAG, "queue is empty");
        }
        if (queue != null && !queue.isEmpty()) {
            for (Activity activity : queue) {
                if (activity != null) {

                String activityName = activity.getClass().getSimpleName();

                LogUtil.d(LOG_TAG, activityName);

                    if (listForDrugs.contains(activityName) && !activity.isFinishing()) {
                        activity.finish();
                    } else {
                        LogUtil.d(LOG_TAG, activityName + "=====activity.isFinishing()");
                    }
                }
            }
        }
    }

    /**
     * Same walk as finishAboutDurgs but against the caller's names; list must be non-null whenever
     * the queue has entries.
     */
    public void finishAboutName(List<String> list) {
        if (queue == null) {
            LogUtil.d(LOG_TAG, "queue = null");
        } else if (queue.isEmpty()) {
            LogUtil.d(LOG_TAG, "queue is empty");
        }
        if (queue != null && !queue.isEmpty()) {
            for (Activity activity : queue) {
                if (activity != null) {

                    String activityName = activity.getClass().getSimpleName();

                    LogUtil.d(LOG_TAG, activityName);

                    if (list.contains(activityName) && !activity.isFinishing()) {
                        activity.finish();
                    } else {
                        LogUtil.d(LOG_TAG, activityName + "=====activity.isFinishing()");
                    }
                }
            }
        }
    }

    /**
     * True for the first matching activity that is not finishing; one already finishing counts as
     * absent.
     */
    public boolean getActHashHold(String activityName) {
        if (queue == null) {
            LogUtil.d(LOG_TAG, "queue = null");
            return false;
        }
        if (queue.isEmpty()) {
            LogUtil.d(LOG_TAG, "queue is empty");
            return false;
        }
        if (queue != null && !queue.isEmpty()) {
            for (Activity activity : queue) {
                if (activity != null) {
                    String aName = activity.getClass().getSimpleName();
                    LogUtil.d(LOG_TAG, aName);
                    if (activityName.equals(aName) && !activity.isFinishing()) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Afterwards this old object's add and remove do nothing because queue is null, and
     * getInstance builds a new instance.
     */
    public void clearAll() {
        finishAll();
        queue = null;
        instance = null;
    }

    /**
     * Empties the list without finishing anything; queue must not be null, so this is not for an
     * object already passed through clearAll.
     */
    public void clearQueue() {
        queue.clear();
    }
}
