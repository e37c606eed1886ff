/*
 * Edits the specialties note by passing its key, limit, strings and view ids to NoteEditActivity.
 * After a successful save it stores the text in DoctorInfoManager so EditActivity shows it on
 * return.
 */
package cn.com.zenratix.www.doctor.ui.user.mine;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;

/**
 * 擅长编辑：note_key 为 "specialties"，最多 500 字。保存成功后缓存擅长。
 */
public class GoodAtActivity extends NoteEditActivity {

    public GoodAtActivity() {
        // The two view ids must exist in activity_good_at, because initView looks them up there.
        super("specialties", 500, R.string.mine_good_at, R.string.mine_good_at_hint, R.id.et_good_at, R.id.tv_good_at_count);
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_good_at;
    }

    @Override
    protected void onNoteSaved(String note) {
        DoctorInfoManager.getInstance().setDoctorSpecialties(note);
    }
}
