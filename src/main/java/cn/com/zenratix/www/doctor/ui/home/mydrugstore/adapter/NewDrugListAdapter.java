/*
 * Binds a list of drug items to rows that show an image, a name built from product and common
 * names with optional labels, maker, specification, price, a star rating and a stock count. A flag
 * set through setType picks the row mode: compose mode shows an add-to-prescription button checked
 * against RecommendDrugManager's list, and the other mode shows the common-library button plus
 * either a remove button (isStarDrug) or a shelf-status button. Taps go to the DurgClick callback,
 * and the caller then updates rows through the changeItem, removeItem and removeAll methods. Each
 * of these calls notifyDataSetChanged so rows rebind from the shared mList.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugList;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.LabelBean;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.RecommendDrugManager;
import cn.com.zenratix.www.doctor.utils.TextViewHelper;
import cn.com.zenratix.www.doctor.utils.ToastUtils;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;
import cn.com.zenratix.www.doctor.view.RatingBar;
import cn.com.zenratix.www.doctor.view.customsidebar.SideBarAdapter;

import java.util.List;

/**
 * 商品列表适配器
 */
public class NewDrugListAdapter extends SideBarAdapter<BaseRecyclerViewHolder> {

	private static final String tag = "NewDrugListAdapter";
	private Context mContext;
	private List<DrugList> mList;
	/**
	 * Receives every row tap; each listener checks it for null, so taps before setClick or after
	 * destory do nothing.
	 */
	private DurgClick click;

	/**
	 * Sold-status values compared with getSoldstatus(): "1" gets the on-shelf styling and "0" gets
	 * the greyed, off-shelf styling with the supplier shown.
	 */
	public static final String XIA_JIA = "0";
	public static final String SHANG_JIA = "1";

	public static final String ADD_COMMON = "1";//已添加到常用商品库
	public static final String NO_COMMON = "0";//未添加到常用商品库
	/**
	 * 是否 是我的星选商品
	 */
	public boolean isStarDrug;

	/**
	 * One builder shared by all binds for the title text; deleteBuilder empties it at the start of
	 * each bind so names from an earlier row never leak in.
	 */
	private StringBuilder sb = new StringBuilder();
	private final String SPACE = " ";
	/**
	 * Set only by setType; when true, rows show the prescription button instead of the
	 * common-library and shelf buttons.
	 */
	private boolean mIsComPose = false;

	public NewDrugListAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	/**
	 * 重置数据
	 *
	 * @param list
	 */
	public void setDrugList(List<DrugList> list) {
		// Keeps the caller's list object itself, so addDrugList, removeItem and removeAll later
		// change that same list.
		mList = list;
		notifyDataSetChanged();
	}

	/**
	 * 追加数据
	 *
	 * @param list
	 */
	public void addDrugList(List<DrugList> list) {
		// Needs setDrugList to run first, because mList starts null.
		mList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty, so the view can be shown before any data arrives.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new BaseRecyclerViewHolder(mContext, LayoutInflater.from(mContext).inflate(R.layout.drug_list_item, parent, false));
	}

