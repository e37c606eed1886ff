/*
 * A WebView subclass that shows a thin progress bar, exposes Java objects to page scripts, and
 * handles full-screen video and file picking for its host activity. On API 17 and later,
 * interfaces go straight to the platform bridge. Below that they are kept in a map, and a
 * generated javascript: URL defines window stubs that call prompt() with a "MyApp:"-prefixed JSON
 * message, which onJsPrompt decodes and invokes by reflection. The stubs are injected again from
 * many page callbacks: progress, title, resource load, history update, page start and page finish.
 * The file chooser stores its callback in a static field, builds a camera output URI, then either
 * requests camera permission or opens a chooser combining the camera with any-file selection.
 */
package cn.com.zenratix.www.doctor.view;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ClientCertRequest;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.popwindow.CommonDialog;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.web.WebForVideoActivity;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.MyAppFileProvider;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/*****************************************
 *This is webView with JavaScript interface
 *@AddJavascriptInterface: 提供解决所有js接口调用
 *@dialog: 提供默认的JSAlert和JSConfirm两种对话框
 *@onScrollChanged: 滑动触发事件
 *添加进度条
 **************************************/
public class WebViewJsForVideo extends WebView {
	/**
	 * Set only by the constructor that takes a WebForVideoActivity. File choosing, orientation
	 * changes and full-screen toggling dereference it, so those paths need that constructor.
	 */
	private WebForVideoActivity mContext;
	private static final boolean DEBUG = true;
	// js 接口前缀
	private static final String MSG_PROMPT_HEADER = "MyApp:";
	/**
	 * These JSON keys are written by the generated stubs and read back in handleJsInterface. Both
	 * sides must change together.
	 */
	private static final String KEY_INTERFACE_NAME = "obj";
	private static final String KEY_FUNCTION_NAME = "func";
	private static final String KEY_ARG_ARRAY = "args";
	/**
	 * Generated stub parameters are named arg0, arg1 and so on from this prefix.
	 */
	private static final String VAR_ARG_PREFIX = "arg";
	// 存储js接口
	private HashMap<String, Object> mJsInterfaceMap = new HashMap<String, Object>();
	// 过滤系统的js接口
	private static final String[] mFilterMethods = { "getClass", "hashCode","notify", "notifyAll", "equals", "toString", "wait", };
	// js 事件监听器（滚动）
	private OnScrollChangeListener mOnScrollChangeListener;
	// js 缓存
	private String mJsStringCache = null;

	/**
	 * Added as a child of the WebView itself and repositioned on each scroll so it stays at the
	 * visible top edge.
	 */
	private ProgressBar mProgressBar;//进度条
	
	/**
	 * Static, so it is shared by all instances. Each chooser opening overwrites it with the
	 * content URI of a new camera photo file.
	 */
	public static Uri imageUri;
	/**
	 * Recreated on each chooser opening; openCamera appends the capture intent to it.
	 */
	public List<Intent> cameraIntents;

	/**
	 * Recomputed on every overridden navigation: true when the URL contains a fixed doctor-info
	 * address prefix.
	 */
	public static boolean isXieYi = false;
	/**
	 * Navigation trail. Each overridden URL is appended, and one fixed entry address resets the
	 * list to just itself.
	 */
	public static List<String> tempList = new ArrayList<>();

	/*****************************************
	 * @AddJavascriptInterface: 提供解决所有js接口调用
	 * @dialog: 提供默认的JSAlert和JSConfirm两种对话框
	 * @onScrollChanged: 滑动触发事件
	 **************************************/
	public WebViewJsForVideo(Context context, AttributeSet attrs, int defStyle) { // 在xml中添加控件时调用
		// Each constructor calls init after super, so the progress bar and both clients exist
		// before any page loads.
		super(context, attrs, defStyle);
		init(context);
	}

