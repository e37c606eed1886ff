/*
 * Shows a list of DrugList items, each with an image, name, specification, company and count line,
 * and reports row taps to an optional listener. setList swaps in a new list and redraws every row,
 * and getItemCount treats a null list as empty. The spec and count texts are joined by getSpec in
 * one shared StringBuilder, so binding must stay on one thread.
 */
package cn.com.zenratix.www.doctor.ui.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugList;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

/**
 * 药品Adapter
 */
public class DrugAdapter extends RecyclerView.Adapter<DrugAdapter.MyHolder> {
    /**
     * Held by reference, not copied. Changes made to it elsewhere need another setList or a notify
     * call to show.
     */
    private List<DrugList> list;
    private Context context;
    private final StringBuilder mBuilder = new StringBuilder();

    private final String COUNT_PREFIX = "数量 : ";
    private final String COUNT_UNIT = "件";
    private final String EMPTY = "";
    private OnclickListener onclickListener;
    public DrugAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<DrugList> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.more_drugitem_details, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        final DrugList drugs = list.get(position);
        final String drug_url = drugs.getDrug_url();
        String drug_pack = drugs.getSpecification();
        String drug_name = drugs.getDrugstock_name();

        // recommandCount is turned into text by String.valueOf, so a count of 3 gives "3".
        String drug_count = String.valueOf(drugs.recommandCount);//商品数量

        holder.tv_moreDrug_item_count.setText(getSpec(drug_pack));
        holder.tv_moreDrug_item_name.setText(drug_name);
        holder.tv_moreDrug_item_stop.setText(drugs.companyName);
        // Joins prefix, count and unit, so "数量 : " + "3" + "件" gives "数量 : 3件".
        holder.tv_drug_count.setText(getSpec(COUNT_PREFIX,drug_count,COUNT_UNIT));
        // Glide shows the head drawable while the image loads, and caches on disk using its
        // automatic strategy.
        Glide.with(context).load(drug_url)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(R.drawable.head)
                .into(holder.tv_moreDrug_item_pic);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onclickListener!=null){
                     // Passes the position captured at bind time, which is not re-read when the
                     // tap happens.
                     onclickListener.onclick(position,drugs);
                }
            }
        });

    }
    /**
     * Clears the shared builder, then appends each element in order. A null element is appended as
     * the text null, and a call with no arguments returns the empty string.
     */
    private final String getSpec(String... elements) {
        if (elements == null||elements.length==0) {
            return EMPTY;
        }
        int len = mBuilder.length();
        if(len>0)
            mBuilder.delete(0,len);

        for (String object : elements) {
            mBuilder.append(object);
        }
        return mBuilder.toString();
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public void setOnclickListener(OnclickListener onclickListener){
        this.onclickListener = onclickListener;
    }

    /**
     * Looks up the row's views once so that later binds reuse them.
     */
    public static class MyHolder extends RecyclerView.ViewHolder {
        private final  TextView tv_moreDrug_item_count;
        private final  TextView tv_moreDrug_item_name;
        private final  TextView tv_moreDrug_item_stop;
        private final  ImageView tv_moreDrug_item_pic;
		private final  TextView tv_drug_count;

        public MyHolder(View itemView) {
            super(itemView);
            tv_moreDrug_item_count = itemView.findViewById(R.id.tv_moreDrug_item_count);
            tv_moreDrug_item_name = itemView.findViewById(R.id.tv_moreDrug_item_name);
            tv_moreDrug_item_stop = itemView.findViewById(R.id.tv_moreDrug_item_stop);
            tv_moreDrug_item_pic = itemView.findViewById(R.id.tv_moreDrug_item_pic);
			tv_drug_count = itemView.findViewById(R.id.tv_drug_count);
        }
    }

    public interface OnclickListener{
         void onclick(int position,DrugList item);
    }
}
