/*
 * Lays out the members of a group as fixed-size cells, each with an avatar and a name, where a
 * click on the avatar area asks a DeleteMember callback to remove that member. All cell sizes come
 * from one fifth of the screen width given to the constructor and are applied on every bind.
 * Avatars are reloaded only when a cell's URL changes, using the item view's tag as a record of
 * the last loaded URL.
 */
package cn.com.zenratix.www.doctor.ui.patient.patientgroup.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.listener.DeleteMember;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.patient.patientgroup.bean.PatientUser;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;

import java.util.ArrayList;

public class DeleteGroupPatientAdapter extends BaseRecyclerAdapter<PatientUser> {

  private DeleteMember dm;
  private int itemPadding;
  private RecyclerView.LayoutParams layoutParams;
  private LinearLayout.LayoutParams layoutParams_hear;


  public DeleteGroupPatientAdapter(Context context, ArrayList<PatientUser> datas, int screenWidth) {
    super(context, datas);

    // Sizes are kept in proportion to a 55-unit cell width. With a screen width of 1080, the cell
    // is 216 wide and 216*65/55 = 255 high, the side padding is 19, and the square avatar area is
    // 172.
    int width = screenWidth / 5;
    int height = width * 65 / 55;

    itemPadding = width * 5 / 55;

    int hear_width = width * 44 / 55;

    int hear_hegiht =width * 15 / 55;

    LogUtil.e("DeleteGroupPatientAdapter","width=====>"+width);
    LogUtil.e("DeleteGroupPatientAdapter","height=====>"+height);

    layoutParams = new RecyclerView.LayoutParams(width,height);

    layoutParams_hear = new LinearLayout.LayoutParams(hear_width,hear_width);


  }

  @Override
  public void bindData(BaseRecyclerViewHolder holder, int position, PatientUser item) {

    // Each item view gets its own RecyclerView LayoutParams, sized from those built in the constructor.
    holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(layoutParams.width, layoutParams.height));

    holder.itemView.setPadding(itemPadding,0,itemPadding,0);

    holder.getView(R.id.header_layout).setLayoutParams(layoutParams_hear);


    String patientName = item.userName;
    // A null or empty name is shown as an empty text, so a recycled cell does not keep the old
    // name.
    if (TextUtils.isEmpty(patientName)) {
      patientName = "";
    }
    holder.setText(R.id.tv_member, patientName);

    String url = item.userPhotoUrl;//获取接口的头像数据
    ImageView iv_member = holder.getImageView(R.id.iv_member);

    //--------------------------------避免闪屏------------------------
    Object tag_url = holder.itemView.getTag();
    // The tag holds the URL last loaded into this cell. An image is loaded only if the tag is
    // empty or holds a different URL, so binding the same member again does not reload the avatar
    // and cause a flash.
    if (tag_url == null) {
      holder.itemView.setTag(url);
      ImageLoaderManager.getInstance().loadNoAnim(mContext, url, iv_member, R.drawable.icon_patient_default);

    } else if (!((String) tag_url).equals(url)) {
      ImageLoaderManager.getInstance().loadNoAnim(mContext, url, iv_member, R.drawable.icon_patient_default);
      holder.itemView.setTag(url);
    }
    //--------------------------------避免闪屏------------------------

    holder.setClickListener(R.id.header_layout, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (dm != null) {
          // The position passed is the one captured at bind time, along with the member's user id
          // and user type.
          dm.delete(item.getUserId(),item.getUserType(),position);
        }
      }
    });
  }

  @Override
  public int getItemLayoutId(int i) {
    return R.layout.group_member;
  }

  public void setDm(DeleteMember dm) {
    this.dm = dm;
  }
}
