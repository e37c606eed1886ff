/*
 * Binds one brand-recommendation drug row per DrugList: image, a title made from product and
 * common names (with label decoration when labels exist), maker, specification, star rating, price
 * and stock. It sets the "加入处方" button's text, background and enabled state by looking the row's
 * stock id up in the shared RecommendDrugManager list, so the button reflects drugs already added
 * elsewhere. Row and button clicks are forwarded to an AddRecommendDurg listener set through
 * setClick. Shelf status "1" or "0" then recolours the text and shows or hides the off-shelf mark
 * and supplier line. destory drops the listener and the reusable title builder.
 */
package cn.com.zenratix.www.doctor.ui.patient.recommend.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseViewHolder;
import cn.com.zenratix.www.doctor.ui.base.ListViewBaseAdapter;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugList;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.LabelBean;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.RecommendDrugManager;
import cn.com.zenratix.www.doctor.utils.TextViewHelper;
import cn.com.zenratix.www.doctor.view.RatingBar;

import java.util.List;

/**
 * 品牌推荐适配器
 */
public class PinpaiRecommendDrugAdapter extends ListViewBaseAdapter<DrugList>{
    /**
     * Receiver for row and button clicks; while null, both click handlers do nothing.
     */
    private AddRecommendDurg click;
    private final String SPACE=" ";
    /** 在架 */
    public static final String SHANG_JIA="1";
    /** 下架 */
    public static final String XIA_JIA="0";
    /**
     * Reused title buffer shared by every bindData call; it must be cleared before each row is
     * built, or earlier rows' names would run into the new title.
     */
    private StringBuilder sb;
    private boolean isRecommend=false;

    public PinpaiRecommendDrugAdapter(Context context) {
        super(context);
        sb=new StringBuilder();
    }

    public PinpaiRecommendDrugAdapter(Context context, List<DrugList> resultList) {
        super(context, resultList);
        sb=new StringBuilder();
    }

    /**
     * Clears the listener so the click lambdas already set on views can no longer reach the
     * caller, then empties and drops the title buffer.
     */
    @Override
    public void destory() {
        super.destory();
        click=null;
        deleteBuilder();
        sb=null;
    }

    /**
     * Empties the buffer in place, so the same instance is reused for every row instead of
     * allocating one per bind.
     */
    private void deleteBuilder(){
        if(sb!=null&&sb.length()>0){
            sb.delete(0,sb.length());
        }
    }


    public PinpaiRecommendDrugAdapter(Context context, boolean isUserRecommend) {
        super(context);
        sb=new StringBuilder();
    }
    @Override
    protected void bindData(int position, int viewType, BaseViewHolder holder, DrugList bean) {
        //药品图片
        holder.setImageByUrlOrFilePath(R.id.iv_drug_list_item,bean.getDrug_url(),R.drawable.comusedefault );
        //商品名称+通用名
        String proName=bean.getProduct_name();
        String commName=bean.getCommon_name();
        // Cleared first because sb still holds the previous row's title.
        deleteBuilder();
        // The space follows the product name only, so product "A" with common "B" gives "A B", and
        // common "B" alone gives "B".
        if(!TextUtils.isEmpty(proName)){
            sb.append(proName).append(SPACE);
        }
        if(!TextUtils.isEmpty(commName)){
            sb.append(commName);
        }
        TextView tvTitle=holder.getTextView(R.id.tv_drug_list_item_title);
        List<LabelBean> lbList= bean.getLabels();
        // With labels, TextViewHelper builds the styled title; with a null or empty label list the
        // plain text is set, which also clears styling left on a recycled view.
        if(lbList !=null&&lbList.size()>0){//标签
            tvTitle.setText(TextViewHelper.setLabelText(
                    context, sb.toString(), lbList, false));
        }else{
            tvTitle.setText(sb.toString());
        }
        //厂商
        holder.setText(R.id.tv_drug_list_item_factory,bean.companyName);
        //规格
        holder.setText(R.id.tv_drug_list_item_title2,bean.getSpecification());
        //推荐星级
        setHotLevel(holder,bean.getDrugStarCount());
        //价格
        holder.setText(R.id.tv_drug_list_item_price, "¥" + bean.getDrug_price());
        //加入处方
        holder.setText(R.id.tv_drug_list_item_putaway,"加入处方");


        // Same button view the holder sets text and background on; fetched once for the enable
        // calls.
        TextView textView1=holder.getTextView(R.id.tv_drug_list_item_putaway);

        //库存
        if(bean.stock_num==0){
            // With zero stock the recommend list is never checked. The button keeps the 加入处方 text
            // set above, and only its background and enabled state are reset.
            holder.setText(R.id.tv_drug_list_item_ku,"库存:"+bean.stock_num);
            textView1.setEnabled(true);
            holder.setBackground(R.id.tv_drug_list_item_putaway,R.drawable.round_bg_intransparent_out0285d0_size25);
        }else{
            // Stock above 99 is capped in the label: 120 shows "库存:99+", while 5 shows "库存:5".
            if(bean.stock_num>99){
                holder.setText(R.id.tv_drug_list_item_ku,"库存:99+");
            }else{
                holder.setText(R.id.tv_drug_list_item_ku,"库存:"+bean.stock_num);
            }

            // The shared recommend list decides whether this drug is already in the prescription,
            // comparing each entry's getDrugId with this row's getDrugstock_id.
            List<DrugList> list = RecommendDrugManager.getInstance().getRecommendList();
            if(list.size()>0){
                // Every non-matching or null entry resets the button to the add state, and a match
                // sets "已加入处方", disables it and breaks. So the button ends disabled only if some
                // entry matches, and otherwise holds the state from the last entry checked.
                for(DrugList l:list){
                    if(l!=null){
                        if(l.getDrugId().equals(bean.getDrugstock_id())){
                            holder.setText(R.id.tv_drug_list_item_putaway,"已加入处方");
                            holder.setBackground(R.id.tv_drug_list_item_putaway,R.drawable.add_bg_intransparent_out0285d0_size25);
                            holder.getTextView(R.id.tv_drug_list_item_putaway).setEnabled(false);
                            //还在当前缓存中
                            break;
                        }else{//不在缓存中
                            holder.setBackground(R.id.tv_drug_list_item_putaway,R.drawable.round_bg_intransparent_out0285d0_size25);
                            holder.getTextView(R.id.tv_drug_list_item_putaway).setEnabled(true);
                            holder.setText(R.id.tv_drug_list_item_putaway,"加入处方");
                        }
                    }else{
                        holder.setBackground(R.id.tv_drug_list_item_putaway,R.drawable.round_bg_intransparent_out0285d0_size25);
                        holder.getTextView(R.id.tv_drug_list_item_putaway).setEnabled(true);
                        holder.setText(R.id.tv_drug_list_item_putaway,"加入处方");
                    }
                }

            }else{
                textView1.setEnabled(true);
                holder.setBackground(R.id.tv_drug_list_item_putaway,R.drawable.round_bg_intransparent_out0285d0_size25);
                holder.setText(R.id.tv_drug_list_item_putaway,"加入处方");
            }
        }

        //明细
        holder.setClickListener(R.id.rl_item, view -> {
            if(click!=null){
                click.details(position,bean);
            }
        });
        //加入推荐
        holder.setClickListener(R.id.tv_drug_list_item_putaway, view -> {
            if(click!=null){
                ImageView imageView = holder.getImageView(R.id.iv_drug_list_item);
                click.addRecommend(position,bean,imageView);
            }
        });
        //处理已下架显示
        //在下架分两种状态,上家:1和下家:0
        String soldstatus = bean.getSoldstatus();
        // Only "1" and "0" change colours and visibility; any other value, null included, leaves
        // the view as it was from its previous bind.
        if(SHANG_JIA.equals(soldstatus)){
            changeStatusShang(holder);
        }else if(XIA_JIA.equals(soldstatus)){
            changeStatusXia(holder);
            holder.setText(R.id.tv_drug_list_item_supplier,""+bean.getSupplier());
        }

    }