	@Override
	public void onBindViewHolder(BaseRecyclerViewHolder holder, final int position) {
		//设置图片
		String imgUrl = mList.get(position).getDrug_url();
		// Loads the item's image URL, with comusedefault as the placeholder drawable.
		ImageLoaderManager.getInstance().load(mContext, imgUrl, holder.getImageView(R.id.iv_drug_list_item), R.drawable.comusedefault);

		String proName = mList.get(position).getProduct_name();
		String comName = mList.get(position).getCommon_name();
		//清空
		deleteBuilder();
		// Builds the title as product name, a space, then common name, so "A" and "B" give "A B".
		// An empty common name leaves "A " with the trailing space, and an empty product name
		// gives just the common name.
		if (!TextUtils.isEmpty(proName)) {
			sb.append(proName).append(SPACE);
		}
		if (!TextUtils.isEmpty(comName)) {
			sb.append(comName);
		}

		//set 名称
		DrugList drugList = mList.get(position);
		TextView tvTitle = holder.getTextView(R.id.tv_drug_list_item_title);
		List<LabelBean> label = drugList.getLabels();
		// With one or more labels, the built name and the labels go through TextViewHelper;
		// otherwise the plain name is set.
		if (label != null && label.size() > 0) {
			//设置标签
			tvTitle.setText(TextViewHelper.setLabelText(mContext, sb.toString(), label, false));
		} else {
			tvTitle.setText(sb.toString());
		}

		//set 厂家
		holder.setText(R.id.tv_drug_list_item_factory, mList.get(position).companyName);

		holder.setText(R.id.tv_drug_list_item_title2, "".concat(mList.get(position).getSpecification()));

		//set 价格
		holder.setText(R.id.tv_drug_list_item_price, "\u00A5 " + mList.get(position).getDrug_price());

		//set星级
		setHotLevel(holder, mList.get(position).getDrugStarCount());
		// Captured as final so the shelf click listener below can read the status from bind time.
		final String soldstatus = mList.get(position).getSoldstatus();
		final String common_status = mList.get(position).getCommon_status();

		TextView tvKu = holder.getTextView(R.id.tv_drug_list_item_ku);
		// Zero shows "库存:0" and also sets the common button's add-style background; the
		// common-status step just below overrides that when the status is "0" or "1". Counts above
		// 99 show as "99+".
		if (mList.get(position).stock_num == 0) {
			tvKu.setText("库存:" + mList.get(position).stock_num);
			holder.setBackground(R.id.tv_drug_list_item_add_common, R.drawable
					.add_bg_intransparent_out0285d0_size25);
		} else if (mList.get(position).stock_num > 99) {
			tvKu.setText("库存:99+");
		} else {
			tvKu.setText("库存:" + mList.get(position).stock_num);
		}


		// A status other than "0" or "1" leaves the common button as the holder last had it.
		if (ADD_COMMON.equals(common_status)) {
			changeStatusAddCommon(holder);
		} else if (NO_COMMON.equals(common_status)) {
			changeStatusNoCommon(holder);
		}

		// Compose mode: the button shows as added and is disabled when any recommended drug's id
		// equals this row's drugstock id. Otherwise it shows "加入处方" and stays enabled.
		if (mIsComPose) {
			holder.setVisibility(R.id.tv_drug_list_item_add_compose, View.VISIBLE);
			List<DrugList> recommendList = RecommendDrugManager.getInstance().getRecommendList();
			// Each non-matching or null entry resets the button to the enabled state, and a match
			// breaks the loop. So the first match wins, and without a match the last entry leaves
			// it enabled.
			if (recommendList.size() != 0) {
				for (DrugList mrl : recommendList) {
					if (mrl != null) {
						if (mrl.getDrugId().equals(mList.get(position).getDrugstock_id())) {
							//该药品已经在处方列表中
							holder.setText(R.id.tv_drug_list_item_add_compose, "已加入处方");
							holder.setBackground(R.id.tv_drug_list_item_add_compose, R.drawable
									.add_bg_intransparent_out0285d0_size25);
							holder.getTextView(R.id.tv_drug_list_item_add_compose).setEnabled(false);
							break;
						}
						holder.setBackground(R.id.tv_drug_list_item_add_compose, R.drawable
								.round_bg_intransparent_out0285d0_size25);
						holder.getTextView(R.id.tv_drug_list_item_add_compose).setEnabled(true);
						holder.setText(R.id.tv_drug_list_item_add_compose, "加入处方");
					} else {
						holder.setBackground(R.id.tv_drug_list_item_add_compose, R.drawable
								.round_bg_intransparent_out0285d0_size25);
						holder.getTextView(R.id.tv_drug_list_item_add_compose).setEnabled(true);
						holder.setText(R.id.tv_drug_list_item_add_compose, "加入处方");
					}
				}
			} else {
				holder.setBackground(R.id.tv_drug_list_item_add_compose, R.drawable
						.round_bg_intransparent_out0285d0_size25);
				holder.getTextView(R.id.tv_drug_list_item_add_compose).setEnabled(true);
				holder.setText(R.id.tv_drug_list_item_add_compose, "加入处方");
			}
			holder.setVisibility(R.id.tv_drug_list_item_add_common, View.GONE);
			holder.setClickListener(R.id.tv_drug_list_item_add_compose, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tap passes the position captured at bind time and reads the item from
					// mList at tap time.
					if (click != null)
						click.addCompose(position, mList.get(position));
				}
			});
		} else {
			holder.setVisibility(R.id.tv_drug_list_item_add_common, View.VISIBLE);
			holder.setVisibility(R.id.tv_drug_list_item_add_compose, View.GONE);
			holder.setClickListener(R.id.tv_drug_list_item_add_common, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (click != null) {
						if (NO_COMMON.equals(common_status)) {
							click.common(position, mList.get(position));
						} else {
							ToastUtils.getInstance().centreTextToastShort(mContext, R.string.have_added_common);
						}
					}
				}
			});
			// In star mode the shelf button becomes a remove button and the supplier block is
			// hidden, so soldstatus styling is skipped.
			if (isStarDrug) {
				holder.setText(R.id.tv_drug_list_item_putaway, mContext.getString(R.string.remove));
				holder.setClickListener(R.id.tv_drug_list_item_putaway, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (click != null) {
							click.removeStarDrug(position, mList.get(position));
						}
					}
				});
				holder.setVisibility(R.id.ll_supplier_layout, View.GONE);
			} else {
				//改变上架状态
				if (SHANG_JIA.equals(soldstatus)) {
					changeStatusShang(holder);
				} else if (XIA_JIA.equals(soldstatus)) {
					changeStatusXia(holder);
					holder.setText(R.id.tv_drug_list_item_supplier, mList.get(position)
							.getSupplier() + "");
				}
				// Sends isShang as whether the bind-time status was "1". Calling soldstatus.equals
				// throws if getSoldstatus() returned null.
				holder.setClickListener(R.id.tv_drug_list_item_putaway, new View.OnClickListener
						() {
					@Override
					public void onClick(View v) {
						if (click != null) {
							click.jia(position, mList.get(position), soldstatus.equals
									(SHANG_JIA));
						}
					}
				});
			}
		}
		// The whole row opens details in every mode.
		holder.setClickListener(R.id.rl_drug_item, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (click != null) {
					click.details(position, mList.get(position));
				}
			}
		});
	}


	/**
	 * 设置热度
	 *
	 * @param holder
	 * @param hotLevel
	 */
	private void setHotLevel(BaseRecyclerViewHolder holder, final String hotLevel) {
		LogUtil.d(tag, "hotLevel :" + hotLevel);
		// A null or non-numeric value makes parseFloat throw, and star falls back to 0. For
		// example, "3.5" shows 3.5 stars, while "abc" or "0" hides the bar.
		float star;
		try {
			star = Float.parseFloat(hotLevel);
		} catch (Exception e) {
			star = 0;
		}

		RatingBar ratRec = (RatingBar) holder.getView(R.id.rat_star);
		if (star <= 0) {
			// INVISIBLE rather than GONE keeps the bar's space, so the row layout does not shift
			// between rated and unrated items.
			ratRec.setVisibility(View.INVISIBLE);
		} else {
			ratRec.setVisibility(View.VISIBLE);
			ratRec.setStar(star);
		}
	}

	/**
	 * 改变商品上架状态
	 *
	 * @param holder
	 */
	private void changeStatusShang(BaseRecyclerViewHolder holder) {
		//点击下架
		TextView tvPut = holder.getTextView(R.id.tv_drug_list_item_putaway);
		// On-shelf style: red button labelled with R.string.xia, dark title text, red price, and
		// the off-shelf icon and supplier block hidden.
		tvPut.setBackgroundResource(R.drawable.bg_drug_item_red_460);
		tvPut.setText(mContext.getString(R.string.xia));

		TextView name = holder.getTextView(R.id.tv_drug_list_item_title);
		TextView specification = holder.getTextView(R.id.tv_drug_list_item_title2);
		TextView company = holder.getTextView(R.id.tv_drug_list_item_factory);
		TextView price = holder.getTextView(R.id.tv_drug_list_item_price);
		//设置字体颜色
		name.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
		specification.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
		company.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
		price.setTextColor(ContextCompat.getColor(mContext, R.color.color_FF4444));

		//上架隐藏icon
		holder.setVisibility(R.id.img_xiajia, View.GONE);
		//隐藏供应商
		holder.setVisibility(R.id.ll_supplier_layout, View.GONE);
	}

	/**
	 * 改变到商品下架状态
	 *
	 * @param holder
	 */
	private void changeStatusXia(BaseRecyclerViewHolder holder) {
		//点击上架
		TextView tvPut = holder.getTextView(R.id.tv_drug_list_item_putaway);
		// Off-shelf style: button labelled with R.string.shang, all texts grey, and the off-shelf
		// icon and supplier block shown. The supplier text itself is set by the caller in
		// onBindViewHolder.
		tvPut.setBackgroundResource(R.drawable.bg_drug_item_zhu_460);
		tvPut.setText(mContext.getString(R.string.shang));

		TextView name = holder.getTextView(R.id.tv_drug_list_item_title);
		TextView specification = holder.getTextView(R.id.tv_drug_list_item_title2);
		TextView company = holder.getTextView(R.id.tv_drug_list_item_factory);
		TextView price = holder.getTextView(R.id.tv_drug_list_item_price);
		//设置字体颜色
		name.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
		specification.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
		company.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
		price.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));

		//下架显示icon
		holder.setVisibility(R.id.img_xiajia, View.VISIBLE);
		//显示供应商
		holder.setVisibility(R.id.ll_supplier_layout, View.VISIBLE);
	}

	/**
	 * 改变到已添加到常用商品库状态
	 *
	 * @param holder
	 */
	private void changeStatusAddCommon(BaseRecyclerViewHolder holder) {
		holder.setText(R.id.tv_drug_list_item_add_common, mContext.getString(R.string.have_added_common));
		holder.setBackground(R.id.tv_drug_list_item_add_common, R.drawable
				.add_bg_intransparent_out0285d0_size25);
	}

	/**
	 * 改变到加入到常用商品库状态
	 *
	 * @param holder
	 */
	private void changeStatusNoCommon(BaseRecyclerViewHolder holder) {
		holder.setText(R.id.tv_drug_list_item_add_common, mContext.getString(R.string.add_common_drug));

		holder.setBackground(R.id.tv_drug_list_item_add_common, R.drawable
				.round_bg_intransparent_out0285d0_size25);
	}


	/**
	 * 改变上下架状态
	 *
	 * @param position
	 * @return true是上架，false是下架
	 */
	public boolean changeItemStatus(int position) {
		// Toggles the stored status: "0" becomes "1" and returns true. Any other value, including
		// null, becomes "0" and returns false.
		DrugList list = mList.get(position);
		boolean isShang;
		if (XIA_JIA.equals(list.getSoldstatus())) {
			list.setSoldstatus(SHANG_JIA);
			isShang = true;
		} else {
			list.setSoldstatus(XIA_JIA);
			isShang = false;
		}
		notifyDataSetChanged();
		return isShang;
	}

	/**
	 * 改变为商品为已添加到常用商品库状态
	 *
	 * @param position
	 */
	public void changeItemCommon(int position) {
		// Marks the item as added to the common library, so the rebind shows the added text and
		// disables nothing else.
		DrugList list = mList.get(position);
		list.setCommon_status(ADD_COMMON);
		notifyDataSetChanged();
	}

	/**
	 * 获取指定上下架状态的单品id
	 *
	 * @param isXiajia 是否为下架的商品
	 * @return
	 */
	public String getIds(boolean isXiajia) {
		// Joins with commas the drugstock ids whose status matches, then drops the final comma.
		// For example, statuses "1","0","1" with ids a,b,c and isXiajia false give "a,c"; no match
		// gives "".
		String type = isXiajia ? XIA_JIA : SHANG_JIA;
		StringBuilder sb = new StringBuilder();
		for (DrugList obj : mList) {
			if (type.equals(obj.getSoldstatus())) {
				sb.append(obj.getDrugstock_id()).append(",");
			}
		}
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	/**
	 * 删除单品
	 *
	 * @param index
	 * @return
	 */
	public boolean removeItem(int index) {
		// Returns true when this removal left the list empty, so the caller can switch to an empty
		// view.
		mList.remove(index);
		notifyDataSetChanged();
		return mList.isEmpty();
	}

	/**
	 * 删除所有
	 */
	public void removeAll() {
		mList.clear();
		notifyDataSetChanged();
	}

	@Override
	public void destory() {
		// Drops the callback and the shared builder; binding again afterwards would reach the null
		// sb.
		super.destory();
		click = null;
		deleteBuilder();
		sb = null;
	}

	private void deleteBuilder() {
		// Clears in place so the same builder object is reused across binds.
		if (sb != null && sb.length() > 0) {
			sb.delete(0, sb.length());
		}
	}

	/**
	 * 接口
	 */
	public interface DurgClick {
		/**
		 * isShang is true when the row was on-shelf ("1") at bind time.
		 */
		void jia(int position, DrugList list, boolean isShang);

		void common(int position, DrugList list);

		void details(int position, DrugList list);

		void addCompose(int position, DrugList list);

		void removeStarDrug(int position, DrugList list);
	}

	/**
	 * @param click
	 */
	public void setClick(DurgClick click) {
		this.click = click;
	}

	/**
	 * 设置 是不是 开药站 的  添加 按钮显示
	 *
	 * @param isDrugstore
	 */
	public void setType(boolean isDrugstore) {
		// Takes effect on the next bind, so call it before data is set or follow it with a
		// refresh.
		mIsComPose = isDrugstore;
	}
}
