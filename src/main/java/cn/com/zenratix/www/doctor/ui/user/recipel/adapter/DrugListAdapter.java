/*
 * Binds one drug line of an order into the item_medical row: photo, name with tag labels,
 * specification, price, quantity and a status icon. BaseRecyclerAdapter holds the data list and
 * calls bindData once per position.
 */
package cn.com.zenratix.www.doctor.ui.user.recipel.adapter;

import android.content.Context;
import android.view.View;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.LabelBean;
import cn.com.zenratix.www.doctor.ui.user.recipel.bean.DrugBean;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;
import cn.com.zenratix.www.doctor.view.TagTextView;

import java.util.ArrayList;
import java.util.List;

public class DrugListAdapter extends BaseRecyclerAdapter<DrugBean> {

    private Context mContext;

    public DrugListAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void bindData(BaseRecyclerViewHolder viewHolder, int position, DrugBean item) {
        //药品图片
        ImageLoaderManager.getInstance().load(mContext, item.getDrugUrl(), viewHolder.getImageView(R.id.iv_drug_photo),R.drawable.comusedefault);

        TagTextView myTextView = (TagTextView) viewHolder.getView(R.id.tv_drug_name);
        List<LabelBean> labels = item.getLabels();
        // A missing label list becomes an empty one, so TagTextView is always handed a non-null
        // list.
        if (labels == null) {
            labels = new ArrayList<>();
        }
        myTextView.setContentAndTag(item.getDrugName(), labels);

        viewHolder.setText(R.id.tv_drug_guige, item.getSpecification());
        // Price and count arrive as strings and only get a prefix. For example, price "12.5" and
        // count "2" show as "¥12.5" and "x2".
        viewHolder.setText(R.id.tv_drug_price, "¥".concat(item.getPrice()));
        viewHolder.setText(R.id.tv_drug_num, "x".concat(item.getCount()));
        // The status icon shows only when the drawback status is exactly "2". Any other value
        // hides it, which also clears the icon on a row reused from a status-"2" drug.
        viewHolder.setVisiable(R.id.iv_drug_status, item.getDrawbackStatue().equals("2") ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.item_medical;
    }
}
