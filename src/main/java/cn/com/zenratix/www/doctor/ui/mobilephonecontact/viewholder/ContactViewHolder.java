/*
 * Shared RecyclerView holder base that both contact row holders extend, adding nothing beyond the
 * item view.
 */
package cn.com.zenratix.www.doctor.ui.mobilephonecontact.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ContactViewHolder extends RecyclerView.ViewHolder {
    public ContactViewHolder(View itemView) {
        super(itemView);
    }
}
