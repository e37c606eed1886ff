/*
 * Runs as a started foreground service that fetches either the whole patient list or one patient's
 * details, writes them into the local GreenDao patient store, and then sends an explicit
 * broadcast. onStartCommand picks the job from the startType extra. The request runs on the io
 * scheduler and its callbacks run on the main thread. The list job saves only when the downloaded
 * records differ from the stored rows. After a response arrives, whether it succeeds or fails, a
 * new thread waits five seconds and then posts the startId to MyHandler, which calls stopSelf with
 * it.
 */
package cn.com.zenratix.www.doctor.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import cn.com.zenratix.www.doctor.net.DataManager;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.patient.bean.User;
import cn.com.zenratix.www.doctor.ui.patient.chat.bean.PatientInfo;
import cn.com.zenratix.www.doctor.utils.LogUtil;

import com.hyphenate.easeui.database.GreenDaoManager;
import com.hyphenate.easeui.database.Patient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 加载患者列表或单个患者信息并更新数据库的前台服务
 */

public class LoadPatientService extends Service {
    /**
     * Log tag. The sdf field below stamps the current time into most log lines.
     */
    private String tag = LoadPatientService.class.getSimpleName();
    //开始更新多条患者信息
    public static final int LOAD_PATIENTS = 1;
    //开始更新单个患者信息
    public static final int LOAD_PATIENT_INFO = 2;
    //无
    public static final int NONE = 0;

