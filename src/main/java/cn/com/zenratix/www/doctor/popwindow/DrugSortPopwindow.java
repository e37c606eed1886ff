/*
 * Full-width drop-down for choosing how a drug list is sorted. initPopwindowView pairs each of six
 * clickable rows with its label and check icon in ib_list, in a fixed order. click finds the row
 * whose id matches, marks it selected and clears the others, maps its list index to one of the
 * sort constants, and sends that constant with action code 10022 through transportAction.
 * setDefault marks the first row as selected again, and tapping the view_sort area dismisses the
 * popup.
 */
package cn.com.zenratix.www.doctor.popwindow;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;

import java.util.ArrayList;
import java.util.List;

public class DrugSortPopwindow extends BasePopwindow {


    /**
     * 排序方式的取值
     */
    public static final int ALL_DEFAULT = 0;
    /**
     * These values are sent to the action receiver and do not follow list positions; the mapping
     * from index to value lives in click.
     */
    public static final int TIME_DOWN = 1;
    public static final int SALES_DOWN = 2;
    public static final int SALES_UP = 3;
    public static final int PRICE_DOWN = 4;
    public static final int PRICE_UP = 5;

    /**
     * Rows are kept in the order initPopwindowView adds them. click and setDefault go by position,
     * so reordering the adds changes which constant each row sends. The field is null after
     * destroy.
     */
    private List<ItemBean> ib_list;


    public DrugSortPopwindow(Activity context) {
        super(context);
    }

