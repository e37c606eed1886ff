/*
 * Renders the editable version of the report rows. Each AllRoundBaogaoBean's type code selects
 * both its layout and how bindData fills it. Text-edit rows write each change straight back into
 * the bean through a text watcher, so the bean list itself holds the form's state. Choice, time
 * and add-photo rows instead call out through the single OnImageClickListener with the row
 * position, which leaves the host to pick a value, update the bean and refresh the row. The public
 * type constants are also used by AllroundBaogaoDetailAdapter.
 */
package cn.com.zenratix.www.doctor.ui.patient.growthportfolio.adapter;

import android.app.Activity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.base.baseadapter.TextWatchAdapter;
import cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model.AllRoundBaogaoBean;

import java.util.List;

public class AllroundBaogaoEditAdapter extends BaseRecyclerAdapter<AllRoundBaogaoBean> {

    private Activity activity;

    /**
     * Type codes stored in each bean and mapped to layouts in getItemLayoutId. Changing a value
     * changes how both report adapters interpret existing rows.
     */
    public static final int HEADER = 0;
    public static final int TITLE = 1;
    public static final int KEY_VALUE = 2;
    public static final int PHOTO = 3;
    public static final int KEY_VALUE_EDIT = 4;//文字编辑
    public static final int KEY_VALUE_CHOICE = 5;//选择
    public static final int KEY_VALUE_CHOICE_TIME = 6;//时间选择