    /**
     * The service is only started, never bound, so binding is refused by returning null.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // Runs once per service instance, before the first onStartCommand, so the handler exists
        // before any callback can post to it. The sdf field is already set here, because field
        // initializers run at construction.
        super.onCreate();

        LogUtil.e(tag, "onCreate()=====>" + sdf.format(System.currentTimeMillis()));

        // The same id is used for both the channel id and its visible name; creating a channel
        // that already exists with unchanged values has no effect, so repeating this on every
        // service creation is harmless.
        String CHANNEL_ID = "良医在线";
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                "良医在线",
                NotificationManager.IMPORTANCE_HIGH);
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);

        // An empty notification on that channel. startForeground with id 1 shows it and marks the
        // service as foreground while the request is in flight.
        Notification notification = new Notification.Builder(getApplicationContext(), CHANNEL_ID).build();
        startForeground(1, notification);
        // A Handler built without a Looper argument binds to the thread running onCreate, the main
        // thread, so every stopSelf from MyHandler runs there.
        handler = new MyHandler();
    }

    private MyHandler handler;

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // The system can deliver a null intent; in that case the call only logs and returns.
        if (null != intent) {
            int type = intent.getIntExtra("startType", NONE);
            LogUtil.e(tag, "type====>" + type + " ==>" + sdf.format(System.currentTimeMillis()));
            switch (type) {
                case LOAD_PATIENTS:
                    // doctorId is only checked for presence; the list request itself is given just
                    // the task name.
                    final String doctorId = intent.getStringExtra("doctorId");
                    LogUtil.e(tag, "doctorId====>" + doctorId + " ==>" + sdf.format(System.currentTimeMillis()));
                    if (!TextUtils.isEmpty(doctorId)) {
                        DataManager dataManager = new DataManager(getApplicationContext());
                        // Because of observeOn, the database comparison and save in onSuccees run
                        // on the main thread.
                        dataManager.queryPitentListV2("DOCTOR_PATIENT_LIST_V2")
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseObserver<List<User>>() {
                                    @Override
                                    protected void onSuccees(List<User> userList) throws Exception {

                                        LogUtil.e(tag, "onResponse=start===>" + sdf.format(System.currentTimeMillis()));
                                        // A null or empty list skips the comparison and leaves the
                                        // database untouched, but the delayed stop below still
                                        // runs.
                                        if (null != userList && userList.size() > 0) {
                                            int size = userList.size();
                                            // Null entries are dropped. User values go straight
                                            // into a List<Patient>, so User is a Patient subtype
                                            // and records are stored as downloaded.
                                            List<Patient> netPatients = new ArrayList<>(size);
                                            for (int i = 0; i < size; i++) {
                                                User netPatient = userList.get(i);
                                                if (null != netPatient) {
                                                    netPatients.add(netPatient);
                                                }
                                            }

                                            LogUtil.e(tag, "开始进行数据库表内容的比较=start==>" + sdf.format(System.currentTimeMillis()));
                                            final GreenDaoManager greenDaoManager = GreenDaoManager.getInstance(getApplicationContext());
                                            List<Patient> dbPatient = greenDaoManager.selectAllPatient();
                                            int dbSize = dbPatient.size();
                                            LogUtil.e(tag, "开始进行数据库表内容的比较=获取到数据库的数据个数==>" + (dbSize) + "=个=>" + sdf.format(System.currentTimeMillis()));
                                            LogUtil.e(tag, "开始进行数据库表内容的比较=获取网络请求的数据个数==>" + (netPatients.size()) + "=个=>" + sdf.format(System.currentTimeMillis()));
                                            // Nothing to sync only when both sides are empty. If
                                            // the server list held only nulls while the database
                                            // has rows, the sizes differ and an empty list is
                                            // passed to saveAndsendReceiver.
                                            if (netPatients.size() > 0 || dbSize > 0) {
                                                // Equal counts need a record-by-record check, while
                                                // different counts go straight to saving; for
                                                // example, 3 downloaded against 2 stored takes the
                                                // else branch.
                                                if (netPatients.size() == dbSize) {
                                                    // Indexes the downloaded records by patientId; if
                                                    // two share an id, the later one wins, which leaves
                                                    // a stored row unmatched and forces a save.
                                                    Map<Long, Patient> allValue = new HashMap<>();
                                                    for (int i = 0; i < netPatients.size(); i++) {
                                                        Patient patient = netPatients.get(i);
                                                        allValue.put(patient.getPatientId(), patient);
                                                    }
                                                    // Walks the stored rows and stops at the first one
                                                    // that is missing or different, saving the full
                                                    // downloaded list once. If every stored row finds an
                                                    // equal downloaded record, nothing is written and no
                                                    // broadcast is sent. Example: stored ids {1,2} and
                                                    // downloaded ids {1,3} have equal size, id 2 is not
                                                    // found, so the list is saved.
                                                    for (int j = 0; j < dbSize; j++) {
                                                        Patient patient1 = dbPatient.get(j);
                                                        Patient patient2 = allValue.get(patient1.getPatientId());
                                                        // 数据库中的患者不在网络数据中，视为数据不同
                                                        if (null == patient2) {
                                                            saveAndsendReceiver(greenDaoManager, netPatients);
                                                            break;
                                                        }
                                                        // Two records count as equal exactly when their
                                                        // toString texts match, so only fields that toString
                                                        // prints can trigger an update.
                                                        if (!patient1.toString().equals(patient2.toString())) {
                                                            LogUtil.e(tag, "开始进行数据库表内容的比较=数据不相同==>patient===>" + patient1.getPatientId() + " patient2===>" + patient2.getPatientId() + " ==>" + sdf.format(System.currentTimeMillis()));
                                                            LogUtil.e(tag, "开始进行数据库表内容的比较=数据不相同==>patient===>" + patient1.toString());
                                                            LogUtil.e(tag, "开始进行数据库表内容的比较=数据不相同==>patient2===>" + patient2.toString());
                                                            saveAndsendReceiver(greenDaoManager, netPatients);
                                                            break;
                                                        }
                                                    }

                                                } else {
                                                    LogUtil.e(tag, "开始进行数据库表内容的比较=数据不相同==>数据量不匹配");
                                                    saveAndsendReceiver(greenDaoManager, netPatients);
                                                }
                                            } else {
                                                LogUtil.e(tag, "开始进行数据库表内容的比较=数据都为空==>" + sdf.format(System.currentTimeMillis()));
                                            }
                                            LogUtil.e(tag, "开始进行数据库表内容的比较=end==>" + sdf.format(System.currentTimeMillis()));
                                        }
                                        LogUtil.e(tag, "执行结束，开始调用==stopSelf()====>" + sdf.format(System.currentTimeMillis()));
                                        // Waits five seconds off the main thread, then posts
                                        // startId as the message's what field; the handler carries
                                        // the stop back to the main thread.
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                super.run();
                                                try {
                                                    sleep(5000);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                                handler.sendEmptyMessage(startId);
                                            }
                                        }.start();

                                    }

                                    // A failed list request changes nothing locally but still
                                    // schedules the same delayed stop, so the service can leave
                                    // the foreground.
                                    @Override
                                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                                        LogUtil.e(tag, "onFailure=start===>" + sdf.format(System.currentTimeMillis()));

                                        LogUtil.e(tag, "执行结束，开始调用==stopSelf()====>" + sdf.format(System.currentTimeMillis()));
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                super.run();
                                                try {
                                                    sleep(5000);
                                                } catch (InterruptedException e1) {
                                                    e1.printStackTrace();
                                                }
                                                handler.sendEmptyMessage(startId);
                                            }
                                        }.start();
                                    }
                                });
                    }
                    break;
                case LOAD_PATIENT_INFO:
                    // patientId and userType travel as strings into the request map; userType may
                    // be null and is put in unchanged.
                    final String patientId = intent.getStringExtra("patientId");
                    String userType = intent.getStringExtra("userType");
                    // Without a patientId, no request is made.
                    if (!TextUtils.isEmpty(patientId)) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("task", "DOCTOR_PATIENT_INFO_V2");
                        params.put("patientId", patientId);
                        params.put("userType", userType);
                        DataManager dataManager = new DataManager(getApplicationContext());
                        dataManager.getPatientMsg2(params)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseObserver<PatientInfo>() {
                                    @Override
                                    protected void onSuccees(PatientInfo patientInfo) throws Exception {
                                        // Writes the single patient and broadcasts before the
                                        // delayed stop is scheduled.
                                        setMessage(patientInfo);
                                        LogUtil.e(tag, "执行结束，开始调用==stopSelf()====>" + sdf.format(System.currentTimeMillis()));
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                super.run();
                                                try {
                                                    sleep(5000);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                                handler.sendEmptyMessage(startId);
                                            }
                                        }.start();
                                    }

                                    @Override
                                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                                        LogUtil.e(tag, "执行结束，开始调用==stopSelf()====>" + sdf.format(System.currentTimeMillis()));
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                super.run();
                                                try {
                                                    sleep(5000);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                                handler.sendEmptyMessage(startId);
                                            }
                                        }.start();
                                    }
                                });
                        // Logged right after subscribing, before any response has arrived.
                        LogUtil.d("DemoHelper", "患者详情请求开始");
                    }
                    break;

            }
        } else {
            LogUtil.e(tag, "intent====>null==>" + sdf.format(System.currentTimeMillis()));
        }
        // The start id is not stopped here; stopping waits for the handler message posted after
        // the response.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Maps the server's PatientInfo onto a new Patient, hands it to insertPatient, then sends the
     * same explicit broadcast as saveAndsendReceiver; a null PatientInfo does nothing.
     */
    private void setMessage(PatientInfo patientInfo) {
        if (null != patientInfo) {
            LogUtil.d("getPatientInfo", "DemoHelper==586==>>>" + patientInfo.toString());
            GreenDaoManager greenDaoManager = GreenDaoManager.getInstance(getApplicationContext());
            final Patient patient = new Patient();
            // Goes through the string form of patientId, so it must print as a decimal integer
            // within long range, or parseLong throws NumberFormatException.
            patient.setPatientId(Long.parseLong(patientInfo.patientId + ""));
            patient.setPatientName(patientInfo.patientName);
            patient.setPatientSex(patientInfo.patientSex);
            patient.setPatientPhone(patientInfo.patientPhone);
            patient.setPatientIconUrl(patientInfo.patientIconUrl);
            patient.setSource(patientInfo.source);
            patient.setConsultPriceV2(patientInfo.consultPriceV2);
            patient.setFocus(patientInfo.focus);
            // A null or empty identity is stored as "0"; any other value is copied.
            patient.setIdentity(null == patientInfo.identity || "".equals(patientInfo.identity) ? "0" : patientInfo.identity);
            patient.setGroupId(patientInfo.groupId);
            patient.setPinyin(patientInfo.pinyin);
            patient.setAddTime(patientInfo.addTime);
            patient.setFirstFouceStatus(patientInfo.firstFouceStatus);
            patient.setUserType(patientInfo.getUserType());
            patient.setPatientType(patientInfo.getPatientType());
            patient.setCgrowthName(patientInfo.getCgrowthName());
            greenDaoManager.insertPatient(patient);
            LogUtil.e(tag, "更新数据库完成 == 发送广播==>" + sdf.format(System.currentTimeMillis()));
            Intent intent = new Intent();
            intent.setAction("cn.com.zenratix.www.doctor.loadpatients.ACTION");
            // setClassName makes the broadcast explicit, aimed at that receiver class in this
            // package together with the action string.
            intent.setClassName(this, "cn.com.zenratix.www.doctor.receiver.MyLoadPatientReceiver");
            sendBroadcast(intent);
        }
    }