	public WebViewJsForVideo(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * mContext stays null with this constructor.
	 */
	public WebViewJsForVideo(BaseActivity context) { // 在代码中new WebView控件时使用
		super(context);
		init(context);
	}

	public WebViewJsForVideo(WebForVideoActivity context, FrameLayout mFrameLayout) {
		super(context);
		mContext=context;
		init(context);
		// Assigned after init, which does not touch it; it is first used when a custom view is
		// shown.
		this.mFrameLayout=mFrameLayout;
	}

	private FrameLayout mFrameLayout;
	
	private void init(Context context) {
		
		mProgressBar = new ProgressBar(context, null,android.R.attr.progressBarStyleHorizontal);
		// Full width, 8 pixels high.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 8);
		mProgressBar.setLayoutParams(layoutParams);
		Drawable drawable = context.getResources().getDrawable(R.drawable.progress_style);//设置progressBar自定义样式
		mProgressBar.setProgressDrawable(drawable);
		
		addView(mProgressBar);

		// These inner clients carry the prompt bridge, the dialogs, the custom views and the
		// re-injection. Replacing them later through the public setters would drop all of that.
		super.setWebChromeClient(new WebChromeClientEx());
		super.setWebViewClient(new WebViewClientEx());
		// The platform's built-in search box bridge is removed only on API 11 through 16.
		removeSearchBoxImpl();
	}
	
	

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void addJavascriptInterface(Object object, String name) {
		// A null or empty name is ignored.
		if (TextUtils.isEmpty(name))
			return;
		if (hasJellyBeanMR1()) {
			super.addJavascriptInterface(object, name);
		} else {
			// Objects stored here reach the page only on the next load callback that triggers
			// injection.
			mJsInterfaceMap.put(name, object);
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void removeJavascriptInterface(String name) {
		if (hasJellyBeanMR1()) {
			super.removeJavascriptInterface(name);
		} else {
			mJsInterfaceMap.remove(name);
			// Clearing the cache forces the stub script to be rebuilt from the remaining map
			// entries.
			mJsStringCache = null;
			injectJavascriptInterfaces();
		}
	}

	private boolean removeSearchBoxImpl() {
		if (hasHoneycomb() && !hasJellyBeanMR1()) {
			super.removeJavascriptInterface("searchBoxJavaBridge_");
			return true;
		}
		return false;
	}

	private void injectJavascriptInterfaces() {
		// The script is generated once and then reused. When the map is empty, generation returns
		// null and the cache stays null, so every call regenerates.
		if (!TextUtils.isEmpty(mJsStringCache)) {
			loadJavascriptInterfaces();
			return;
		}
		mJsStringCache = genJavascriptInterfacesString();
		loadJavascriptInterfaces();
	}

	private void injectJavascriptInterfaces(WebView view) {

		// Only views of this class get the stubs.
		if (view instanceof WebViewJsForVideo) {
			injectJavascriptInterfaces();
		}
	}

	private void loadJavascriptInterfaces() {
		// Loading a javascript: URL runs the script in the current page.
		loadUrl(mJsStringCache);
	}

	/**
	 * For interface "app" with a public String f(String), the result is roughly
	 * javascript:(function
	 * JsAddJavascriptInterface_(){if(typeof(window.app)!='undefined'){...}else { window.app={
	 * f:function(arg0) { return prompt('MyApp:'+JSON.stringify({obj:'app',func:'f',args:[arg0]}));
	 * }, };}})().
	 */
	private String genJavascriptInterfacesString() {
		if (mJsInterfaceMap.size() == 0) {
			mJsStringCache = null;
			return null;
		}
		Iterator<Map.Entry<String, Object>> mitter = mJsInterfaceMap.entrySet().iterator();
		StringBuilder jsBuffer = new StringBuilder();
		jsBuffer.append("javascript:(function JsAddJavascriptInterface_(){");

		// An exception on one entry stops the loop over the remaining entries, but the wrapper
		// function is still closed.
		try {
			Map.Entry<String, Object> entry;
			while (mitter.hasNext()) {
				entry = mitter.next();
				String interfaceName = entry.getKey();

				Object obj = entry.getValue();
				createJsMethod(interfaceName, obj, jsBuffer);
			}
		} catch (Exception e) {
			if (DEBUG) {
				e.printStackTrace();
			}
		}

		jsBuffer.append("})()");
		return jsBuffer.toString();
	}

	private void createJsMethod(String interfaceName, Object object, StringBuilder dest) {
		if (TextUtils.isEmpty(interfaceName) || object == null || dest == null) {
			return;
		}
		Class<?> clazz = object.getClass();
		// An existing window property is left untouched, so repeated injections define each
		// interface only once per page.
		dest.append("if(typeof(window.").append(interfaceName).append(")!='undefined'){");
		if (DEBUG) {
			dest.append("    console.log('window." + interfaceName + "_js_interface_name is exist!!');");
		}
		dest.append("}else {");
		dest.append("    window.").append(interfaceName).append("={");

		// getMethods returns public methods, including inherited ones; the Object methods are
		// dropped by name in filterMethods.
		Method[] methods = clazz.getMethods();
		for (Method method : methods) {
			String methodName = method.getName();
			if (filterMethods(methodName)) {
				continue;
			}
			dest.append("        ").append(methodName).append(":function(");
			// With three parameters the list becomes "arg0,arg1,arg2"; with none it stays empty.
			int argsCount = method.getParameterTypes().length;
			if (argsCount > 0) {
				int max = argsCount - 1;
				for (int i = 0; i < max; i++) {
					dest.append(VAR_ARG_PREFIX).append(i).append(",");
				}
				dest.append(VAR_ARG_PREFIX).append(max);
			}
			dest.append(") {");

			// Only non-void methods return prompt's value, which is the confirmed string or null
			// when the prompt was cancelled.
			if (method.getReturnType() != void.class) {
				dest.append("            return ").append("prompt('").append(MSG_PROMPT_HEADER).append("'+");
			} else {
				dest.append("            prompt('").append(MSG_PROMPT_HEADER).append("'+");
			}

			dest.append("JSON.stringify({");
			dest.append(KEY_INTERFACE_NAME).append(":'").append(interfaceName).append("',");
			dest.append(KEY_FUNCTION_NAME).append(":'").append(methodName).append("',");
			dest.append(KEY_ARG_ARRAY).append(":[");

			if (argsCount > 0) {
				int max = argsCount - 1;
				for (int i = 0; i < max; i++) {
					dest.append(VAR_ARG_PREFIX).append(i).append(",");
				}
				dest.append(VAR_ARG_PREFIX).append(max);
			}

			dest.append("]})");
			dest.append(");");
			dest.append("        }, ");
		}

		dest.append("    };");
		dest.append("}");
	}

	private boolean handleJsInterface(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
		// Returns false only when the prefix is absent, letting onJsPrompt fall back to a dialog.
		// Any prefixed message is consumed and its result answered.
		if (!message.startsWith(MSG_PROMPT_HEADER)) {
			return false;
		}
		String jsonStr = message.substring(MSG_PROMPT_HEADER.length());
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			String interfaceName = jsonObj.getString(KEY_INTERFACE_NAME);
			String methodName = jsonObj.getString(KEY_FUNCTION_NAME);
			JSONArray argsArray = jsonObj.getJSONArray(KEY_ARG_ARRAY);
			Object[] args = null;
			if (argsArray != null) {
				int size = argsArray.length();
				// Zero arguments leave args null, which makes getMethod look up the no-argument
				// overload.
				if (size > 0) {
					args = new Object[size];
					for (int i = 0; i < size; i++) {
						args[i] = argsArray.get(i);
					}
				}
			}
			invokeJSInterfaceMethod(result, interfaceName, methodName, args);
			return true;
		} catch (Exception e) {
			if (DEBUG) {
				e.printStackTrace();
			}
		}
		// A malformed message cancels the prompt, so the script's prompt() call gets null.
		result.cancel();
		return true;
	}

	private boolean invokeJSInterfaceMethod(JsPromptResult result, String interfaceName, String methodName, Object[] args) {
		boolean succeed = false;
		// An unknown interface name cancels the prompt.
		Object obj = mJsInterfaceMap.get(interfaceName);
		if (obj == null) {
			result.cancel();
			return false;
		}
		int size = args != null ? args.length : 0;
		Class<?>[] parameterTypes = null;
		if (size > 0) {
			parameterTypes = new Class[size];
			for (int i = 0; i < size; i++) {
				// Parameter types come from the runtime JSON values. For example, [5,"x",true]
				// looks up (int, String, boolean), so Java overloads must match exactly.
				parameterTypes[i] = getClassFromJsonObject(args[i]);
			}
		}
		Class<?> clazz = obj.getClass();
		Method method = null;
		try {
			// Only public methods with exactly these parameter types are found. A lookup or invoke
			// failure falls through to cancel.
			method = clazz.getMethod(methodName, parameterTypes);
			Object returnObj = method.invoke(obj, args);
			String returnValue = "";
			// A null return is confirmed as an empty string.
			if (returnObj != null && returnObj.getClass() != void.class) {
				returnValue = returnObj.toString();
			}
			result.confirm(returnValue);
			succeed = true;
		} catch (NoSuchMethodException e) {
			if (DEBUG) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			if (DEBUG) {
				e.printStackTrace();
			}
		}
		if (!succeed) {
			result.cancel();
		}
		return succeed;
	}

	// JSON 参数类型映射为方法参数类型
	private Class<?> getClassFromJsonObject(Object obj) {
		// Integer maps to int and Boolean to boolean. Every other value, including Double, Long,
		// JSONObject, JSONArray and strings, maps to String. A Double passed to a String parameter
		// makes invoke throw, and the prompt is cancelled.
		Class<?> cls = obj.getClass();
		if (cls == Integer.class) {
			return int.class;
		}
		if (cls == Boolean.class) {
			return boolean.class;
		}
		return String.class;
	}

	private boolean filterMethods(String methodName) {
		// Linear scan over the seven Object method names.
		for (String filterName : mFilterMethods) {
			if (filterName.equals(methodName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Static, so only one upload callback can be pending across all instances. Result code 200
	 * tags the chooser started by openCamera.
	 */
	public static ValueCallback<Uri[]> mUploadMessageForAndroid5;
	public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 200;

	/**
	 * 选择文件：拍照或选取文件
	 *
	 * @param uploadMsg
	 */
	private void onenFileChooseImpleForAndroid(ValueCallback<Uri[]> uploadMsg) {
		mUploadMessageForAndroid5 = uploadMsg;
		cameraIntents = new ArrayList<Intent>();
		// The photo path is the app-specific Pictures directory, subfolder "lyzx", named by the
		// current milliseconds. The file itself is not created here.
		File file =  new File(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath()+"/lyzx/" + System.currentTimeMillis() + ".jpg");
		imageUri = MyAppFileProvider.getUriForFile(mContext,"cn.com.zenratix.www.doctor.MyAppProvider",file);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			//Android 13及以上
			if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				// When the permission is missing, only the request is made and no chooser opens
				// here, although the upload callback stays stored.
				ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.CAMERA}, 222);
			}else{//相机权限已允许
				openCamera();
			}
		}else {
			//Android 13以下
			if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				// Below Android 13 the storage permissions are requested too, but the grant check
				// looks only at the camera.
				ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE}, 222);
			}else{//相机权限已允许
				openCamera();
			}
		}

	}


	/*****************************************
	 * @override
	 * onScrollChanged() 触发事件
	 **************************************/
	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {

		// Moving the bar by the scroll offset keeps it pinned to the visible top.
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) mProgressBar.getLayoutParams();
		lp.x = x;
		lp.y = y;
		mProgressBar.setLayoutParams(lp);

		super.onScrollChanged(x, y, oldx, oldy);
		if (mOnScrollChangeListener != null) {
			// Bottom means the zoom-scaled content height is within 1 pixel of the view height
			// plus scrollY. Example: content 1000 at scale 2.0 gives 2000, and height 800 plus
			// scrollY 1200 gives 2000, so onPageEnd fires. Bottom is checked before top.
			if (Math.abs(getContentHeight() * getScale() - (getHeight() + getScrollY())) < 1) {
				// 在底部
				mOnScrollChangeListener.onPageEnd(x, y, oldx, oldy);
			} else if (getScrollY() == 0) {
				// 在顶端
				mOnScrollChangeListener.onPageTop(x, y, oldx, oldy);
			} else {
				// 正在滚动
				mOnScrollChangeListener.onScrollChanged(x, y, oldx, oldy);
			}
		}
	}

	private void openCamera() {
		final Intent captureIntent = new Intent();
		// Lets the camera app read the content URI it writes to.
		captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		captureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		cameraIntents.add(captureIntent);
		final Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
		galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
		// Any MIME type can be picked.
		galleryIntent.setType("*/*");
		final Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
		chooserIntent.putExtra(Intent.EXTRA_INTENT, galleryIntent);
		chooserIntent.putExtra(Intent.EXTRA_TITLE, "File Chooser");
		// Add the camera options.
		final Intent mIntent = Intent.createChooser(chooserIntent, "Image Chooser");

		// The camera capture is offered next to the file picker in one chooser.
		mIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[] {}));
		// The result arrives at the activity with request code 200.
		mContext.startActivityForResult(mIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
	}


	/*****************************************
	 * @override
	 * onConfigurationChanged() 触发事件
	 **************************************/
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Portrait forces the window out of full screen, landscape into it, and any other
		// orientation leaves the flags alone.
		switch (newConfig.orientation) {
			case Configuration.ORIENTATION_PORTRAIT:
				mContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				break;
			case Configuration.ORIENTATION_LANDSCAPE:
				mContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				break;
			default:
				break;
		}

	}

	/**
	 * Flips the requested orientation. It runs both when a custom view is shown and when it is
	 * hidden, so showing turns to landscape and hiding turns back.
	 */
	private void fullScreen() {
		//切换横竖屏
		if (getResources().getConfiguration().orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			// 横屏
			mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			LogUtil.i("ToVmp","横屏");
		} else {
			// 竖屏
			mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			LogUtil.i("ToVmp","竖屏");
		}

	}




	private class WebChromeClientEx extends WebChromeClient {
		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			LogUtil.i("stone  onConsoleMessage", "[" + consoleMessage.messageLevel() + "] " + consoleMessage.message() + "(" + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + ")");
			return super.onConsoleMessage(consoleMessage);
		}

		// 添加进度条
		@Override
		public final void onProgressChanged(WebView view, int progress) {
			// Stubs are injected again on every progress step.
			WebViewJsForVideo.this.injectJavascriptInterfaces(view);
			// At 100 the bar hides; any lower value reshows it and sets the progress.
			if (progress == 100) {
				mProgressBar.setVisibility(View.GONE);
			} else {
				if (mProgressBar.getVisibility() == View.GONE)
					mProgressBar.setVisibility(View.VISIBLE);
				mProgressBar.setProgress(progress);
			}
			super.onProgressChanged(view, progress);
		}

		// 页面标题
		@Override
		public final void onReceivedTitle(WebView view, String title) {
			WebViewJsForVideo.this.injectJavascriptInterfaces(view);
		}

		@Override
		public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
			boolean ret = false;
			// Prompts from other WebView types, or without the bridge prefix, fall through to a
			// two-button dialog.
			if (view instanceof WebViewJsForVideo) {
				ret = WebViewJsForVideo.this.handleJsInterface(view, url, message, defaultValue, result);
				if (ret) {
					return true;
				}
			}
			LogUtil.d("stone  onJsPrompt=" + message);
			// The prompt is answered with confirm() or cancel() and no text.
			showWebViewDialogTwoButton(message, result);
			return true;
		}

		/** JS_CONFIRM */
		@Override
		public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
			LogUtil.d("stone onJsConfirm=" + message);

			// While the activity is finishing, no dialog can be shown, so the result is confirmed
			// at once. The cast assumes the view's context is a BaseActivity.
			if (view == null || ((BaseActivity) view.getContext()).isFinishing()) {
				result.confirm();
			} else {
				showWebViewDialogTwoButton(message, result);
			}

			return true;
		}

		/** JS_ALERT */
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			LogUtil.d("stone onJsAlert=" + message);
			LogUtil.d("stone onJsAlert=当前Activity是什么 " + ((BaseActivity) view.getContext()).getClass().getName());

			if (view == null || ((BaseActivity) view.getContext()).isFinishing()) {
				result.confirm();
			} else {
				showWebViewDialog(message, result);
			}
			return true;
		}


		/**
		 * One button. The dialog cannot be cancelled, so the JS result is always answered through
		 * that button.
		 */
		private void showWebViewDialog(String message, final JsResult jsResult) {
			CommonDialog dialog = CommonDialog.buildAlert(getContext(), message, "确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					jsResult.confirm();
				}
			});
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}

		/**
		 * One listener cancels and the other confirms. Non-cancelable, so the script stays blocked
		 * until a button is pressed.
		 */
		private void showWebViewDialogTwoButton(String message, final JsResult jsResult) {
			CommonDialog dialog = CommonDialog.buildAlert(getContext(), message
					, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							jsResult.cancel();
						}
					}, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							jsResult.confirm();
						}
					});
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}

		CustomViewCallback mCallback;

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			LogUtil.i("ToVmp","onShowCustomView");
			fullScreen();
			setVisibility(GONE);
			mFrameLayout.setVisibility(VISIBLE);
			mFrameLayout.addView(view);
			mCallback = callback;
			super.onShowCustomView(view, callback);
		}

		@Override
		public void onHideCustomView() {
			LogUtil.i("ToVmp","onHideCustomView");

			// Reverses onShowCustomView: shows the WebView again and empties the frame.
			fullScreen();
			setVisibility(VISIBLE);
			mFrameLayout.setVisibility(GONE);
			mFrameLayout.removeAllViews();
			super.onHideCustomView();
		}

		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
			// Also assigned inside onenFileChooseImpleForAndroid.
			mUploadMessageForAndroid5 = filePathCallback;

			onenFileChooseImpleForAndroid(filePathCallback);

			// Returning true claims the callback, so the page waits until it is invoked.
			return true;
		}

	}

	private class WebViewClientEx extends WebViewClient {
		@Override
		public void onLoadResource(WebView view, String url) {
			// Stubs are injected on every resource load, history update, page start and page
			// finish.
			WebViewJsForVideo.this.injectJavascriptInterfaces(view);
			super.onLoadResource(view, url);
		}

		@Override
		public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
			WebViewJsForVideo.this.injectJavascriptInterfaces(view);
			super.doUpdateVisitedHistory(view, url, isReload);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			WebViewJsForVideo.this.injectJavascriptInterfaces(view);
			super.onPageStarted(view, url, favicon);
			CookieManager cookieManager = CookieManager.getInstance();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			WebViewJsForVideo.this.injectJavascriptInterfaces(view);
			super.onPageFinished(view, url);
			CookieManager cookieManager = CookieManager.getInstance();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtil.d("js url=" + url);
			// Each URL is loaded in this same view, and returning true keeps navigation from
			// leaving it.
			view.loadUrl(url);
			// One fixed entry address clears the trail before being added; any other URL is simply
			// appended.
			if (url.equals("http://v3.partner-site.example/Mobile/CG/Index?")) {
				tempList.clear();
				tempList.add(url);
			} else {
				tempList.add(url);
			}
			isXieYi = url.contains("https://core.hospital-portal.example/web/h5/doctorInternetHospital/info?doctorId=");
			return true;
		}

		@Override
		public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
			// Client certificate requests are always cancelled.
			request.cancel();
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Any SSL error cancels the load.
			handler.cancel();
		}

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private boolean hasJellyBeanMR1() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
	}

	/**
	 * 滚动事件监听器
	 */
	public static interface OnScrollChangeListener {
		// 滚动条到达底部
		public void onPageEnd(int l, int t, int oldl, int oldt);

		// 滚动条到达顶部
		public void onPageTop(int l, int t, int oldl, int oldt);

		// 滚动条正在滚动
		public void onScrollChanged(int l, int t, int oldl, int oldt);
	}

	/**
	 * 设置滚动事件监听器
	 * 
	 * @param l
	 *            （滚动）
	 */
	public void setOnScrollChangeListener(OnScrollChangeListener l) {
		// Passing null stops the scroll callbacks; only one listener is kept.
		mOnScrollChangeListener = l;
	}


}
