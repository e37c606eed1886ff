/*
 * Row holder for the full contact list: it looks up the name text and the selection marker once in
 * the constructor, then lets the binder set the name, flip the marker's selected state and attach
 * a row click listener.
 */
package cn.com.zenratix.www.doctor.ui.mobilephonecontact.viewholder;

import android.view.View;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;

public class AllContactViewHolder extends ContactViewHolder {
    private TextView tv_contact_name;
    private View view;

    public AllContactViewHolder(View itemView) {
        super(itemView);
        tv_contact_name = (TextView) itemView.findViewById(R.id.tv_contact_name);
        view = itemView.findViewById(R.id.tv_select);

    }

    public void setText(String text) {
        tv_contact_name.setText(text);
    }

    /**
     * Only the view's selected flag changes, so the look of each state comes from the view's
     * resources.
     */
    public void setSelect(boolean isSelect) {
        view.setSelected(isSelect);
    }

    public void setClick(View.OnClickListener onClickListener) {
        itemView.setOnClickListener(onClickListener);
    }
}