    public AllroundBaogaoEditAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        // Using the bean's code as the view type means a holder is only recycled for another row
        // of the same kind, so each branch can rely on its layout's views.
        return mData.get(position).getType();
    }

    @Override
    public void bindData(BaseRecyclerViewHolder baseHolder, int position, AllRoundBaogaoBean rowsBean) {
        switch (getItemViewType(position)) {
            case HEADER:
                baseHolder.setText(R.id.tv_patient_name, rowsBean.getPatientName());
                baseHolder.setText(R.id.tv_baby_name, rowsBean.getBabyName());
                baseHolder.setText(R.id.tv_baby_age, rowsBean.getBabyAge());
                break;
            case TITLE:
                baseHolder.setText(R.id.tv_title, rowsBean.getTitle());
                break;
            case KEY_VALUE:
                baseHolder.setVisibility(R.id.tv_xing, rowsBean.isMust() ? View.VISIBLE : View.INVISIBLE);
                baseHolder.setText(R.id.tv_name, rowsBean.getName());
                baseHolder.setText(R.id.tv_value,rowsBean.getValue());
                break;
            case KEY_VALUE_EDIT:
                baseHolder.setText(R.id.tv_name, rowsBean.getName());
                baseHolder.setVisibility(R.id.tv_xing, rowsBean.isMust() ? View.VISIBLE : View.INVISIBLE);// 是否必填
                // The edit layout must have an EditText with id tv_value; this branch configures
                // it directly rather than through setText.
                EditText contentEt = baseHolder.getEditText(R.id.tv_value);
                // Input type and maximum length come from the bean; for example, a length of 3
                // limits input to 3 characters. Both are reapplied on every bind because the
                // holder may last have shown a different row.
                contentEt.setInputType(rowsBean.getInputType());
                contentEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(rowsBean.getLength())});
                // The watcher captures this row's bean, so each keystroke is stored as the row's
                // value immediately and no separate save step is needed.
                TextWatchAdapter adapter = new TextWatchAdapter() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        super.afterTextChanged(s);
                        String value = s.toString();
                        rowsBean.setValue(value);
                    }
                };
                // The same EditText is reused across rows, so the watcher from the previous bind,
                // which is kept in the tag, is removed first. Without this, typing would also
                // overwrite the earlier row's bean.
                if (contentEt.getTag() instanceof TextWatchAdapter) {
                    contentEt.removeTextChangedListener((TextWatchAdapter) contentEt.getTag());
                }
                // The text is set before the new watcher is attached, so filling the field does
                // not fire afterTextChanged and write the value back.
                contentEt.setText(rowsBean.getValue());
                contentEt.addTextChangedListener(adapter);
                // Keeping the watcher in the tag lets the next bind of this holder find it and
                // remove it.
                contentEt.setTag(adapter);
                break;
            case KEY_VALUE_CHOICE:
                // Only the row whose name equals this literal depends on isBoy; when isBoy is
                // false, its content area and divider are hidden. Other rows are set to VISIBLE
                // explicitly so that recycled holders do not stay hidden.
                if (!TextUtils.isEmpty(rowsBean.getName()) && rowsBean.getName().equals("男性生殖器")) {
                    baseHolder.setVisibility(R.id.ll_content, rowsBean.isBoy() ? View.VISIBLE : View.GONE);
                    baseHolder.setVisibility(R.id.item_root_view_line, rowsBean.isBoy() ? View.VISIBLE : View.GONE);
                } else {
                    baseHolder.setVisibility(R.id.ll_content, View.VISIBLE);
                    baseHolder.setVisibility(R.id.item_root_view_line, View.VISIBLE);
                }
                baseHolder.setVisibility(R.id.tv_xing, rowsBean.isMust() ? View.VISIBLE : View.INVISIBLE);
                baseHolder.setText(R.id.tv_name, rowsBean.getName());
                baseHolder.getTextView(R.id.tv_value).setText(rowsBean.getValue());
                // Only the position is reported; the host picks a value, stores it in the bean and
                // refreshes the row. The lambda reads the listener field when clicked, so the
                // listener may be set after binding.
                baseHolder.setClickListener(R.id.ll_content, v -> {
                    if (onImageClickListener != null)
                        onImageClickListener.onChoiceClick(position);
                });
                break;
            case KEY_VALUE_CHOICE_TIME:
                baseHolder.setVisibility(R.id.tv_xing, rowsBean.isMust() ? View.VISIBLE : View.INVISIBLE);
                baseHolder.setText(R.id.tv_name, rowsBean.getName());
                baseHolder.getTextView(R.id.tv_value).setText(rowsBean.getValue());
                // Follows the plain choice row, but reports through onChoiceTimeClick so the host
                // can show a time picker.
                baseHolder.setClickListener(R.id.ll_content, v -> {
                    if (onImageClickListener != null)
                        onImageClickListener.onChoiceTimeClick(position);
                });
                break;
            case PHOTO:
                RecyclerView recyclerView = (RecyclerView) baseHolder.getView(R.id.recycler);
                // Editable grid with maxSize 9. Deleting is handled inside GPhotoAdapter, which
                // changes its own data list and then calls the empty onDeletePhoto here.
                GPhotoAdapter gPhotoAdapter = new GPhotoAdapter(activity, true, 9);
                recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4, GridLayoutManager.VERTICAL, false));
                recyclerView.setAdapter(gPhotoAdapter);
                gPhotoAdapter.setmData(rowsBean.getImages());
                gPhotoAdapter.setOnImageClickListener(new GPhotoAdapter.OnImageClickListener() {
                    @Override
                    public void onDeletePhoto(int position) {

                    }

                    @Override
                    public void onAddPhoto() {
                        // Passes the bean and the row's adapter position so the host can add
                        // picked images to this row and refresh it.
                        if (onImageClickListener != null)
                            onImageClickListener.onAddPhoto(rowsBean, position);
                    }

                    @Override
                    public void onShowPhoto(int position) {
                        if (onImageClickListener != null)
                            onImageClickListener.onImageClick(rowsBean.getImages(), position);

                    }
                });
                break;

        }
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // The edit and choice kinds have their own layouts, time choice reuses the choice layout,
        // and any unknown code falls to the photo layout.
        if (viewType == HEADER) {
            return R.layout.item_baogao_headview;
        } else if (viewType == TITLE) {
            return R.layout.item_baogao_title;
        } else if (viewType == KEY_VALUE) {
            return R.layout.item_baogao_keyvalue;
        } else if (viewType == KEY_VALUE_CHOICE) {
            return R.layout.item_baogao_keyvalue_choice;
        } else if (viewType == KEY_VALUE_EDIT) {
            return R.layout.item_baogao_keyvalue_et;
        } else if (viewType == KEY_VALUE_CHOICE_TIME) {
            return R.layout.item_baogao_keyvalue_choice;
        } else {
            return R.layout.item_baogao_photo;
        }
    }

    /**
     * Optional. Every call site checks it for null, so events are dropped while it is unset.
     */
    OnImageClickListener onImageClickListener;

    /**
     * Implemented by the screen that hosts the form. onAddPhoto, onChoiceClick and
     * onChoiceTimeClick receive the row's adapter position, while onImageClick receives an index
     * into that row's image list.
     */
    public interface OnImageClickListener {
        void onImageClick(List<String> data, int position);

        void onAddPhoto(AllRoundBaogaoBean bean, int position);

        void onChoiceClick(int position);

        void onChoiceTimeClick(int position);

    }

    /**
     * May be called before or after binding, because every click handler reads the field at the
     * moment of the click.
     */
    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }
}
