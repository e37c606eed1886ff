/*
 * Shows the doctor's quick-reply phrases loaded from the server and returns the chosen phrase to
 * the calling screen in a Bundle under "value". requestShortReplyList fetches the list and
 * setShortList hands it to the adapter, while pull-to-refresh and a successful add both call the
 * fetch again. Deletion is split over two steps: the adapter's editClick callback records
 * deletePos and msgId, and the confirm dialog later sends the delete. On success, deleteReply
 * removes that row locally. The isEdit flag is shared by the title button, the adapter and the add
 * and delete paths. The dialogs built in initPopwindow must exist before any row or add-button
 * click, because those handlers call them directly.
 */
package cn.com.zenratix.www.doctor.ui.patient.chat;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.patient.chat.adapter.ShortReplyAdapter;
import cn.com.zenratix.www.doctor.ui.patient.chat.bean.ShortReplyBean;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.ClassicsHeader;
import cn.com.zenratix.www.doctor.view.SmartRefreshLayout;

import com.hyphenate.helpdesk.easeui.widget.IosDialog;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 快捷回复
 */
public class ShortReply extends BaseActivity {

    @Override
    protected int getMainViewResourceId() {
        return R.layout.short_reply;
    }

    /**
     * Left empty because every request in this screen goes through the mDataManager streams
     * further down.
     */
    @Override
    protected void netRequestFirst(int requestCount) {
    }

    @Override
    protected void onRequestFail(int requestCode, int httpCode, String info) {
    }

    @Override
    protected void onRequestSuccess(int requestCode, String responseInfo) {
    }

    @Override
    protected void recycle() {
        // Clearing the adapter reference after destroy lets a repeated recycle call pass the null
        // check without touching it twice.
        super.recycle();
        if (replyAdapter != null) {
            replyAdapter.destroy();
            replyAdapter = null;
        }
    }

    @Override
    protected void rightTextListening() {
        super.rightTextListening();
        // With no rows there is nothing to edit, so the tap is ignored; showNoMsg has also blanked
        // this label by then.
        if (replyAdapter.getItemCount() == 0) {
            return;
        }
        changeEditStatus();
    }

    /**
     * Flips the mode, pushes it to the adapter and swaps the label: going from false to true shows
     * the "complete" text, and going back shows the "edit" text.
     */
    private void changeEditStatus() {
        isEdit = !isEdit;
        replyAdapter.setEdit(isEdit);
        setPublicTitleRightText(isEdit ? R.string.short_reply_complete : R.string.short_reply_edit);
    }

    private SmartRefreshLayout reply_refresh;
    private TextView tv_entry;
    private RecyclerView replyList;
    private ShortReplyAdapter replyAdapter;
    private Dialog editDialog;        //编辑弹框
    private EditText et_reply;
    private boolean isEdit;     // 标识是否是编辑状态
    /**
     * deletePos and msgId carry the row picked for deletion from editClick to the confirm dialog,
     * and each pick overwrites them.
     */
    private int deletePos;
    private String msgId;
    private IosDialog iosDialog;

