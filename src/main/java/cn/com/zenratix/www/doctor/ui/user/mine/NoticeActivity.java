/*
 * Announcement editor built on NoteEditActivity, with its own layout, title, hint, view ids and a
 * 200-character limit. The ids passed in must be present in activity_mine_notice.
 */
package cn.com.zenratix.www.doctor.ui.user.mine;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.UserCenterUtils;

/**
 * 公告编辑：note_key 为 "announce"，最多 200 字。保存成功后写入缓存的公告，并标记我的页面需要重新绑定
 * （请求码 13 不会转给 MainFragment）。
 */
public class NoticeActivity extends NoteEditActivity {

    public NoticeActivity() {
        super("announce", 200, R.string.mine_notice, R.string.mine_notice_hint, R.id.et_notice, R.id.tv_notice_count);
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_mine_notice;
    }

    @Override
    protected void onNoteSaved(String note) {
        DoctorInfoManager.getInstance().setDoctorAnnounce(note);
        // Along with caching the text, this raises the same changed flag that EditActivity raises
        // on an OK result.
        UserCenterUtils.getInstance().isDoctorInfoStatusChanged4TabThree = true;
    }
}
