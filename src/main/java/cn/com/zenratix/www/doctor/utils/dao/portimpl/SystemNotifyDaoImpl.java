/*
 * Stores system notifications in a SQLite table through SQLiteOpenHelper and turns rows into
 * NotifyBean objects. Every read, insert, update and delete takes the doctor id from
 * DoctorInfoManager at call time and adds or filters on the doctorId column, so one doctor's rows
 * are never returned or changed for another. Read state is an int column: the read query binds 5
 * and the unread queries bind 6. Queries all use the same projection, and getBean converts the
 * current cursor row by column position.
 */
package cn.com.zenratix.www.doctor.utils.dao.portimpl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.com.zenratix.www.doctor.ui.model.NotifyBean;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.dao.port.SystemNotifyDao;

import java.util.ArrayList;

public final class SystemNotifyDaoImpl extends SQLiteOpenHelper implements SystemNotifyDao {
	// db table name
	private final String TABLE_NAME = "system_notify";
	// column name
	private final String DOCTOR_ID = "doctorId";
	// column name
	private final String NOTIFY_ID = "n_id";
	// column name
	private final String NOTIFY_CONTENT = "content";
	// column name
	private final String NOTIFY_TIME = "time";

	// column name : 5 read, 6 unread
	private final String NOTIFY_READ = "readstatus";
	/**
	 * Appended to a column name to form a bound condition, so DOCTOR_ID + PARAM gives "doctorId=?"
	 * and the value comes from the args array.
	 */
	private final String PARAM = "=?";
	/**
	 * Projection for every query; getBean reads columns by index in exactly this order, so
	 * reordering these names means changing getBean as well.
	 */
	private final String[] QUERY_ARR = {NOTIFY_ID, NOTIFY_CONTENT, NOTIFY_TIME, NOTIFY_READ};
	/**
	 * Separator for the column list passed as the nullColumnHack argument in insertSystemNotify.
	 */
	private final char DIVIDE = ',';

	public SystemNotifyDaoImpl(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// n_id is an autoincrement integer key assigned by SQLite; doctorId, content and time are
		// required, while readstatus may be null.
		String sql = new StringBuilder(200).append("create table ").append(TABLE_NAME).append("(").append(NOTIFY_ID)
				.append(" Integer primary key autoincrement, ").append(DOCTOR_ID).append(" varchar(12) not null, ")
				.append(NOTIFY_CONTENT).append(" varchar(200) not null, ").append(NOTIFY_TIME)
				.append(" varchar(30) not null, ").append(NOTIFY_READ).append(" int)").toString();
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public ArrayList<NotifyBean> getAllSystemNotify() {
		String doctorId = DoctorInfoManager.getInstance().getDoctorId();
		String[] args = {doctorId};
		String selection = new StringBuilder(16).append(DOCTOR_ID).append(PARAM).toString();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, QUERY_ARR, selection, args, null, null, null);
		int count = cursor.getColumnCount();
		if (count == 0) {
			return null;
		}
		ArrayList<NotifyBean> list = new ArrayList<NotifyBean>(count);
		// The cursor starts before the first row, so moveToNext visits each matching row once and
		// leaves the list empty when nothing matches.
		while (cursor.moveToNext()) {
			NotifyBean bean = getBean(cursor);
			list.add(bean);
		}
		cursor.close();
		db.close();
		return list;
	}

	@Override
	public void insertSystemNotify(NotifyBean bean) {
		if (bean == null) {
			return;
		}
		String content = bean.getContent();
		String time = bean.getTime();
		String doctorId = DoctorInfoManager.getInstance().getDoctorId();
		int read = bean.getRead();
		String nullColumnHack = new StringBuilder(45).append(DOCTOR_ID).append(DIVIDE).append(NOTIFY_CONTENT)
				.append(DIVIDE).append(NOTIFY_TIME).append(DIVIDE).append(NOTIFY_READ).toString();
		// n_id is not put, so SQLite assigns the next key and any id already set on the bean is
		// ignored.
		ContentValues values = new ContentValues(5);
		values.put(DOCTOR_ID, doctorId);
		values.put(NOTIFY_CONTENT, content);
		values.put(NOTIFY_TIME, time);
		values.put(NOTIFY_READ, read);
		SQLiteDatabase db = getWritableDatabase();
		db.insert(TABLE_NAME, nullColumnHack, values);
		db.close();
	}

	@Override
	public void deleteSystemNotify(NotifyBean bean) {
		if (bean == null) {
			return;
		}
		int n_id = bean.getN_id();
		// Negative ids have no stored row, so the call returns without touching the database.
		if (n_id < 0) {
			return;
		}
		String doctorId = DoctorInfoManager.getInstance().getDoctorId();
		String[] args = new String[2];
		// Builds "n_id=? and doctorId=?"; for id 42 the args become {"42", doctorId}, so a row is
		// removed only if it also belongs to the current doctor.
		String selection = new StringBuilder(25).append(NOTIFY_ID).append(PARAM).append(" and ").append(DOCTOR_ID)
				.append(PARAM).toString();
		SQLiteDatabase db = getWritableDatabase();
		args[0] = new StringBuilder(3).append(n_id).toString();
		args[1] = doctorId;
		db.delete(TABLE_NAME, selection, args);
		db.close();
	}

