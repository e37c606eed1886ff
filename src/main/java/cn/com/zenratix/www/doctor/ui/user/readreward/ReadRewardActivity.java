/*
 * Shows one help item from the intent's "data" extra in one of two layouts: a type "1" item gets a
 * video player plus rich text, and any other type gets rich text only. initView reads the item and
 * sizes the player, then initData sets up the banner, the WebView and the listeners and calls
 * loadDetail, which fetches the detail from mDataManager and refreshes the item's reward fields.
 * For a video whose hasReward is "1" and reward is "2", seeking is blocked, a countdown banner is
 * shown, and finishing playback calls askReward once. A successful reward shows the dialog built
 * in initPopwindow and sets reward to "1", which switches off the blocking and the countdown.
 */
package cn.com.zenratix.www.doctor.ui.user.readreward;

import android.app.Dialog;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.com.zenratix.www.doctor.LYZXApplication;
import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.user.myearning.MyEarning;
import cn.com.zenratix.www.doctor.ui.user.readreward.bean.AskRewardBean;
import cn.com.zenratix.www.doctor.ui.user.readreward.bean.RichDetailBean;
import cn.com.zenratix.www.doctor.ui.user.readreward.bean.VedioDetailBean;
import cn.com.zenratix.www.doctor.ui.user.totorial.bean.HelpItemBean;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DisplayUtil;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.utils.UserCenterUtils;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;
import cn.com.zenratix.www.doctor.view.videoplayer.JZDataSource;
import cn.com.zenratix.www.doctor.view.videoplayer.Jzvd;
import cn.com.zenratix.www.doctor.view.videoplayer.JzvdStd;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles its own clicks so the three buttons in the reward dialog can share one onClick switch.
 */
public class ReadRewardActivity extends BaseActivity implements View.OnClickListener
{

    /**
     * Reward status banner; it is rewritten by initData, loadDetail, the progress listener,
     * getPlayTime and askReward, and the last writer wins.
     */
    private TextView tv_read_second;

    private JzvdStd videoview;
    private WebView webView;

    /**
     * Every branch reads the type, hasReward and reward strings of this bean; loadDetail
     * overwrites the reward fields with server values and askReward sets reward to "1".
     */
    private HelpItemBean mBean;
    private Dialog mRewardTipsDialog;

    private TextView title_name;
    private TextView reward_money;
    private TextView reward_remark;

    /**
     * Kept so that onScreenCallBack can put back the inline size when the player returns to screen
     * state 0.
     */
    private RelativeLayout.LayoutParams paramsVedio;

    /**
     * Re-entry guard for askReward; it is cleared on both success and failure so a later
     * completion can retry.
     */
    private boolean askIng = false;

    @Override
    protected void recycle()
    {
        // The WebView is blanked, its history cleared and it is detached from its parent before
        // destroy(); nulling the field keeps later code from touching a destroyed view.
        if (webView != null)
        {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }

        try
        {
            // getType() is compared with "1" inside the try, so an exception such as a null type
            // is caught here and the cleanup still reaches super.recycle().
            if (mBean.getType().equals("1"))
            {
                // Players are reset only when a current player exists and its screen value is not
                // 1.
                if (videoview != null && JzvdStd.CURRENT_JZVD != null && JzvdStd.CURRENT_JZVD.screen != 1)
                    JzvdStd.resetAllVideos();
            }

        } catch (
                Exception e)
        {
            e.printStackTrace();
        }

        super.recycle();
    }

    @Override
    protected int getMainViewResourceId()
    {
        return R.layout.activity_read_reward;
    }

    @Override
    protected void initView()
    {
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);

        String title = getIntent().getStringExtra("title");
        // A missing or empty title becomes "" rather than null.
        setPublicTitleText(TextUtils.isEmpty(title) ? "" : title);

        try
        {
            // If the cast fails, the activity toasts, puts in an empty bean, finishes and returns
            // before any view is looked up.
            mBean = (HelpItemBean) getIntent().getSerializableExtra("data");
        } catch (Exception e)
        {
            toast("数据错误！");
            mBean = new HelpItemBean();
            this.finish();
            return;
        }

        videoview = (JzvdStd) findViewById(R.id.videoview);
        int width = DisplayUtil.getInstance().getScreenWidth(ReadRewardActivity.this);
        //按照16:9的比例
        int height = Math.round((width * 211f) / 375f);
        paramsVedio = new RelativeLayout.LayoutParams(width, height);
        videoview.setLayoutParams(paramsVedio);

