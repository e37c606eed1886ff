/*
 * Backs the screen that fills in or edits an inquiry table before it is sent, as one RecyclerView
 * list with the table title at position 0. The Table given to setSendTable decides the mode. For
 * type "collect" the list has no add-button row, question types "0" and "1" get their own layouts,
 * and question rows show an index with a delete button. Otherwise the list behaves like the form
 * editor, with a trailing null add row and a more button on each question. setSendTable must come
 * before setmData and before any row is bound or added, since these paths can read mTable. Options
 * of choice questions are edited in a nested list, and showDeleteIndex keeps delete mode on one
 * question at a time and is shifted when rows are deleted.
 */
package cn.com.zenratix.www.doctor.ui.patient.inquirytable.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.base.EditTextViewHolder;
import cn.com.zenratix.www.doctor.ui.patient.inquirytable.bean.Table;
import cn.com.zenratix.www.doctor.ui.patient.inquirytable.bean.TableItemQuestion;
import cn.com.zenratix.www.doctor.ui.patient.inquirytable.bean.TableQuestion;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SendInquiryTableAdapter extends BaseRecyclerAdapter<TableQuestion> {
    /**
     * View type for a type "0" question in collect mode; getItemLayoutId gives it the
     * send_table_nomorl layout.
     */
    private final int NOMORL = 12;
    /**
     * Same codes as question types "0" to "3" when not in collect mode.
     */
    private final int ITEM_0 = 0;
    /**
     * View type for a type "1" question in collect mode, with its own layout.
     */
    private final int ITEM_11 = 11;
    private final int ITEM_1 = 1;
    private final int ITEM_2 = 2;
    private final int ITEM_3 = 3;
    /**
     * View type for the null add row and for unknown question types.
     */
    private final int ADD_ITEM = 10;
    private OnItemTypeClickListener listener;
    /**
     * Position of the question whose options are in delete mode, or -1 when none.
     */
    private int showDeleteIndex = -1;
    /**
     * Table being sent; its type selects collect mode and its titles fill the title row in
     * setmData.
     */
    private Table mTable;
    /**
     * Edit field of the most recently bound row of view type ITEM_0 or NOMORL; getTitleName reads
     * it.
     */
    private EditText et_title;

    public SendInquiryTableAdapter(Context context) {
        super(context);

    }

    @Override
    public int getItemViewType(int position) {
        TableQuestion question = mData.get(position);

        if (question != null) {
            // Only types "0" and "1" depend on the mode; choice types use the same layouts in both
            // modes.
            switch (question.getQuestionType()) {
                case "0":
                    if (mTable.getType().equals("collect")) {
                        return NOMORL;
                    }
                    return ITEM_0;
                case "1":
                    if (mTable.getType().equals("collect")) {

                        return ITEM_11;
                    }
                    return ITEM_1;
                case "2":
                    return ITEM_2;
                case "3":
                    return ITEM_3;
                default:
                    break;

            }
        }
        return ADD_ITEM;
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(getItemLayoutId(viewType), parent, false);
        return new EditTextViewHolder(mContext, itemView, 100);
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, int position, TableQuestion item) {
        // The null add row exists only outside collect mode, because setmData appends it only
        // then.
        if (item == null) {
            holder.setClickListener(R.id.tv_add_question, view -> addClick(position, "1"));
            holder.setClickListener(R.id.tv_add_choice, view -> addClick(position, "2"));
            holder.setClickListener(R.id.tv_add_more_choice, view -> addClick(position, "3"));
            return;
        }
        if (holder instanceof EditTextViewHolder) {
            ((EditTextViewHolder) holder).setData(item);
        }
        // Row 0 is the title row and gets a fixed prompt in both modes.
        if (position == 0) {
            holder.setText(R.id.tv_title, "请输入标题");
        } else {
            // Collect rows show a bare index and a delete button instead of the "n." label and
            // more button.
            if (mTable.getType().equals("collect")) {
                holder.setText(R.id.tv_question_index, String.valueOf(position));
                holder.setClickListener(R.id.tv_delete, view -> {
                    // Position is read at click time so the right row is removed, and the check
                    // keeps row 0, the title, from being deleted. The call goes through the
                    // override below, so showDeleteIndex is shifted too.
                    if (holder.getAdapterPosition() != 0) {
                        deleteItem(holder.getAdapterPosition());
                    }
                });
            } else {
                holder.setText(R.id.tv_title, String.valueOf(position).concat("."));
                holder.setClickListener(R.id.iv_more, view -> {
                    if (listener != null) {
                        listener.moreClick(holder.getAdapterPosition());
                    }
                });
            }

        }
        int itemViewType = getItemViewType(position);
        // Rows of these two types keep their edit field for getTitleName and return early, so they
        // get no option list; if several are bound, the last one bound wins.
        if (itemViewType == ITEM_0 || itemViewType == NOMORL) {
            et_title = holder.getEditText(R.id.et_edit_question);
            return;
        }
        if (itemViewType == ITEM_2 || itemViewType == ITEM_3) {
            RecyclerView rv = (RecyclerView) holder.getView(R.id.rv_item_question);
            // Option editing works as in the form editor: a fresh nested adapter per bind, with
            // delete mode kept on one question.
            ItemQuestionAdapter itemQuestionAdapter = new ItemQuestionAdapter(mContext, new ItemQuestionAdapter.ItemQuestionClick() {
                @Override
                public void deleteView(int index) {
                    if (listener != null) {
                        listener.showDeleteView(position, index);
                    }
                    // Clears delete mode on a different question row before moving it here; values
                    // of 0 or -1 skip this step.
                    if (showDeleteIndex > 0 && showDeleteIndex != position) {
                        List<TableItemQuestion> questionItems = mData.get(showDeleteIndex).getQuestionItems();
                        if (questionItems != null && questionItems.size() > 0) {
                            for (TableItemQuestion itemQuestion : questionItems) {
                                itemQuestion.setDeleteChoice(false);
                            }
                        }
                        notifyItemChanged(showDeleteIndex);
                    }
                    showDeleteIndex = position;
                    notifyItemChanged(position);
                }

                @Override
                public void deleteItem(int index) {
                    // Removes the option from this question's own list and redraws the row.
                    List<TableItemQuestion> questionItems = item.getQuestionItems();
                    if (questionItems != null && questionItems.size() > 0) {
                        item.getQuestionItems().remove(index);
                        notifyItemChanged(position);
                    }
                }
            });
            rv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            rv.setAdapter(itemQuestionAdapter);
            List<TableItemQuestion> list = item.getQuestionItems();
            // A missing list is created and stored back so that later adds go into the list the
            // nested adapter shows.
            if (list == null) {
                list = new ArrayList<>();
                item.setQuestionItems(list);
            }

            LogUtil.d("adapter", position + "==list.size()===>" + list.size());

            itemQuestionAdapter.setmData(list);

            // Clears all delete flags on this question, appends an empty option and redraws the
            // row.
            View.OnClickListener clickAdd = view -> {

                if (listener != null) {
                    listener.addAnswerItem(position);
                }
                for (TableItemQuestion itemQuestion : item.getQuestionItems()) {
                    itemQuestion.setDeleteChoice(false);
                }
                item.getQuestionItems().add(new TableItemQuestion());
                notifyItemChanged(position);
            };
            // Passes this row and its question to editAnswerFen without changing anything here.
            View.OnClickListener clickFen = view -> {
                if (listener != null) {
                    listener.editAnswerFen(position, item);
                }
            };
            holder.setClickListener(R.id.iv_add, clickAdd);
            holder.setClickListener(R.id.tv_add, clickAdd);
            holder.setClickListener(R.id.iv_edit_fen, clickFen);
            holder.setClickListener(R.id.tv_edit_fen, clickFen);
        }
    }

    @Override
    public void deleteItem(int position) {
        // The base class removes the row first, and the index is adjusted afterwards. For example,
        // with showDeleteIndex 4, deleting row 2 makes it 3, deleting row 4 makes it -1, and
        // deleting row 5 leaves it at 4.
        super.deleteItem(position);
        // The row in delete mode moves up with the rows after it, or is gone with the removed row.
        if (showDeleteIndex == position) {
            showDeleteIndex = -1;
        } else if (showDeleteIndex > position) {
            showDeleteIndex--;
        }
    }

    /**
     * 添加问题
     */
    public void addClick(String type) {
        // Needs a row to check: more than one row outside collect mode (title plus add row) or at
        // least one row in collect mode; otherwise nothing happens.
        if (getItemCount() > 1 || (mTable.getType().equals("collect") && getItemCount() > 0)) {

            // last is the final question, or the title when there is none: the last row in collect
            // mode, and the row before the add row otherwise.
            int last = mTable.getType().equals("collect") ? getItemCount() - 1 : getItemCount() - 2;
            // Blank text on that row blocks the insert with a question prompt.
            if (TextUtils.isEmpty(mData.get(last).content.toString().trim())) {

                ToastUtils.getInstance().centreTextToastShort(mContext, "请输入问题");
                return;
            }

            // Unlike the private addClick, this path does not check the last row's options and
            // does not pre-fill options for choice types.
            TableQuestion question = new TableQuestion();
            question.setQuestionType(type);
            // Outside collect mode last + 1 is the add row, so the question goes in front of it;
            // in collect mode last + 1 equals the count, so the question is appended. For example,
            // [title, q1, add] inserts at 2, while collect [title, q1] appends as the third row.
            if (last + 1 < getItemCount()) {
                add(last + 1, question);
            } else {
                add(question);
            }
        }
    }

    /**
     * 在添加按钮前插入指定类型的问题
     */
    private void addClick(int position, String type) {

        // position is the add row's index, so the row checked is the one right above it.
        int adapterPosition = position - 1;

        TableQuestion questionRepeat = getmItem(adapterPosition);

        // A blank title or question above the add row blocks the insert, with a prompt naming
        // which one.
        if (TextUtils.isEmpty(questionRepeat.content.toString().trim())) {

            if (adapterPosition == 0) {
                ToastUtils.getInstance().centreTextToastShort(mContext, "请输入标题");
            } else {
                ToastUtils.getInstance().centreTextToastShort(mContext, "请输入问题");
            }

            return;
        }

        //单选多选 看选项有没有填内容
        if (questionRepeat.getQuestionType().equals("2") || questionRepeat.getQuestionType().equals("3")) {
            List<TableItemQuestion> tableItemQuestions = questionRepeat.getQuestionItems();

            // Any blank option of a choice question also blocks it.
            for (int i = 0; i < tableItemQuestions.size(); i++) {
                if (TextUtils.isEmpty(tableItemQuestions.get(i).content.toString().trim())) {
                    // 提示文本框为空
                    ToastUtils.getInstance().centreTextToastShort(mContext, "请输入选项");
                    return;
                }
            }
        }


        TableQuestion question = new TableQuestion();
        question.setQuestionType(type);

        // New choice questions start with two empty options.
        if (type.equals("2") || type.equals("3")) {
            ArrayList<TableItemQuestion> questionItems = new ArrayList<>();
            questionItems.add(new TableItemQuestion());
            questionItems.add(new TableItemQuestion());
            question.setQuestionItems(questionItems);
        }

        // The add row's index; inserting there keeps the add row last, so [title, q1, add] puts
        // the new question at 2.
        int addposition = getItemCount() - 1;

        // Needs at least the title row and the add row.
        if (addposition < 1) {
            return;
        }

        if (position < 0 || position >= getItemCount()) {
            LogUtil.d(tag, "add   pos越界");
            return;
        }
        add(addposition, question);

    }

    public String getTitleName() {

        // Returns the trimmed text of the stored edit field, or an empty string when no field has
        // been bound yet or the field is blank.
        if (et_title != null && et_title.getText() != null && !TextUtils.isEmpty(et_title.getText().toString().trim())) {
            return et_title.getText().toString().trim();
        }
        return "";
    }

    @Override
    public void setmData(List<TableQuestion> list) {
        if (list == null) {
            return;
        }
        // Rows are added to the given list itself: the title question goes to position 0, filled
        // with the table's detail title in collect mode or its inquiry title otherwise, and
        // outside collect mode a null add row is appended.
        this.mData = list;
        TableQuestion question = new TableQuestion();
        if (mTable.getType().equals("collect")) {
            question.content.append(mTable.getDetailTitle());

        } else {
            question.content.append(mTable.getInquiryTitle());
        }

        this.mData.add(0, question);
        if (!mTable.getType().equals("collect")) {
            this.mData.add(null);
        }

        notifyDataSetChanged();


    }

    /**
     * Takes the list as it is, without adding a title row or add row; bindData still treats
     * position 0 as the title, so a list without its own title row shows its first question as the
     * title.
     */
    public void setMyData(List<TableQuestion> list) {
        if (list == null) {
            return;
        }
        this.mData = list;
        notifyDataSetChanged();

    }

    @Override
    public int getItemLayoutId(int viewType) {
        int layoutId;
        // Unknown view types fall back to the plain question layout.
        switch (viewType) {
            case NOMORL:
                layoutId = R.layout.send_table_nomorl;
                break;
            case ITEM_0:
                layoutId = R.layout.create_inquiry_table_item;
                break;
            case ITEM_1:
                layoutId = R.layout.create_inquiry_table_item1;
                break;
            case ITEM_11:
                layoutId = R.layout.send_inquiry_table_item;
                break;
            case ITEM_2:
                layoutId = R.layout.create_inquiry_table_item2;
                break;
            case ITEM_3:
                layoutId = R.layout.create_inquiry_table_item3;
                break;
            case ADD_ITEM:
                layoutId = R.layout.add_inquiry_table_question;
                break;
            default:
                layoutId = R.layout.create_inquiry_table_item;
        }
        return layoutId;
    }


    public void setOnItemTypeClickListener(OnItemTypeClickListener listener) {
        this.listener = listener;
    }

    /**
     * Must be set before setmData, which reads the table's type and titles.
     */
    public void setSendTable(Table mTable) {
        this.mTable = mTable;
    }

    /**
     * Callbacks to the owning screen; each call site here checks for null first, so setting one is
     * optional.
     */
    public interface OnItemTypeClickListener {
        void moreClick(int position);

        void addAnswerItem(int position);

        void showDeleteView(int position, int index);

        void editAnswerFen(int position, TableQuestion question);

        void showToast(String msg);

    }

}
