/*
 * Binds each attribute row of a product being exchanged: the row shows the attribute type as its
 * title, and tapping the colour field opens an options picker listing that attribute's values. A
 * chosen value is written back into the row's item in the adapter's data list and shown on the
 * tapped text view. Callers can then read each attribute's chosen value from the adapter data once
 * the user has picked.
 */
package cn.com.zenratix.www.doctor.ui.user.point.adapter;

import android.view.View;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.user.point.bean.ConverGoodsBean;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.view.picker_view.OptionsPickerView;

import java.util.List;

/**
 * Description  兑换商品
 */
public class ConverGoodsAdapter extends BaseRecyclerAdapter<ConverGoodsBean.AttributeBean>{

    /**
     * Kept as a BaseActivity because the picker helper below takes this activity as its host.
     */
    private BaseActivity context;

    public ConverGoodsAdapter(BaseActivity context) {
        super(context);
        this.context = context;
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, final int position, final ConverGoodsBean.AttributeBean item) {
        // The click listener captures both position and item, so the picker always edits the row
        // that was bound here.
        holder.setText(R.id.tv_item_title, item.getAttributeType());
        holder.setClickListener(R.id.tv_convert_color, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChoosePeopleSelector(item.getAttributeValue(),item.getAttributeType(),position,holder.getTextView(R.id.tv_convert_color));
            }
        });

    }

    /**
     * Shows a picker titled with the attribute type s and, on confirmation, applies the chosen
     * index to both the data item at position and the text view passed in.
     */
    private void showChoosePeopleSelector(final List<String> attributeValue, String s, final int position, final TextView tv_convert_color) {
        CommonTools.getInstance().showPopSelectMarriage(context, attributeValue, s, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Rejects an index outside the list, such as -1 or any value at or past the list's
                // end; with three values, only 0, 1 or 2 is applied.
                if (options1>-1&&options1<attributeValue.size()) {
                    // The value is stored on the data item as well as on the view, so it is kept
                    // when the row is rebound.
                    mData.get(position).setValue(attributeValue.get(options1));
                    tv_convert_color.setText(attributeValue.get(options1));
                }
            }
        });
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_convert_good;
    }
}
