/*
 * Shows a tip dialog once per activity when the user switches to tab 2, using data fetched from
 * the server when the page opens. Calls are expected in this order: requestOnPageOpen when the
 * page opens, tryShowOnFangAnTabSelected on each tab switch, and clearOnPageDestroy on destroy.
 * Per-activity flags live in a static WeakHashMap keyed by activity. If the tab is chosen before
 * the fetch finishes, the choice is recorded and replayed after a successful load. Checking "no
 * remind" stores the current access token in preferences, which hides the tip until the token
 * changes, and posts the setting to the server. A single static field tracks the dialog on screen.
 */
package cn.com.zenratix.www.doctor.utils;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.net.DataManager;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.SolutionZoneBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.WeakHashMap;

/**
 * 方案专区 Tab 首次进入弹窗（勾选后当前登录不再提示）。
 */
public final class FangAnZhuanQuTabTipHelper {

    /** 方案专区 Tab 序号 */
    private static final int TAB_FANG_AN_ZONE = 2;

    /**
     * loaded is set by either callback. shouldShow and tipMessage are set only by a success with a
     * non-null bean. shownInActivity limits the dialog to one show per state. pendingShowTab
     * records a tab selection that arrived before loaded.
     */
    private final static class PageTipState {
        boolean loaded;
        boolean shouldShow;
        boolean shownInActivity;
        boolean pendingShowTab;
        String tipMessage;
        DataManager dataManager;
    }

    /**
     * Weak keys let a destroyed activity be collected even if clearOnPageDestroy is not called.
     * The network callbacks update entries on the main thread.
     */
    private static final WeakHashMap<Activity, PageTipState> sStateByActivity = new WeakHashMap<>();
    /**
     * Only one dialog is tracked. showDialog dismisses the previous one before showing a new one.
     */
    private static Dialog sDialog;

    private FangAnZhuanQuTabTipHelper() {
    }

    /**
     * 页面打开时调用：拉取方案专区提示信息。
     */
    public static void requestOnPageOpen(Activity activity, DataManager dataManager) {
        if (activity == null || dataManager == null) {
            return;
        }
        // Each call replaces the activity's state, so reopening resets loaded, shownInActivity and
        // pendingShowTab.
        PageTipState state = new PageTipState();
        state.dataManager = dataManager;
        sStateByActivity.put(activity, state);

        dataManager.getSolutionZone()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SolutionZoneBean>(activity, true) {
                    @Override
                    protected void onSuccees(SolutionZoneBean bean) throws Exception {
                        state.loaded = true;
                        if (bean != null) {
                            state.shouldShow = bean.shouldShowTip();
                            state.tipMessage = bean.getSolutionZoneTip();
                        }
                        // Example: the user taps tab 2 while the fetch is in flight, so
                        // pendingShowTab becomes true. On success the call is replayed with
                        // TAB_FANG_AN_ZONE.
                        if (state.pendingShowTab) {
                            state.pendingShowTab = false;
                            tryShowOnFangAnTabSelected(activity, TAB_FANG_AN_ZONE);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // Marking loaded after a failure makes later tab switches stop at the
                        // shouldShow check instead of queuing. A pending selection is not replayed
                        // on failure.
                        state.loaded = true;
                        state.shouldShow = false;
                    }
                });
    }

