/*
 * Shows the doctor's profile from the DoctorInfoManager cache: name with department and title,
 * practice sites, the head image, and the specialties, introduction and announcement texts. Each
 * row opens its editor with its own request code. On an OK result the screen flags the profile as
 * changed and redraws from the cache: the head for REQUEST_HEAD, and all three texts for any other
 * code. Nothing is fetched here, so the screen shows only what the editors have written into the
 * cache.
 */
package cn.com.zenratix.www.doctor.ui.user.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.user.mine.adapter.WangdianAdapter;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.utils.UserCenterUtils;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;

/**
 * 个人资料：头像、姓名职称、执业网点，以及擅长、简介、公告的入口。
 * 返回时总是 RESULT_OK，我的页面据此重新加载头像。
 */
public class EditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Only REQUEST_HEAD is told apart in onActivityResult; the other three codes share one redraw
     * path.
     */
    private static final int REQUEST_HEAD = 10;
    private static final int REQUEST_GOOD_AT = 11;
    private static final int REQUEST_INTRO = 12;
    private static final int REQUEST_NOTICE = 13;

    private ImageView iv_edit_head;
    private TextView tv_edit_name, tv_edit_title, tv_edit_good_at, tv_edit_intro, tv_edit_notice;
    private WangdianAdapter mWangdianAdapter;

    @Override
    protected int getMainViewResourceId() {
        return R.layout.activity_mine_edit;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        setPublicTitleText(getString(R.string.mine_edit_title));
        iv_edit_head = findViewById(R.id.iv_edit_head);
        tv_edit_name = findViewById(R.id.tv_edit_name);
        tv_edit_title = findViewById(R.id.tv_edit_title);
        tv_edit_good_at = findViewById(R.id.tv_edit_good_at);
        tv_edit_intro = findViewById(R.id.tv_edit_intro);
        tv_edit_notice = findViewById(R.id.tv_edit_notice);
        RecyclerView rv_edit_hospital = findViewById(R.id.rv_edit_hospital);
        rv_edit_hospital.setLayoutManager(new LinearLayoutManager(this));
        mWangdianAdapter = new WangdianAdapter(this);
        rv_edit_hospital.setAdapter(mWangdianAdapter);
        findViewById(R.id.ll_edit_head).setOnClickListener(this);
        findViewById(R.id.ll_edit_good_at).setOnClickListener(this);
        findViewById(R.id.ll_edit_intro).setOnClickListener(this);
        findViewById(R.id.ll_edit_notice).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        DoctorInfoManager info = DoctorInfoManager.getInstance();
        tv_edit_name.setText(info.getDoctorName());
        String department = info.getDepartmentName();
        String title = info.getDoctorTitle();
        // With no department only the title shows; otherwise both are joined, so department A and
        // title B show as "A | B".
        tv_edit_title.setText(TextUtils.isEmpty(department) ? title : department.concat(" | ").concat(title));
        mWangdianAdapter.setmData(info.getHospitals());
        // initData draws everything once. Later refreshes go through bindHead and bindTexts from
        // onActivityResult.
        bindHead();
        bindTexts();
    }

    private void bindHead() {
        String photoUrl = DoctorInfoManager.getInstance().getPhotoUrl();
        if (TextUtils.isEmpty(photoUrl)) {
            // With no photo URL, the cached default image is set directly and the loader is not
            // called.
            iv_edit_head.setImageResource(DoctorInfoManager.getInstance().getDefaultHeadImg());
        } else {
            // Sex "1" picks the male default drawable, and any other value, including empty, picks
            // the female one; it is passed to the loader together with the URL.
            int holder = "1".equals(DoctorInfoManager.getInstance().getDoctorSex()) ? R.drawable.default_man : R.drawable.default_woman;
            ImageLoaderManager.getInstance().load(this, photoUrl, iv_edit_head, holder);
        }
    }

    private void bindTexts() {
        DoctorInfoManager info = DoctorInfoManager.getInstance();
        setOrHint(tv_edit_good_at, info.getDoctorSpecialties());
        setOrHint(tv_edit_intro, info.getDoctorDescription());
        setOrHint(tv_edit_notice, info.getDoctorAnnounce());
    }

    private void setOrHint(TextView tv, String text) {
        // Null or empty text shows the mine_edit_empty string instead, so a blank field still
        // reads as not filled in.
        tv.setText(TextUtils.isEmpty(text) ? getString(R.string.mine_edit_empty) : text);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_edit_head) {
            CommonTools.getInstance().startActivityForResult(this, ChooseHeadActivity.class, null, REQUEST_HEAD);
        } else if (id == R.id.ll_edit_good_at) {
            CommonTools.getInstance().startActivityForResult(this, GoodAtActivity.class, null, REQUEST_GOOD_AT);
        } else if (id == R.id.ll_edit_intro) {
            CommonTools.getInstance().startActivityForResult(this, DoctorStateActivity.class, null, REQUEST_INTRO);
        } else if (id == R.id.ll_edit_notice) {
            CommonTools.getInstance().startActivityForResult(this, NoticeActivity.class, null, REQUEST_NOTICE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor changes nothing, so neither the flag nor a redraw happens.
        if (resultCode != RESULT_OK) return;
        // 资料有变化，回到我的页面时重新绑定
        UserCenterUtils.getInstance().isDoctorInfoStatusChanged4TabThree = true;
        if (requestCode == REQUEST_HEAD) {
            bindHead();
        } else {
            // Any other OK code redraws all three texts from the cache, which covers whichever
            // editor returned.
            bindTexts();
        }
    }

    @Override
    protected void leftImageListening() {
        // The title back arrow and the hardware back key both leave through backForResult, so the
        // caller gets the same result either way.
        CommonTools.getInstance().backForResult(this, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            CommonTools.getInstance().backForResult(this, null);
            // Returning true consumes the key, so the default back handling does not also run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
