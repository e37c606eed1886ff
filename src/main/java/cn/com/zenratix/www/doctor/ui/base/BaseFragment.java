/*
 * Abstract base fragment that ties each screen to a host BaseActivity. On attach it passes itself
 * to the activity's getFirstNet and creates a DataManager. It then inflates the subclass layout,
 * wires the optional shared title bar, and calls initView and initData, plus lazyInit on the first
 * resume while not hidden. Visibility from setUserVisibleHint, onResume and onPause is tracked so
 * MobclickAgent page start and end calls are reported under the fragment's class name. Subclasses
 * share the title helpers, toasts, network check and keyboard hiding. First-request signals from
 * the activity arrive through FirstNetOk.
 */
package cn.com.zenratix.www.doctor.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.listener.FirstNet;
import cn.com.zenratix.www.doctor.net.DataManager;
import cn.com.zenratix.www.doctor.popwindow.NetConnectingPopwindow;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.NetUtils;
import cn.com.zenratix.www.doctor.utils.ToastUtils;

import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public abstract class BaseFragment extends Fragment implements
		FirstNet {

	/**
	 * Last value passed to setUserVisibleHint; onResume and onPause read it to decide whether the
	 * page counts as shown.
	 */
	private boolean mVisiable;

	/**
	 * Set when a page start is reported and cleared when an end is reported. onResume checks it so
	 * a page already started by setUserVisibleHint is not started again.
	 */
	private boolean hasStarted;

	protected String tag;

    private boolean tokenLock = true;

	private WeakReference<BaseActivity> weakActivity;

	private View mainView;

	private TextView tv_public_right;
	private ImageView iv_public_left, iv_public_right;
	private TextView tv_public_title;

	protected boolean isViewInitiated;

	/**
	 * 网络请求等待框
	 */
	protected NetConnectingPopwindow connectingPopwindow;

	/**
	 * 网络管理类
	 */
	protected DataManager mDataManager;

	protected boolean isSend;

	/**
	 * Guards lazyInit to one call; onDestroy resets it.
	 */
	private boolean isLoaded = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tag = this.getClass().getSimpleName();
		isCreated = true;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// A pager can call setUserVisibleHint before onCreate, so the tag is filled here too for
		// logging and analytics.
		if (tag == null) {
			tag = this.getClass().getSimpleName();
		}
		LogUtil.d(tag, "----setUserVisibleHint----" + isVisibleToUser
				+ "  hasStarted===" + hasStarted);
		this.mVisiable = isVisibleToUser;
		// Becoming visible always reports a page start; becoming hidden reports an end only if a
		// start was recorded.
		if (isVisibleToUser) {
			hasStarted = true;
			LogUtil.e("TestLive", tag + "=======>setUserVisibleHint()==>MobclickAgent.onPageStart(tag)");
			MobclickAgent.onPageStart(tag);
		} else {
			if (hasStarted) {
				hasStarted = false;
				LogUtil.e("TestLive", tag + "=======>setUserVisibleHint()==>MobclickAgent.onPageEnd(tag)");
				MobclickAgent.onPageEnd(tag);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.d(tag, "----onResume");
		super.onResume();
		// Restarts the page for a fragment still marked visible whose start was ended in onPause.
		// For example, visible hint true, then pause, then resume gives start, end, start.
		if (mVisiable && !hasStarted) {
			hasStarted = true;
			LogUtil.e("TestLive", tag + "=======>onResume()==>MobclickAgent.onPageStart(tag)");
			MobclickAgent.onPageStart(tag);
		}
		// Runs on the first resume while not hidden, which comes after onActivityCreated has run
		// initData.
		if (!isLoaded && !isHidden()) {
			lazyInit();
			LogUtil.d(tag, "lazyInit:!!!!!!!");
			isLoaded = true;
		}
	}

	@Override
	public void onPause() {
		LogUtil.d(tag, "----onPause");
		super.onPause();
		// Only a fragment marked visible reports a page end here, and it clears hasStarted so the
		// next resume starts the page again.
		if (mVisiable) {
			hasStarted = false;
			LogUtil.e("TestLive", tag + "=======>onPause()==>MobclickAgent.onPageEnd(tag)");
			MobclickAgent.onPageEnd(tag);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onViewCreated, so views and title are ready before the loading popup is taken
		// from the activity and initData runs.
		isViewInitiated = true;
		initPopwindow();
		initData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		recycle();
		weakActivity = null;
		mainView = null;
		isLoaded = false;
		if (connectingPopwindow != null) {
			connectingPopwindow = null;
		}
	}

	/**
	 * 进行内存释放
	 */
	protected void recycle() {
		if (connectingPopwindow != null) {
			connectingPopwindow = null;
		}
	}

	private boolean isCreated = false;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast requires the host to be a BaseActivity; any other host throws
		// ClassCastException. The fragment then hands itself to the activity's getFirstNet.
		weakActivity = new WeakReference<BaseActivity>(
				(BaseActivity) context);
		weakActivity.get().getFirstNet(this);
		mDataManager = new DataManager(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A subclass returning 0 is rejected before inflation.
		int layoutId = getMainViewResourceId();
		if (layoutId == 0) {
			throw new IllegalStateException("请为fragment设置主视图");
		}
		mainView = LayoutInflater.from(getFragmentActivity()).inflate(layoutId,
				null);
		return mainView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initTitle runs before initView, so subclasses can call the title setters from initView.
		initTitle();
		initView();
	}

	/**
	 * Returns the host from weakActivity. If onAttach has not set it, or onDestroy has cleared it,
	 * it rebuilds the reference, the getFirstNet hand-off and DataManager from getActivity. It
	 * returns null when the fragment is detached.
	 */
	protected FragmentActivity getFragmentActivity() {
		if (weakActivity == null) {
			FragmentActivity activity = getActivity();
			if (activity != null) {
				weakActivity = new WeakReference<BaseActivity>(
						(BaseActivity) activity);
				weakActivity.get().getFirstNet(this);
				mDataManager = new DataManager(activity);
				return weakActivity.get();
			} else {
				return null;
			}
		} else {
			return weakActivity.get();
		}
	}

	/**
	 * 获取主xml文件id
	 * 
	 * @return
	 */
	protected abstract int getMainViewResourceId();

    /**
     * 初始化视图
     */
    protected abstract void initView();

	/**
	 * 初始化数据
	 */
	protected void initData() {

	}

    public void lazyInit() {
    }

	protected void initTitle() {
		// The title bar is optional. Layouts without rl_public_title skip the lookups and
		// listeners, leaving the title fields null, so the title setters that do not null-check
		// must not be called then.
		if (findViewById(R.id.rl_public_title) == null) {
			return;
		}
		initTitleView();
	}

	protected void initTitleView() {
		tv_public_title = (TextView) findViewById(R.id.tv_public_title);
		tv_public_right = (TextView) findViewById(R.id.tv_public_right_tv);
		iv_public_left = (ImageView) findViewById(R.id.iv_public_left_image);
		iv_public_right = (ImageView) findViewById(R.id.iv_public_right_image);
		// addListening needs all three title views present in the layout.
		addListening();
	}

	protected void addListening() {
		iv_public_left.setOnClickListener(view -> leftImageListening());
		iv_public_right.setOnClickListener(view -> rightImageListening());
		tv_public_right.setOnClickListener(view -> rightTextListening());
	}

	protected void rightImageListening() {

	}

	protected void rightTextListening() {

	}

	protected void leftImageListening() {
	}

	protected void setTextMsg(TextView textView, String text) {
		// Integer.MAX_VALUE works as a keep-current-colour marker in setTextAndColor, so
		// setTextMsg changes only the text.
		setTextAndColor(textView, text, Integer.MAX_VALUE);
	}

	protected void setTextColor(TextView textView, int color) {
		if (textView != null) {
			textView.setTextColor(color);
		}
	}

	protected void setTextAndColor(TextView textView, String str, int color) {
		if (textView != null) {
			textView.setText(str);
			if (color != Integer.MAX_VALUE) {
				textView.setTextColor(color);
			}
		}
	}

	protected void setImage(ImageView imageView, int imgId) {
		// Negative ids are skipped, so -1 leaves the image unchanged.
		if (imageView != null && imgId > -1) {
			imageView.setImageResource(imgId);
		}
	}
	protected void setPublicTitleText(String text) {
		setTextMsg(tv_public_title, text);
	}
	protected void setPublicTitleRightText(String text) {
		setTextMsg(tv_public_right, text);
	}
	/**
	 * Shows exactly one right-side control: true shows the text and hides the image, false does
	 * the reverse.
	 */
	protected void setWhichShow(boolean flag) {
		tv_public_right.setVisibility(flag ? View.VISIBLE : View.GONE);
		iv_public_right.setVisibility(flag ? View.GONE : View.VISIBLE);
	}
	protected void setLeftShow(boolean isShow) {
		iv_public_left.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}
	protected void setImageLeft(int imgId) {
		setImage(iv_public_left, imgId);
	}
	protected void initPopwindow() {
		// Depends on weakActivity having been set by onAttach or getFragmentActivity.
		connectingPopwindow = weakActivity.get().getConnectPop();
	}

	/**
	 * 网络是否连接
	 *
	 * @return
	 */
	protected boolean isNetConnect() {
		if (NetUtils.isNetWorkAvailable()) {
			return true;
		}
		return false;
	}

	/**
	 * 网络不可用
	 */
	protected void noNetConnect() {
		toast(R.string.no_net_connect);
		isSend = false;
	}
	@Override
	public void FirstNetOk(int mark) {
		// Passes the activity's first-request signal on with the same mark.
		startFirstNetRequest(mark);
	}

	/**
	 * 开始第一次请求
	 *
	 * @param mark 请求码
	 */
	protected void startFirstNetRequest(int mark) {
	}
	protected <T extends View> T findViewById(int id) {
		// Works only between onCreateView and onDestroy, while mainView is set.
		return mainView.findViewById(id);
	}
	protected void toast(String message) {
		// Prefers the host BaseActivity's toast, otherwise falls back to ToastUtils with the
		// current activity.
		if (getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).toast(message);
		} else {
			ToastUtils.getInstance().centreTextToastShort(getActivity(),
					message);
		}
	}
	protected void toast(int messageId) {
		if (getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).toast(messageId);
		} else {
			ToastUtils.getInstance().centreTextToastShort(getActivity(),
					messageId);
		}
	}

	protected void startNewActivity(Class className) {
		CommonTools.getInstance().startActivity(getActivity(), className, null);
	}
	/**
	 * 如果请求成功，根据tag判断是什么类型的请求成功
	 *
	 * @param tag
	 * @param url
	 */
	protected void onRequestSuccess(int tag, String url) {

	}
	/**
	 * 如果请求失败
	 * @param exceptionCode
	 * @param errorCode
	 * @param url
	 */
	protected void onRequestFail(int exceptionCode, int errorCode, String url) {

	}

	/**
	 * 收起键盘
	 */
	public void hideInput() {
		// Uses the decor view's window token, so the keyboard closes whichever view has focus in
		// the window; the fragment must be attached.
		InputMethodManager manager = (InputMethodManager) getFragmentActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(
				getFragmentActivity().getWindow().getDecorView()
						.getWindowToken(), 0);
	}

}
