/*
 * Binds system notification beans to list rows of two kinds. A row whose message type is exactly
 * "text" uses the text layout and shows its content; every other row uses the picture layout and
 * loads the icon, with a default image. Each row also shows the title and a formatted time, and
 * shows the new-message mark unless the read flag is "1". Tapping the row's click area hands its
 * position to the listener given to setOnHistoryClickListener, when one is set.
 */
package cn.com.zenratix.www.doctor.ui.home.systemmessage.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.listener.OnHistoryClickListener;
import cn.com.zenratix.www.doctor.ui.base.BaseViewHolder;
import cn.com.zenratix.www.doctor.ui.base.ListViewBaseAdapter;
import cn.com.zenratix.www.doctor.ui.home.systemmessage.bean.SystemMsgListBean;
import cn.com.zenratix.www.doctor.utils.DateUtils;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;

import java.util.Date;

public class SystemNotifyAdapter extends ListViewBaseAdapter<SystemMsgListBean> {
    private final int typePicture = 0; // 图片消息
    private final int typeText = 1; // 文本消息
    private Context mContext;

    private OnHistoryClickListener mListener;

    public SystemNotifyAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        // getMsgType turns a null type into "", so a missing type falls through to the picture
        // type instead of throwing.
        if (list.get(position).getMsgType().equals("text")) {
            return typeText;
        }
        return typePicture;
    }

    @Override
    protected void bindData(int position, int viewType, BaseViewHolder holder, SystemMsgListBean data) {
        holder.setText(R.id.item_system_msg_title, data.getTitle());
        // new Date(long) reads the bean's time as milliseconds since the epoch.
        holder.setText(R.id.item_system_msg_date, DateUtils.getTimeStringAutoShort2(new Date(data.getTime()), false));
        // Any other flag, including a missing one read as "", keeps the new-message mark visible.
        if (data.getReadFlag().equals("1")) {
            holder.setVisibility(R.id.img_new_msg, View.GONE);
        } else {
            holder.setVisibility(R.id.img_new_msg, View.VISIBLE);
        }
        if (viewType == typePicture) {
            ImageView pic = holder.getImageView(R.id.item_system_msg_pic);
            ImageLoaderManager.getInstance().load(mContext, data.getIcon(), pic, R.drawable.icon_system_defet);
        } else {
            // In the text layout the same id names the view that holds the message content.
            holder.setText(R.id.item_system_msg_pic, data.getMsgContent());
        }
        holder.setClickListener(R.id.rl_click, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the tap happens, so one set after binding still
                // receives clicks.
                if (mListener != null) {
                    mListener.onHistoryClick(position);
                }
            }
        });
    }

    @Override
    protected int getItemViewId(int viewType) {
        if (viewType == typePicture) {
            return R.layout.item_system_msg;
        }
        return R.layout.item_system_txt_msg;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover the two values, 0 and 1, that getItemViewType returns.
        return 2;
    }

    public void setOnHistoryClickListener(OnHistoryClickListener listener) {
        mListener = listener;
    }
}
