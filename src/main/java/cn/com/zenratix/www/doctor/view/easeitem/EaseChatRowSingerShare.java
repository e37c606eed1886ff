/*
 * Chat row that shows a card message as a fixed prescription title, the card's cardCon text and a
 * drug icon. onFindViewById binds the views and scales three text sizes from a stored font-size
 * preference. onSetUpView parses the card attribute JSON into MessageCardBean. It leaves the views
 * untouched if the attribute is empty or cannot be parsed.
 */
package cn.com.zenratix.www.doctor.view.easeitem;

import android.content.Context;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.model.MessageCardBean;
import cn.com.zenratix.www.doctor.utils.JsonMananger;
import cn.com.zenratix.www.doctor.utils.LogUtil;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.DensityUtils;
import com.hyphenate.easeui.utils.PreferenceUtils;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

public class EaseChatRowSingerShare extends EaseChatRow {

    private ImageView iv;
    private TextView tv_content,tv_title,tv_card_con;

  	private final String TITLE_PREFIX="处方推荐(";
    private final String EMPTY="";

    private final String TITLE_SUFFIX=")";
    private final String TITLE="处方清单推荐(1种)";
    private final String LOG_TAG="EaseChatRowSingerShare";
    public EaseChatRowSingerShare(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        // Received messages use the left-aligned layout and sent ones the other; both layouts must
        // define the view ids looked up below.
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ?
                R.layout.schedeuled_table_left : R.layout.schedeuled_table, this);
    }

    @Override
    protected void onFindViewById() {
        iv = (ImageView) findViewById(R.id.ease_chat_item_share_img);
        tv_content = (TextView) findViewById(R.id.tv_title_name);
        tv_title = (TextView) findViewById(R.id.tv_schedeuled_name);
        tv_card_con = (TextView) findViewById(R.id.tv_card_con);
        // The preference defaults to 0 when unset, which takes the else branch and gives scale
        // 1.0.
        double cProgress = 0;
        cProgress = PreferenceUtils.getInstance(context).getPreferences("字体大小", 0F);
        float fontSize = 1;
        // Above 0.5, the scale snaps to steps of 0.125 around 0.875, and the int cast truncates
        // toward zero. For example, 1.2 gives (0.325 / 0.125) = 2.6, truncated to 2, so the scale
        // is 1.125; 0.6 gives -2.2, truncated to -2, so the scale is 0.625.
        if (cProgress > 0.5) {
            fontSize = (float) (0.875 + ((int) ((cProgress - 0.875) / 0.125)) * 0.125);
        } else {
            fontSize = (float) (0.875 + 0.125);
        }
        LogUtil.e("EaseChatRowSingerShare","fontSizeScale=====>"+fontSize);
        // Each dimension is converted from pixels to dp, scaled and truncated to int. setTextSize
        // without a unit reads the number as sp. For example, 12 dp at scale 1.125 gives 13.5,
        // truncated to 13.
        int one = getResources().getDimensionPixelSize(R.dimen.sp_stander11);
        int two = getResources().getDimensionPixelSize(R.dimen.sp_stander12);
        int fourteen = getResources().getDimensionPixelSize(R.dimen.sp_stander15);
        one = DensityUtils.px2dp(context,one);
        one = (int) (fontSize*one);
        two = DensityUtils.px2dp(context,two);
        two = (int) (fontSize*two);
        fourteen = DensityUtils.px2dp(context,fourteen);
        fourteen = (int) (fontSize*fourteen);
        tv_title.setTextSize(two);
        tv_content.setTextSize(fourteen);
        tv_card_con.setTextSize(one);
    }

    @Override
    protected void onViewUpdate(EMMessage message) {
        // Any change to the message simply refreshes the whole list.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onSetUpView() {
        // This reads the same card attribute that CustomChat checks when routing the message here.
        String card = message.getStringAttribute("card", null);//单张药单
        LogUtil.d("EaseChatRowSingerShare", "card : " + card);
        MessageCardBean messageCard_bean = null;
        if (TextUtils.isEmpty(card)) {
            LogUtil.d("EaseChatRowSingerShare", "card = null");
            return;
        }
        // A malformed card is only printed; the null check below then stops setup.
        try {
            messageCard_bean = JsonMananger.jsonToBean(card, MessageCardBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (messageCard_bean == null) {
            LogUtil.d("EaseChatRowSingerShare", "messageCard_bean = null");
            return;
        }
        // The title is a fixed string, and of the parsed card only cardCon is shown.
        tv_title.setText(TITLE);
        String content = messageCard_bean.cardCon;
        tv_content.setText(content);
        iv.setImageResource(R.drawable.to_intent_drug);
        return;
    }
}
