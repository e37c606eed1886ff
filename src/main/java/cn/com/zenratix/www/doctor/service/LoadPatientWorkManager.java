/*
 * Background WorkManager job that fetches the doctor's patient list from the server and compares
 * it with the patients cached in the GreenDao database. When the two differ, it rewrites the cache
 * and sends a broadcast to the patient receiver. doWork blocks its worker thread on a
 * CountDownLatch until the asynchronous RxJava request reports success or failure. As a result,
 * the job's Result is returned only after the comparison and any save have finished. Both the
 * comparison and the save run inside the response callback, and saveAndsendReceiver is the single
 * path that writes the database and notifies listeners.
 */
package cn.com.zenratix.www.doctor.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import cn.com.zenratix.www.doctor.net.DataManager;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.patient.bean.User;
import cn.com.zenratix.www.doctor.utils.LogUtil;

import com.hyphenate.easeui.database.GreenDaoManager;
import com.hyphenate.easeui.database.Patient;

import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class LoadPatientWorkManager extends Worker {
    private String TAG = "loadPatient";
    /**
     * Shared by every log line, including those written from the io-thread callback, to stamp
     * wall-clock times.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * constructor of class
     *
     * @param appContext   app context
     * @param workerParams work params
     */
    public LoadPatientWorkManager(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // The doctor id arrives through the work's input Data under the key doctorId; an absent or
        // empty value ends the job as failure before any request is made.
        String doctorId = getInputData().getString("doctorId");

        LogUtil.d(TAG, "loadPatients doWork: run started ... doctorId="+doctorId);

        if (TextUtils.isEmpty(doctorId)){
            return Result.failure();
        }
        try {
            LogUtil.e(TAG, "doctorId====>" + doctorId+" ==>"+sdf.format(System.currentTimeMillis()));
            if (!TextUtils.isEmpty(doctorId)){
                DataManager dataManager=new DataManager(getApplicationContext());
                // Count of one: each callback counts it down once, and the await below holds
                // doWork until then, so returning success means the response has already been
                // processed.
                final CountDownLatch latch = new CountDownLatch(1);
                // The request is asynchronous, and its response is handled on the io thread while
                // doWork waits. Note that the request itself does not take doctorId.
                dataManager.queryPitentListV2("DOCTOR_PATIENT_LIST_V2")
                        .subscribeOn(Schedulers.io())
                        .subscribe(new BaseObserver<List<User>>() {
                            @Override
                            protected void onSuccees(List<User> patientList) throws Exception {
                                LogUtil.e(TAG, "onResponse=start===>"+sdf.format(System.currentTimeMillis()));
                                // A null or empty response skips the comparison and leaves the
                                // database untouched, but still falls through to the countDown
                                // below.
                                if (patientList !=null && patientList.size()>0) {
                                    //遍历成Patient
                                    int size = patientList.size();
                                    List<Patient> listPatient = new ArrayList<>(size);
                                    //过滤掉空内容的数据
                                    for (int i = 0; i < size; i++) {
                                        User user = patientList.get(i);
                                        if (user != null) {
                                            // Each User is added directly as a Patient, so network
                                            // entries and database rows share one type and one
                                            // toString for the comparison; null entries are
                                            // dropped here.
                                            listPatient.add(user);
                                        }
                                    }
                                    //开始进行判断网络返回 的数组 和数据库先关的数组 查找出有无更新变化
                                    boolean isSame = true;
                                    LogUtil.e(TAG, "开始进行数据库表内容的比较=start==>" + sdf.format(System.currentTimeMillis()));
                                    GreenDaoManager greenDaoManager = GreenDaoManager.getInstance(getApplicationContext());
                                    List<Patient> patientsDbList = greenDaoManager.selectAllPatient();
                                    LogUtil.e(TAG, "开始进行数据库表内容的比较=获取到数据库的数据个数==>" + patientsDbList.size()+"=个=>"+sdf.format(System.currentTimeMillis()));
                                    LogUtil.e(TAG, "开始进行数据库表内容的比较=获取网络请求的数据个数==>" + listPatient.size()+"=个=>"+sdf.format(System.currentTimeMillis()));
                                    // When both lists are empty nothing is written. If the sizes
                                    // differ, for example three patients from the network against
                                    // two in the database, the cache is replaced without comparing
                                    // contents; this also covers a non-empty database against a
                                    // response whose entries were all null.
                                    if (listPatient.size() > 0 || patientsDbList.size() > 0) {
                                        if (listPatient.size() == patientsDbList.size()) {
                                            // With equal sizes the network list is indexed by
                                            // patient id so each database row is matched in one
                                            // lookup. A database id missing from the map, or a
                                            // match whose toString differs, marks the lists as
                                            // different and stops the scan. Example: database [A,
                                            // B] and network [A, B'] where B' changed a field
                                            // gives a toString mismatch at B and triggers a save.
                                            Map<Long, Patient> mPatient = new HashMap<Long, Patient>();
                                            for (int in = 0; in < listPatient.size(); in++) {
                                                Patient patient2 = listPatient.get(in);
                                                mPatient.put(patient2.getPatientId(), patient2);
                                            }
                                            for (int ik = 0; ik < patientsDbList.size(); ik++) {
                                                Patient patient = patientsDbList.get(ik);
                                                Patient patient1 = mPatient.get(patient.getPatientId());
                                                //网络数据中没有该患者，视为数据不同
                                                if (patient1 == null) {
                                                    isSame = false;
                                                    break;
                                                }
                                                if (!patient.toString().equals(patient1.toString())) {
                                                    LogUtil.e(TAG, "开始进行数据库表内容的比较=数据不相同==>patient===>" + patient.getPatientId() + " patient2===>" + patient1.getPatientId() + " ==>"+sdf.format(System.currentTimeMillis()));
                                                    LogUtil.e(TAG, "开始进行数据库表内容的比较=数据不相同==>patient===>" + patient.toString());
                                                    LogUtil.e(TAG, "开始进行数据库表内容的比较=数据不相同==>patient2===>" + patient1.toString());
                                                    isSame = false;
                                                    break;
                                                }
                                            }
                                            // Only a detected difference writes; identical lists
                                            // leave the database and listeners alone.
                                            if (!isSame) {
                                                saveAndsendReceiver(greenDaoManager, listPatient);
                                            }
                                        } else {
                                            LogUtil.e(TAG, "开始进行数据库表内容的比较=数据不相同==>数据量不匹配");
                                            saveAndsendReceiver(greenDaoManager, listPatient);
                                        }
                                    } else {
                                        LogUtil.e(TAG, "开始进行数据库表内容的比较=数据都为空==>"+sdf.format(System.currentTimeMillis()));
                                    }

                                    LogUtil.e(TAG, "开始进行数据库表内容的比较=end==>" +sdf.format(System.currentTimeMillis()));
                                }
                                LogUtil.e(TAG, "执行结束，开始调用==stopSelf()====>"+sdf.format(System.currentTimeMillis()));
                                // Must run on every success path, including an empty response, or
                                // latch.await in doWork would never return.
                                latch.countDown();
                            }

                            @Override
                            protected void onFailure(Throwable ex, boolean isOnSuccess) throws Exception {
                                LogUtil.e(TAG, "onFailure=start===>"+sdf.format(System.currentTimeMillis()));
                                LogUtil.e(TAG, "执行结束，开始调用==stopSelf()====>"+sdf.format(System.currentTimeMillis()));
                                // A failed request still releases the latch, and doWork then
                                // returns success because no exception reached it; the cached data
                                // stays as it was.
                                latch.countDown();
                            }
                        });
                // Blocks the worker thread with no timeout; an InterruptedException here lands in
                // the catch and yields failure.
                latch.await();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception thrown in doWork itself, including interruption while waiting, reports
            // failure to WorkManager.
            return Result.failure();
        } finally {
            LogUtil.d(TAG, "MainWorker1 doWork: run end ...");
        }
        return Result.success();
    }

    /**
     * Writes the network list through GreenDaoManager.insertPatients, then sends a broadcast with
     * the loadpatients action whose target is set by class name to MyLoadPatientReceiver, so that
     * receiver in this app is addressed explicitly. It is called only after a difference is found,
     * so listeners are not woken for unchanged data.
     */
    private void saveAndsendReceiver(GreenDaoManager greenDaoManager, List<Patient> listPatient) {
        LogUtil.e(TAG, "对比结果为不同 == 开始更新数据库==>" + sdf.format(System.currentTimeMillis()));
        greenDaoManager.insertPatients(listPatient);
        LogUtil.e(TAG, "对比结果为不同 == 更新数据库完成 == 并发布广播 =>" + sdf.format(System.currentTimeMillis()));
        Intent intent = new Intent();
        intent.setAction("cn.com.zenratix.www.doctor.loadpatients.ACTION");
        intent.setClassName(getApplicationContext(), "cn.com.zenratix.www.doctor.receiver.MyLoadPatientReceiver");
        getApplicationContext().sendBroadcast(intent);
    }
}