	@Override
	public void deleteAllSystemNotify() {
		String doctorId = DoctorInfoManager.getInstance().getDoctorId();
		String[] args = {doctorId};
		String selection = new StringBuilder(16).append(DOCTOR_ID).append(PARAM).toString();
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE_NAME, selection, args);
		db.close();
	}

	@Override
	public NotifyBean getSystemNotify(int notifyId) {
		if (notifyId < 0) {
			return null;
		}
		String doctorId = DoctorInfoManager.getInstance().getDoctorId();
		String[] args = new String[2];
		String selection = new StringBuilder(20).append(NOTIFY_ID).append(PARAM).append(" and ").append(DOCTOR_ID)
				.append(PARAM).toString();
		SQLiteDatabase db = getReadableDatabase();
		args[0] = "" + notifyId;
		args[1] = doctorId;
		Cursor cursor = db.query(TABLE_NAME, QUERY_ARR, selection, args, null, null, null);
		int count = cursor.getCount();
		if (count == 0) {
			cursor.close();
			db.close();
			return null;
		}
		// At least one row matched, and because n_id is the primary key at most one can, so this
		// positions the cursor on that single row.
		cursor.moveToNext();
		NotifyBean bean = getBean(cursor);
		cursor.close();
		db.close();
		return bean;
	}

	@Override
	public int getUnreadNotifyCount() {
		// Counts the current doctor's rows whose readstatus is 6 (unread); only getCount is used,
		// so the projection does not affect the result.
		String[] args = {"6", DoctorInfoManager.getInstance().getDoctorId()};
		String selection = new StringBuilder(20).append(NOTIFY_READ).append(PARAM).append(" and ").append(DOCTOR_ID)
				.append(PARAM).toString();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, QUERY_ARR, selection, args, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	@Override
	public void deleteDataBase() {
	}

	@Override
	public void markAllNotifyRead() {
		SQLiteDatabase db = getWritableDatabase();
		// Only rows still at 6 for the current doctor are updated, so rows already read are left
		// as they are.
		String[] args = {"6", DoctorInfoManager.getInstance().getDoctorId()};
		String selection = new StringBuilder(25).append(NOTIFY_READ).append(PARAM).append(" and ").append(DOCTOR_ID)
				.append(PARAM).toString();
		ContentValues values = new ContentValues(3);
		values.put(NOTIFY_READ, READ);
		db.update(TABLE_NAME, values, selection, args);
		db.close();
	}

	@Override
	public void markNotifyRead(NotifyBean bean) {
		if (bean == null) {
			return;
		}
		int n_id = bean.getN_id();
		if (n_id < 0) {
			return;
		}
		String doctorId = DoctorInfoManager.getInstance().getDoctorId();
		String[] args = new String[2];
		// Same id-and-doctor condition as deleteSystemNotify, so a bean whose row belongs to
		// another doctor changes nothing.
		String selection = new StringBuilder(25).append(NOTIFY_ID).append(PARAM).append(" and ").append(DOCTOR_ID)
				.append(PARAM).toString();
		ContentValues values = new ContentValues(3);
		values.put(NOTIFY_READ, READ);
		SQLiteDatabase db = getWritableDatabase();
		args[0] = new StringBuilder(3).append(n_id).toString();
		args[1] = doctorId;
		db.update(TABLE_NAME, values, selection, args);
		db.close();
	}

	@Override
	public ArrayList<NotifyBean> getAllUnreadNotify() {
		return getNotify(false);
	}

	@Override
	public ArrayList<NotifyBean> getAllReadNotify() {
		return getNotify(true);
	}

	@Override
	public void dbClose() {
		close();
	}

	/**
	 * Column indexes follow QUERY_ARR: 0 is n_id, 1 content, 2 time and 3 readstatus.
	 */
	private NotifyBean getBean(Cursor cursor) {
		NotifyBean bean = new NotifyBean();
		int id = cursor.getInt(0);
		String content = cursor.getString(1);
		String time = cursor.getString(2);
		int read = cursor.getInt(3);
		bean.setN_id(id);
		bean.setContent(content);
		bean.setTime(time);
		bean.setRead(read);
		return bean;
	}

	/**
	 * Shared by getAllReadNotify and getAllUnreadNotify: true binds "5" and false binds "6" for
	 * readstatus, both limited to the current doctor.
	 */
	private ArrayList<NotifyBean> getNotify(boolean isRead) {
		String doctorId = DoctorInfoManager.getInstance().getDoctorId();
		String[] args = null;

		if (isRead) {
			args = new String[] {"5", doctorId};
		} else {
			args = new String[] {"6", doctorId};
		}
		String selection = new StringBuilder(20).append(NOTIFY_READ).append(PARAM).append(" and ").append(DOCTOR_ID)
				.append(PARAM).toString();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, QUERY_ARR, selection, args, null, null, null);
		int count = cursor.getColumnCount();

		if (count == 0) {
			return null;
		}

		ArrayList<NotifyBean> list = new ArrayList<NotifyBean>(count);
		while (cursor.moveToNext()) {
			NotifyBean bean = getBean(cursor);
			list.add(bean);
		}
		cursor.close();
		db.close();
		return list;
	}

}