    /**
     * stopSelf(int) stops the service only if the id matches the most recent start request. A
     * start that arrives during the five-second wait keeps the service running until its own stop
     * message comes in.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            stopSelf(msg.what);
        }
    }

    @Override
    public void onDestroy() {
        // stopForeground(true) also removes the notification posted in onCreate.
        super.onDestroy();
        LogUtil.d(tag, "onDestroy()");
        stopForeground(true);
    }

    /**
     * Used from the main thread: onCreate, onStartCommand, the main-thread callbacks and the
     * methods they call. The sleeper threads do not touch it.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    /**
     * 将数据保存并发出通知
     */
    private void saveAndsendReceiver(GreenDaoManager greenDaoManager, final List<Patient> patientList) {
        // Called at most once per list response, because each call site is followed by break or
        // sits in the else branch.
        LogUtil.e(tag, "对比结果为不同 == 开始更新数据库==>" + sdf.format(System.currentTimeMillis()));
        // Writes the whole downloaded list in one call, not only the records that differed.
        greenDaoManager.insertPatients(patientList);
        LogUtil.e(tag, "对比结果为不同 == 更新数据库完成 == 并发布广播 =>" + sdf.format(System.currentTimeMillis()));
        // Same action and target class as in setMessage, so one receiver handles both the list and
        // the single-patient update.
        Intent intent = new Intent();
        intent.setAction("cn.com.zenratix.www.doctor.loadpatients.ACTION");
        intent.setClassName(this, "cn.com.zenratix.www.doctor.receiver.MyLoadPatientReceiver");
        sendBroadcast(intent);
    }
}