    @Override
    protected PopupWindow createPop(View popview) {
        //该popwindow占满屏幕宽度
        return new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void initDataBeforeShow() {

    }

    @Override
    protected void initPopwindowData() {

    }

    @Override
    protected void initPopwindowView() {
        // The list is rebuilt here, so each view setup starts from an empty list.
        ib_list=new ArrayList<>();

        LinearLayout ll_drug_sort_default=(LinearLayout)findViewById(R.id.ll_drug_sort_default);
        LinearLayout ll_drug_sort_price_up=(LinearLayout)findViewById(R.id.ll_drug_sort_price_up);
        LinearLayout ll_drug_sort_price_down=(LinearLayout)findViewById(R.id.ll_drug_sort_price_down);
        LinearLayout ll_drug_sort_sales_up=(LinearLayout)findViewById(R.id.ll_drug_sort_sales_up);
        LinearLayout ll_drug_sort_sales_down=(LinearLayout)findViewById(R.id.ll_drug_sort_sales_down);
        LinearLayout ll_drug_sort_time_down=(LinearLayout)findViewById(R.id.ll_drug_sort_time_down);


        addClickListener(ll_drug_sort_default);
        addClickListener(ll_drug_sort_price_up);
        addClickListener(ll_drug_sort_price_down);
        addClickListener(ll_drug_sort_sales_up);
        addClickListener(ll_drug_sort_sales_down);
        addClickListener(ll_drug_sort_time_down);

        TextView tv_drug_sort_default=(TextView)findViewById(R.id.tv_drug_sort_default);
        TextView tv_drug_sort_price_up=(TextView)findViewById(R.id.tv_drug_sort_price_up);
        TextView tv_drug_sort_price_down=(TextView)findViewById(R.id.tv_drug_sort_price_down);
        TextView tv_drug_sort_sales_up=(TextView)findViewById(R.id.tv_drug_sort_sales_up);
        TextView tv_drug_sort_sales_down=(TextView)findViewById(R.id.tv_drug_sort_sales_down);
        TextView tv_drug_sort_time_down=(TextView)findViewById(R.id.tv_drug_sort_time_down);


        ImageView iv_drug_list_sort_default=(ImageView)findViewById(R.id.iv_drug_list_sort_default);
        ImageView iv_drug_list_sort_price_up=(ImageView)findViewById(R.id.iv_drug_list_sort_price_up);
        ImageView iv_drug_list_sort_price_down=(ImageView)findViewById(R.id.iv_drug_list_sort_price_down);
        ImageView iv_drug_list_sort_sales_up=(ImageView)findViewById(R.id.iv_drug_list_sort_sales_up);
        ImageView iv_drug_list_sort_sales_down=(ImageView)findViewById(R.id.iv_drug_list_sort_sales_down);
        ImageView iv_drug_list_sort_time_down=(ImageView)findViewById(R.id.iv_drug_list_sort_time_down);

        // Six entries, from index 0 (default) to index 5 (time_down); this order is what the
        // switch in click decodes.
        ItemBean ib1=new ItemBean(ll_drug_sort_default,iv_drug_list_sort_default,tv_drug_sort_default);
        ItemBean ib2=new ItemBean(ll_drug_sort_price_up,iv_drug_list_sort_price_up,tv_drug_sort_price_up);
        ItemBean ib3=new ItemBean(ll_drug_sort_price_down,iv_drug_list_sort_price_down,tv_drug_sort_price_down);
        ItemBean ib4=new ItemBean(ll_drug_sort_sales_up,iv_drug_list_sort_sales_up,tv_drug_sort_sales_up);
        ItemBean ib5=new ItemBean(ll_drug_sort_sales_down,iv_drug_list_sort_sales_down,tv_drug_sort_sales_down);
        ItemBean ib6=new ItemBean(ll_drug_sort_time_down,iv_drug_list_sort_time_down,tv_drug_sort_time_down);
        ib_list.add(ib1);
        ib_list.add(ib2);
        ib_list.add(ib3);
        ib_list.add(ib4);
        ib_list.add(ib5);
        ib_list.add(ib6);

        // Attached directly instead of routed through click, so tapping this area closes the popup
        // without sending a sort.
        findViewById(R.id.view_sort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPop();
            }
        });
    }

    /**
     * Compares the loop index with ALL_DEFAULT (0), so only the first row is marked selected;
     * nothing is sent.
     */
    public void setDefault(){
                for (int i=0;i<ib_list.size();i++)
                {
                    ItemBean ib=ib_list.get(i);
                    if(i==ALL_DEFAULT)
                        ib.setSelect();
                    else
                        ib.setDefault();
                }
    }
    /**
     * Example: a tap on ll_drug_sort_time_down (index 5) selects that row, clears rows 0 to 4 and
     * sends TIME_DOWN (1) with code 10022. An id that matches no row clears every row and still
     * sends ALL_DEFAULT. The popup is not dismissed here.
     */
    @Override
    protected void click(int id) {
        // Starts at ALL_DEFAULT so that an id matching no row still sends a defined value.
        int par1 = ALL_DEFAULT;
        for (int i = 0; i <ib_list.size() ; i++) {
            ItemBean ib=ib_list.get(i);
            if(ib.getLLId()==id)
            {
                ib.setSelect();
                // 列表下标对应的排序方式
                switch (i)
                {
                    case 0:
                        par1=ALL_DEFAULT;
                        break;
                    case 1:
                        par1=PRICE_DOWN;
                        break;
                    case 2:
                        par1=PRICE_UP;
                        break;
                    case 3:
                        par1=SALES_DOWN;
                        break;
                    case 4:
                        par1=SALES_UP;
                        break;
                    case 5:
                        par1=TIME_DOWN;
                        break;
                }
            }
            else
            {
                ib.setDefault();
            }
        }
        transportAction(10022, par1);
    }

    /**
     * Drops ib_list after the base cleanup, so setDefault and click must not run after destroy.
     */
    @Override
    public void destroy() {
        super.destroy();

        ib_list=null;
    }

    @Override
    protected int getPopwindowViewId() {
        return R.layout.drug_sort;
    }

    /**
     * Holds one row's container, check icon and label. A row counts as selected when its label's
     * selected flag is set and its icon is visible.
     */
    private static class ItemBean{
        public LinearLayout ll;
        public ImageView iv;
        public TextView tv;
        public ItemBean(LinearLayout ll, ImageView iv, TextView tv) {
            this.ll = ll;
            this.iv = iv;
            this.tv = tv;
        }

        /**
         * click compares this container id with the tapped id.
         */
        public int getLLId(){
            return ll.getId();
        }

        public void setSelect(){
            tv.setSelected(true);
            iv.setVisibility(View.VISIBLE);
        }
        /**
         * INVISIBLE rather than GONE keeps the icon's space, so the rows do not shift when the
         * selection moves.
         */
        public void setDefault(){
            tv.setSelected(false);
            iv.setVisibility(View.INVISIBLE);
        }
    }
}