        tv_read_second = (TextView) findViewById(R.id.tv_read_second);
        webView = (WebView) findViewById(R.id.webview);

    }

    @Override
    protected void initData()
    {

        // Paints the banner from the intent's values first; loadDetail repaints it once the
        // server's values arrive.
        if (mBean.getType().equals("1"))
        {
            videoview.setVisibility(View.VISIBLE);

            if (mBean.getHasReward().equals("1"))
            {
                tv_read_second.setVisibility(View.VISIBLE);

                // Reward "2" is the state in which the reward can still be earned; any other value
                // shows the already-received text and colours.
                if (mBean.getReward().equals("2"))
                {
                    tv_read_second.setText("倒计时s将获得奖励");
                    tv_read_second.setTextColor(ContextCompat.getColor(this, R.color.holder_sign));
                    tv_read_second.setBackgroundResource(R.drawable.bg_code_23ff7c4c_r5);

                } else
                {
                    tv_read_second.setText("已获得 奖励已发送至您的个人账户");
                    tv_read_second.setTextColor(ContextCompat.getColor(this, R.color.color_zhu_460));
                    tv_read_second.setBackgroundResource(R.drawable.bg_code_2337c2bc_r5);
                }

            } else
            {
                tv_read_second.setVisibility(View.GONE);
            }

        } else
        {
            videoview.setVisibility(View.GONE);
            tv_read_second.setVisibility(View.GONE);
        }

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setAllowFileAccess(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setAllowFileAccess(false);
        settings.setSaveFormData(false);
        settings.setDomStorageEnabled(true);//DOM Storage
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        settings.setBlockNetworkImage(false);

        // Returning false lets this WebView load every link itself instead of handing the URL to
        // another app.
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                return false;
            }
        });

        webView.setWebChromeClient(new WebChromeClient());

        // Listeners are attached before the detail request starts, so progress and completion
        // events from the player set up in loadDetail are caught.
        initListener();

        loadDetail();
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Only video items have a player, so only they pause it.
        if (mBean.getType().equals("1"))
        {
            if (null != videoview)
            {
                JzvdStd.goOnPlayOnPause();
            }
        }
    }

    private void initListener()
    {
        // Block seeking while the reward for watching is still pending
        videoview.progressBar.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                // Returning true consumes the touch so the progress bar never sees it; the check
                // runs again on each touch, so seeking works once reward changes from "2".
                return mBean.getType().equals("1") && mBean.getHasReward().equals("1") && mBean.getReward().equals("2");
            }
        });


        videoview.setOnVideoProgressChangeListener(new Jzvd.OnVideoProgressChangeListener()
        {
            @Override
            public void onVideoProgressChange(long currentProgress, long totleProgress, long currentTimes)
            {

                // The banner counts down only while the reward is pending.
                if (mBean.getHasReward().equals("1") && mBean.getReward().equals("2"))
                {

                    // The division is integer division before Math.round, so 12,500 ms shows as 12
                    // s.
                    tv_read_second.setText("倒计时" + Math.round(currentTimes / 1000L) + "s将获得奖励");
                }
            }

            @Override
            public void onStateAutoComplete()
            {
                // Playback leaves full screen first, so the reward dialog appears over the normal
                // layout.
                JzvdStd.backPress();

                if (mBean.getHasReward().equals("1") && mBean.getReward().equals("2"))
                {
                    // askReward ignores further calls while a request is in flight, so a repeated
                    // completion event sends only one request.
                    askReward();
                }
            }

            @Override
            public void onScreenCallBack(int screenState)
            {
                // Only state 0 is handled; for it the stored inline size from initView is put
                // back.
                if (screenState == 0)
                {
                    videoview.setLayoutParams(paramsVedio);
                }
            }
        });
    }

    @Override
    protected void initPopwindow()
    {
        super.initPopwindow();

        // Touching outside does not dismiss the dialog, so only the three buttons in onClick close
        // it.
        mRewardTipsDialog = new Dialog(this, R.style.Theme_Light_FullScreenDialogAct);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_reward_tips, null);
        mRewardTipsDialog.setContentView(view);
        mRewardTipsDialog.setCanceledOnTouchOutside(false);

        title_name = view.findViewById(R.id.title_name);
        reward_money = view.findViewById(R.id.reward_money);
        reward_remark = view.findViewById(R.id.reward_remark);

        view.findViewById(R.id.check_reward).setOnClickListener(this);
        view.findViewById(R.id.text_i_kown).setOnClickListener(this);
        view.findViewById(R.id.img_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.check_reward:

                // Clears the new-money flag and opens MyEarning, then has no break so the dialog
                // is dismissed as well.
                UserCenterUtils.getInstance().setNewServiceMoneyCount(false);
                CommonTools.getInstance().startActivity(this, MyEarning.class, null);

                // falls through to dismiss the dialog
            case R.id.img_close:
            case R.id.text_i_kown:
                // The isShowing check makes dismissal a no-op when the dialog is already closed.
                if (mRewardTipsDialog != null && mRewardTipsDialog.isShowing())
                {
                    mRewardTipsDialog.dismiss();
                }
                break;
        }
    }

    private void loadDetail()
    {

        Map<String, Object> param = new HashMap<>();

        // The two item kinds use different tasks and different id keys, videoId and richTextId,
        // both taken from getHelpId().
        if (mBean.getType().equals("1"))
        {
            param.put("task", "USER_VIDEO_DETAIL");
            param.put("videoId", mBean.getHelpId());

            mDataManager.getUserVideoDetail(param)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<VedioDetailBean>(this, true)
                    {
                        @Override
                        protected void onSuccees(VedioDetailBean data) throws Exception
                        {
                            if (data != null)
                            {
                                // Server values replace the intent's, so the listeners and
                                // initData's checks act on the current reward state.
                                mBean.setHasReward(data.getHasReward());
                                mBean.setReward(data.getReward());

                                // The same proxied URL is used for playback and for the duration
                                // lookup in getPlayTime.
                                String proxyUrl = LYZXApplication.getProxy().getProxyUrl(data.getVideoUrl());
                                JZDataSource jzDataSource = new JZDataSource(proxyUrl, "");
                                // SAVE_PROGRESS is a static field on Jzvd, so this setting applies
                                // to every player, not just this one.
                                Jzvd.SAVE_PROGRESS = false;
                                videoview.setUp(jzDataSource, 0);
                                ImageLoaderManager.getInstance().load(ReadRewardActivity.this, data.getPosterUrl(), videoview.thumbImageView);

                                if (mBean.getHasReward().equals("1"))
                                {
                                    tv_read_second.setVisibility(View.VISIBLE);

                                    if (mBean.getReward().equals("2"))
                                    {

                                        tv_read_second.setText("倒计时s将获得奖励");
                                        tv_read_second.setTextColor(ContextCompat.getColor(ReadRewardActivity.this, R.color.holder_sign));
                                        tv_read_second.setBackgroundResource(R.drawable.bg_code_23ff7c4c_r5);
                                        // The full duration is looked up so the banner can show a
                                        // countdown before playback reports any progress.
                                        getPlayTime(proxyUrl);

                                    } else
                                    {
                                        tv_read_second.setText("已获得 奖励已发送至您的个人账户");
                                        tv_read_second.setTextColor(ContextCompat.getColor(ReadRewardActivity.this, R.color.color_zhu_460));
                                        tv_read_second.setBackgroundResource(R.drawable.bg_code_2337c2bc_r5);
                                    }

                                } else
                                {
                                    tv_read_second.setVisibility(View.GONE);
                                }

                                // Rich text is loaded as inline HTML with no base URL.
                                webView.loadDataWithBaseURL(null, data.getRichTextContent(), "text/html", "utf-8", null);

                            }
                        }

                        @Override
                        protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception
                        {
                            toast(e.getLocalizedMessage());
                        }
                    });

        } else
        {
            param.put("task", "RICH_TEXT_CONTENT");
            param.put("richTextId", mBean.getHelpId());

            mDataManager.getRichTextContent(param)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<RichDetailBean>(this, true)
                    {
                        @Override
                        protected void onSuccees(RichDetailBean data) throws Exception
                        {
                            if (data != null)
                            {
                                webView.loadDataWithBaseURL(null, data.getRichTextContent(), "text/html", "utf-8", null);
                            }
                        }

                        @Override
                        protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception
                        {
                            toast(e.getLocalizedMessage());
                        }
                    });
        }
    }

    private void askReward()
    {
        // A second call while a request is pending returns at once.
        if (askIng)
            return;

        askIng = true;

        Map<String, Object> param = new HashMap<>();
        param.put("task", "ASK_REWARD");
        param.put("videoId", mBean.getHelpId());

        mDataManager.askReward(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<AskRewardBean>(ReadRewardActivity.this, true)
                {
                    @Override
                    protected void onSuccees(AskRewardBean data) throws Exception
                    {
                        if (data != null)
                        {
                            // RESULT_OK tells the calling screen that a reward was granted.
                            setResult(RESULT_OK);

                            // This relies on initPopwindow having already created
                            // mRewardTipsDialog and its text views.
                            mRewardTipsDialog.show();
                            // Setting reward to "1" ends seek blocking, stops the countdown text
                            // and stops onStateAutoComplete from asking again.
                            mBean.setReward("1");

                            title_name.setText(data.getTitle());
                            reward_money.setText(data.getCount());
                            reward_remark.setText(data.getTip());

                            tv_read_second.setText("已获得 奖励已发送至您的个人账户");
                            tv_read_second.setTextColor(ContextCompat.getColor(ReadRewardActivity.this, R.color.color_zhu_460));
                            tv_read_second.setBackgroundResource(R.drawable.bg_code_2337c2bc_r5);
                        }

                        // The guard is cleared even when the response body is null, so a later
                        // completion can ask again.
                        askIng = false;
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception
                    {

                        askIng = false;

                        toast(e.getLocalizedMessage());
                    }
                });

    }

    private void getPlayTime(String url)
    {
        // The metadata lookup runs on an io thread, and the observer callbacks are delivered on the
        // main thread.
        Observable.create((ObservableOnSubscribe<String>) emitter ->
        {

            // The retriever is released in the finally block, whether the lookup succeeds or
            // throws.
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();

            LogUtil.w("observable==observable()==>");
            try
            {
                Map<String, String> headers = new HashMap<>();
                headers.put("User-Agent",
                        "Mozilla/5.0 (Linux; U; Android 4.4.2; zh-CN; MW-KW-001 Build/JRO03C) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 UCBrowser/1.0.0.001 U4/0.8.0 Mobile Safari/533.1");
                mmr.setDataSource(url, headers);

                String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);// 播放时长单位为毫秒

                // Duration is emitted as a string of milliseconds; the observer turns it into
                // seconds.
                emitter.onNext(duration);

            } catch (Exception ex)
            {
                // A failed lookup is only logged; the stream still completes without a value, so
                // the banner keeps the placeholder countdown text.
                LogUtil.e("TAG", "MediaMetadataRetriever exception " + ex);
            } finally
            {
                mmr.release();
            }

            // onComplete is emitted on both paths, which lets the observer hide the loading popup.
            emitter.onComplete();

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>()
        {
            private Disposable disposable;

            @Override
            public void onSubscribe(Disposable d)
            {
                // The loading popup is shown when the subscription starts and hidden in onComplete
                // or onError.
                if (null != connectingPopwindow)
                {

                    if (!connectingPopwindow.popIsShowing())
                        connectingPopwindow.showPopInScreenMiddle();
                }

                LogUtil.w("observer==onSubscribe()==>：" + "duration");
                disposable = d;
            }

            @Override
            public void onNext(String duration)
            {
                // For example, a duration of "95000" ms shows a 95 s countdown.
                tv_read_second.setText("倒计时" + Math.round(Long.parseLong(duration) / 1000L) + "s将获得奖励");
                tv_read_second.setTextColor(ContextCompat.getColor(ReadRewardActivity.this, R.color.holder_sign));
                tv_read_second.setBackgroundResource(R.drawable.bg_code_23ff7c4c_r5);

                LogUtil.w("observer==onNext()==>接收到的数据：" + duration);
            }

            @Override
            public void onError(Throwable e)
            {

                e.printStackTrace();

                LogUtil.w("observer==onError()==>错误");

                // On error the loading popup is hidden here, because onComplete will not be called
                // after onError.
                if (null != connectingPopwindow)
                {
                    if (connectingPopwindow.popIsShowing())
                        connectingPopwindow.dismissPop();
                }
            }

            @Override
            public void onComplete()
            {

                LogUtil.w("observer==onComplete()==>接受完成");

                // Disposes the subscription saved in onSubscribe once the single lookup has
                // finished.
                disposable.dispose();

                if (null != connectingPopwindow)
                {
                    if (connectingPopwindow.popIsShowing())
                        connectingPopwindow.dismissPop();
                }
            }
        });
    }

}