    /**
     * 设置为上家状态
     * @param holder
     */
    private void changeStatusShang(BaseViewHolder holder){
        // Restores the normal colours and hides the off-shelf mark and supplier layout, undoing
        // changeStatusXia on a recycled view.
        TextView title=holder.getTextView(R.id.tv_drug_list_item_title);
        TextView title2=holder.getTextView(R.id.tv_drug_list_item_title2);
        TextView factory=holder.getTextView(R.id.tv_drug_list_item_factory);
        TextView tvPrice=holder.getTextView(R.id.tv_drug_list_item_price);
        title.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
        title2.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
        factory.setTextColor(ContextCompat.getColor(context,R.color.color_999999));
        tvPrice.setTextColor(ContextCompat.getColor(context,R.color.color_FF4444));
        holder.setVisibility(R.id.img_xiajia,View.GONE);
        holder.setVisibility(R.id.ll_supplier_layout,View.GONE);
    }

    /**
     * 设置为下家状态
     * @param holder
     */
    private void changeStatusXia(BaseViewHolder holder){
        // Greys all four text views and shows the off-shelf mark and supplier layout; bindData
        // fills the supplier text after this call.
        TextView title=holder.getTextView(R.id.tv_drug_list_item_title);
        TextView title2=holder.getTextView(R.id.tv_drug_list_item_title2);
        TextView factory=holder.getTextView(R.id.tv_drug_list_item_factory);
        TextView tvPrice=holder.getTextView(R.id.tv_drug_list_item_price);
        title.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
        title2.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
        factory.setTextColor(ContextCompat.getColor(context,R.color.color_999999));
        tvPrice.setTextColor(ContextCompat.getColor(context,R.color.color_999999));
        holder.setVisibility(R.id.img_xiajia,View.VISIBLE);
        holder.setVisibility(R.id.ll_supplier_layout,View.VISIBLE);
    }


    /**
     * 设置推荐星级
     * @param holder
     * @param hotlevel
     */
    private void setHotLevel(BaseViewHolder holder, String hotlevel) {
        // A string that fails to parse, null included, is caught and leaves f at 0. Example: "3.5"
        // shows 3.5 stars, while "abc", "0" or "-1" hide the bar. INVISIBLE rather than GONE keeps
        // the layout space.
        LogUtil.d(tag,"hotLevel :"+hotlevel);
        float f=0;
        try{
            f=Float.parseFloat(hotlevel);
        }catch (Exception e){}
        RatingBar rb=(RatingBar)holder.getView(R.id.rat_star);
        if(f<=0){
            rb.setVisibility(View.INVISIBLE);
        }else{
            rb.setVisibility(View.VISIBLE);
            rb.setStar(f);
        }
    }

    @Override
    protected int getItemViewId(int viewType) {
        return R.layout.item_recommend_pinpai_drug_list;
    }

    /**
     * Must be called for the row and button taps to have any effect.
     */
    public void setClick(AddRecommendDurg click) {
        this.click = click;
    }

    /**
     * addRecommend fires from the prescription button with the row image view; details fires from
     * a tap anywhere on the row.
     */
    public interface AddRecommendDurg{
        void addRecommend(int position, DrugList drugList, View view);
        void details(int position,DrugList drugList);
    }

    public boolean isStarDrug =false;

}