    /**
     * 用户切换到方案专区 Tab 时调用。
     */
    public static void tryShowOnFangAnTabSelected(Activity activity, int tabId) {
        if (tabId != TAB_FANG_AN_ZONE) {
            return;
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // sShownInActivity returns null when there is no state. Boolean.TRUE.equals treats that as
        // "not shown".
        if (Boolean.TRUE.equals(sShownInActivity(activity))) {
            return;
        }
        PageTipState state = sStateByActivity.get(activity);
        if (state == null) {
            return;
        }
        if (!state.loaded) {
            state.pendingShowTab = true;
            return;
        }
        if (!state.shouldShow) {
            return;
        }
        if (isNoRemindThisLogin()) {
            return;
        }

        // The post defers the dialog until the view's queued work has run. Two fast tab switches
        // can queue two posts, so the shown flag is checked again: the first post marks it and the
        // second returns.
        activity.getWindow().getDecorView().post(() -> {
            if (activity.isFinishing() || Boolean.TRUE.equals(sShownInActivity(activity))) {
                return;
            }
            markShownInActivity(activity);
            showDialog(activity, state.tipMessage, state.dataManager);
        });
    }

    /**
     * Removes this activity's state and dismisses whatever dialog sDialog holds.
     */
    public static void clearOnPageDestroy(Activity activity) {
        if (activity != null) {
            sStateByActivity.remove(activity);
        }
        dismissIfShowing();
    }

    private static Boolean sShownInActivity(Activity activity) {
        PageTipState state = sStateByActivity.get(activity);
        return state != null ? state.shownInActivity : null;
    }

    private static void markShownInActivity(Activity activity) {
        PageTipState state = sStateByActivity.get(activity);
        if (state != null) {
            state.shownInActivity = true;
        }
    }

    /**
     * Example: the stored token "abc" equals the current token "abc", so this returns true. After
     * logging in again with a new token it returns false. With no token it also returns false, so
     * the tip can show.
     */
    private static boolean isNoRemindThisLogin() {
        String token = UserCenterUtils.getInstance().getAccessToken();
        if (TextUtils.isEmpty(token)) {
            return false;
        }
        String noRemindToken = PreferenceUtils.getInstance().getPreferences("pref_fang_an_zone_tip_no_remind_session_token", "");
        return !TextUtils.isEmpty(noRemindToken) && noRemindToken.equals(token);
    }

    /**
     * Exceptions from dismiss are swallowed, and the field is cleared either way.
     */
    private static void dismissIfShowing() {
        if (sDialog != null) {
            try {
                if (sDialog.isShowing()) {
                    sDialog.dismiss();
                }
            } catch (Exception ignored) {
            }
            sDialog = null;
        }
    }

    /**
     * Both callbacks ignore the result. Suppression already depends on the locally stored token.
     */
    private static void postSolutionZoneNoRemindSetting(Activity activity, DataManager dataManager) {
        if (dataManager == null) {
            return;
        }
        dataManager.postSolutionZoneSetting()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(activity, false) {
                    @Override
                    protected void onSuccees(Object data) throws Exception {
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                    }
                });
    }

    private static void showDialog(Activity activity, String tipMessage, DataManager dataManager) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismissIfShowing();

        Dialog dialog = new Dialog(activity, R.style.custom_dialog2);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_fang_an_zone_tab_tip, null);

        TextView tvTip = contentView.findViewById(R.id.tv_tip_message);
        if (TextUtils.isEmpty(tipMessage)) {
            tvTip.setText(R.string.fang_an_zone_tab_tip_message);
        } else {
            tvTip.setText(tipMessage);
        }

        ImageView ivCheckbox = contentView.findViewById(R.id.iv_checkbox);
        // A one-element array lets the click lambdas change the checkbox state.
        final boolean[] noRemindThisLogin = {false};
        ivCheckbox.setImageResource(R.drawable.icon_promptly_gou_no);

        contentView.findViewById(R.id.ll_no_remind).setOnClickListener(v -> {
            noRemindThisLogin[0] = !noRemindThisLogin[0];
            ivCheckbox.setImageResource(noRemindThisLogin[0]
                    ? R.drawable.icon_promptly_gou
                    : R.drawable.icon_promptly_gou_no);
        });

        // The token is stored only when the box is checked and a token exists. The server post is
        // sent whenever the box is checked.
        contentView.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            if (noRemindThisLogin[0]) {
                String token = UserCenterUtils.getInstance().getAccessToken();
                if (!TextUtils.isEmpty(token)) {
                    PreferenceUtils.getInstance().setPreferences("pref_fang_an_zone_tip_no_remind_session_token", token);
                }
                postSolutionZoneNoRemindSetting(activity, dataManager);
            }
            dialog.dismiss();
        });

        dialog.setContentView(contentView);
        // Back dismisses the dialog, but taps outside it do not.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        // Clears sDialog only if it still points to this dialog, so dismissing an older dialog
        // cannot erase a newer reference.
        dialog.setOnDismissListener(d -> {
            if (sDialog == d) {
                sDialog = null;
            }
        });

        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            // Example: on a screen 1080 pixels wide, 1080 × 0.82 = 885.6, and the int cast gives
            // 885.
            int width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.82f);
            window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        sDialog = dialog;
        dialog.show();
    }
}