    @Override
    protected void initView() {
        setPublicTitleText(R.string.short_reply);
        setPublicTitleRightText(R.string.short_reply_edit);
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        tv_entry = findViewById(R.id.tv_entry);

        reply_refresh = findViewById(R.id.reply_refresh);
        reply_refresh.setRefreshHeader(new ClassicsHeader(this));
        reply_refresh.setHeaderHeight(60);
        reply_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                requestShortReplyList();
            }
        });

        //添加快捷回复
        findViewById(R.id.ll_add_group_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                skipAddReplyPage();
            }
        });

        replyList = findViewById(R.id.rv_short_reply);
        replyList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        replyAdapter = new ShortReplyAdapter(this);
        replyAdapter.setClick(new ShortReplyAdapter.ShortReplyClick() {
            @Override
            public void editClick(int pos, ShortReplyBean bean, int editPos) {
                // Nothing is deleted here: the values are only stored until the user confirms in
                // iosDialog.
                deletePos = pos;
                msgId = bean.getMessageID();
                iosDialog.show();
            }

            @Override
            public void uneditClick(int pos, ShortReplyBean bean) {
                // Outside edit mode a tap returns the phrase to the caller at once. In edit mode
                // the text is loaded into the input dialog instead, whose save button goes through
                // requestAddShortReply.
                if (!isEdit) {
                    String msg = bean.getMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("value", msg);
                    CommonTools.getInstance().backForResult(ShortReply.this, bundle);
                } else {
                    et_reply.setText(bean.getMessage());
                    editDialog.show();
                }
            }
        });
        replyList.setAdapter(replyAdapter);

        // Initial load, which runs once the list and adapter are wired up.
        requestShortReplyList();
    }

    @Override
    protected void initPopwindow() {
        super.initPopwindow();
        iosDialog = new IosDialog(this);
        iosDialog.setTv_alert_message("确认删除该回复短语？");
        iosDialog.setTvSurebackPopwindowBack("取消",
                ContextCompat.getColor(this, R.color.color_007CFA));
        // The listener reads the field msgId when clicked, so it deletes whatever row editClick
        // last recorded.
        iosDialog.setOnDialogClickListener(new IosDialog.OnDialogClickListener() {
            @Override
            public void onDialogClick(View view) {
                requestDeleteShortReply(msgId);
            }
        });

        // One dialog is built and reused for both adding and editing. The text in et_reply stays
        // between shows unless a path clears it.
        editDialog = new Dialog(this, R.style.alert_dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.view_edit_reply, null);
        editDialog.setContentView(view);
        editDialog.setCanceledOnTouchOutside(true);
        editDialog.setCancelable(true);
        et_reply = (EditText) view.findViewById(R.id.et_reply);
        TextView tv_reply_num = (TextView) view.findViewById(R.id.tv_reply_num);
        TextView tv_save_reply = (TextView) view.findViewById(R.id.tv_save_reply);
        TextView tv_send_reply = (TextView) view.findViewById(R.id.tv_send_reply);
        tv_save_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before validation, so empty input closes it and then only
                // shows a toast from saveShortReply.
                editDialog.dismiss();
                saveShortReply();
            }
        });
        tv_send_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending skips the server: the trimmed text goes straight back to the caller. The
                // field is cleared first so the dialog opens empty next time.
                if (TextUtils.isEmpty(et_reply.getText().toString().trim())) {
                    toast("回复内容不能为空");
                } else {
                    editDialog.dismiss();
                    Bundle bundle = new Bundle();
                    bundle.putString("value", et_reply.getText().toString().trim());
                    et_reply.setText("");
                    CommonTools.getInstance().backForResult(ShortReply.this, bundle);
                }
            }
        });
        et_reply.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter tracks length up to 200, e.g. 15 characters show "15/200" with 15
                // coloured. Past 200 only a toast appears, and the counter keeps its last value.
                if (s.length() <= 200) {
                    tv_reply_num.setText(Html.fromHtml("<font color='#37c2bc'>" + s.length() + "</font>/200"));

                } else {
                    toast("已达到最大输入字数");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Installs the space filter on the reply field; setFilters replaces any filters the field
        // already had.
        setEditTextInhibitInputSpace(et_reply);
    }

    /**
     * 显示添加回复弹框
     */
    private void skipAddReplyPage() {
        // Leaves edit mode first so the title label and the adapter go back to normal while
        // adding.
        if (isEdit) {
            changeEditStatus();
        }
        editDialog.show();
    }

    /**
     * 执行删除
     */
    private void deleteReply() {
        // Updates the list locally instead of fetching it again. If the last row is gone, edit
        // mode is turned off directly instead of through changeEditStatus, so the blank label set
        // by showNoMsg is not replaced with the "edit" text.
        replyAdapter.deleteItem(deletePos);
        if (isEdit) {
            if (replyAdapter.getmList().size() == 0) {
                isEdit = !isEdit;
                replyAdapter.setEdit(isEdit);
                showNoMsg();
            } else {
                changeEditStatus();
            }
        }
        toast(R.string.short_reply_delete_succeed);
    }

    /**
     * 设置快捷回复列表
     */
    private void setShortList(List<ShortReplyBean> list) {
        // A null or empty result shows the empty view and clears the right-hand label. The adapter
        // data is emptied as well.
        if (null == list || list.isEmpty()) {
            replyAdapter.setmData(new ArrayList<ShortReplyBean>());
            showNoMsg();
        } else {
            replyAdapter.setmData(list);
            showHaveMsg();
        }
    }

    private void showHaveMsg() {
        replyList.setVisibility(View.VISIBLE);
        tv_entry.setVisibility(View.GONE);
    }

    /**
     * Blanking the right text here, together with the zero-count check in rightTextListening,
     * keeps edit mode from being entered on an empty list.
     */
    private void showNoMsg() {
        replyList.setVisibility(View.GONE);
        tv_entry.setVisibility(View.VISIBLE);
        setPublicTitleRightText("");
    }

    /**
     * 请求快捷回复列表
     */
    private void requestShortReplyList() {
        Map<String, Object> params = new HashMap<>();
        params.put("task", "SHOTMESSAGE_LIST");
        params.put("userType", 1);
        // Work runs on the io scheduler and results come back on the main thread, so the callbacks
        // can touch views. finishRefresh is called on both outcomes, whether or not a pull started
        // the request.
        mDataManager.getShortReply(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<ShortReplyBean>>() {
                    @Override
                    protected void onSuccees(List<ShortReplyBean> shortReplyBeans) throws Exception {
                        if (reply_refresh != null) {
                            reply_refresh.finishRefresh(true);
                        }
                        LogUtil.d(tag, "快捷回复列表请求成功");
                        setShortList(shortReplyBeans);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        if (reply_refresh != null) {
                            reply_refresh.finishRefresh(false);
                        }
                        LogUtil.d(tag, "快捷回复列表请求失败");
                        toast(e.getLocalizedMessage());
                    }
                });
        // Logged right after subscribing, usually before any result arrives, because the request
        // is asynchronous.
        LogUtil.d(tag, "请求快捷回复列表已发送");
    }

    /**
     * 请求删除快捷回复
     */
    private void requestDeleteShortReply(String msgId) {
        // isSend is not set anywhere in this class; when it is true, the delete is refused with a
        // toast and no request is made.
        if (isSend) {
            toast(R.string.too_fast);
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("task", "DELETE_SHOTMESSAGE");
        params.put("userType", 1);
        params.put("messageid", msgId);
        // Only a successful response removes the row, through deleteReply; on failure the list
        // stays as it was and the error text is shown.
        mDataManager.deleteShortReply(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccees(Object obj) throws Exception {
                        LogUtil.d(tag, "快捷回复删除请求成功");
                        deleteReply();
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(tag, "快捷回复删除请求失败");
                        toast(e.getLocalizedMessage());
                    }
                });
        LogUtil.d(tag, "删除快捷回复已发送 msgId : " + msgId);
    }

    /**
     * 保存快捷回复
     */
    private void saveShortReply() {
        // Input is trimmed before the check, so text made only of whitespace counts as empty and
        // is never sent.
        String replyMsg = et_reply.getText().toString().trim();
        if (TextUtils.isEmpty(replyMsg)) {
            toast(R.string.short_reply_is_empty);
        } else {
            requestAddShortReply(replyMsg);
        }
    }


    /**
     * 请求添加快捷回复
     */
    private void requestAddShortReply(String replyMsg) {
        Map<String, Object> params = new HashMap<>();
        params.put("task", "ADD_SHOTMESSAGE");
        params.put("userType", 1);
        params.put("message", replyMsg);
        mDataManager.addShortReply(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccees(Object obj) throws Exception {
                        // On success the input is cleared, the keyboard hidden, edit mode forced
                        // off and the list fetched again. Since isEdit is false, the label always
                        // ends up as the "edit" text.
                        toast(R.string.add_short_reply_succeed);
                        et_reply.setText("");
                        hideInput();        // 添加成功隐藏输入法
                        isEdit = false;
                        replyAdapter.setEdit(isEdit);
                        setPublicTitleRightText(isEdit ? R.string.short_reply_complete : R.string.short_reply_edit);
                        requestShortReplyList();       // 添加成功刷新数据
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.e(tag, e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });
        LogUtil.d(tag, "添加快捷回复已发送");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result of any started activity is only logged and never read.
        if (resultCode != RESULT_OK) {
            quickLog("resultCode != RESULT_OK");
        }
    }

    /**
     * 禁止输入空格
     */
    public void setEditTextInhibitInputSpace(EditText editText) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only an insertion that is exactly one space is dropped. Text pasted or typed as
                // a longer chunk passes even if it contains spaces, and returning null keeps the
                // source unchanged.
                if (source.equals(" ")) {
                    return "";
                }
                return null;
            }
        };
        editText.setFilters(new InputFilter[]{filter});
    }
}
