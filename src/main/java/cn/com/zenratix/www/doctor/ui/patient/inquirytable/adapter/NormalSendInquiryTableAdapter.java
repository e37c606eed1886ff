/*
 * Drives the editable question list used when creating or sending a table. The list holds a title
 * row at index 0, then the questions, and for any table type other than "collect" a trailing null
 * entry that renders as the add-question footer. setSendTable must run before setmData and before
 * binding, because the type decides both this layout and the view types. Choice questions embed an
 * ItemQuestionAdapter whose callbacks come back here to track which row is in option-delete mode,
 * enforce at least two options and redraw the row. Other actions go out through
 * OnItemTypeClickListener when one is set.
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

public class NormalSendInquiryTableAdapter extends BaseRecyclerAdapter<TableQuestion> {


    /**
     * NOMORL and ITEM_11 are the "collect" counterparts of ITEM_0 and ITEM_1; ADD_ITEM marks the
     * null footer.
     */
    private final int NOMORL = 12;
    private final int ITEM_0 = 0;//基本信息
    private final int ITEM_11 = 11;
    private final int ITEM_1 = 1;//问答题
    private final int ITEM_2 = 2;//单选题
    private final int ITEM_3 = 3;//多选题
    private final int ADD_ITEM = 10;//添加题目

    public NormalSendInquiryTableAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry, or a questionType outside "0" to "3", yields ADD_ITEM. For "0" and "1" the
        // table type chooses between the collect layout and the ordinary one.
        TableQuestion tableQuestion = mData.get(position);
        if (tableQuestion != null) {
            String questionType = tableQuestion.getQuestionType();
            switch (questionType) {
                case "0":
                    if (mTable.getType().equals("collect")) {
                        return NOMORL;
                    } else {
                        return ITEM_0;
                    }
                case "1":
                    if (mTable.getType().equals("collect")) {
                        return ITEM_11;
                    } else {
                        return ITEM_1;
                    }
                case "2":
                    return ITEM_2;
                case "3":
                    return ITEM_3;
            }
        }
        return ADD_ITEM;
    }

    /**
     * Position of the outer row whose option list is in delete mode, or -1 when there is none. It
     * is kept so that opening delete mode on one question can close it on another.
     */
    private int showDeleteIndex = -1;

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(getItemLayoutId(viewType), parent, false);
        return new EditTextViewHolder(mContext, view, 100);
    }


    @Override
    public void bindData(BaseRecyclerViewHolder holder, int position, TableQuestion item) {
        // The null footer only wires its three buttons, each adding a question of type "1", "2" or
        // "3" just before the footer.
        if (item == null) {
            holder.setClickListener(R.id.tv_add_question, view -> addClick(position, "1"));
            holder.setClickListener(R.id.tv_add_choice, view -> addClick(position, "2"));
            holder.setClickListener(R.id.tv_add_more_choice, view -> addClick(position, "3"));
            return;
        }

        if (holder instanceof EditTextViewHolder) {
            ((EditTextViewHolder) holder).setData(item);
        }
        if (position == 0) {
            holder.setText(R.id.tv_title, "请输入标题");
        } else {
            if (mTable.getType().equals("collect")) {
                holder.setText(R.id.tv_question_index, String.valueOf(position));
                // The delete action reads the holder's position at click time, not the bound
                // position, so it still hits the right row after earlier rows were removed. It
                // never removes the title row.
                holder.setClickListener(R.id.tv_delete, view -> {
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
        switch (itemViewType) {
            case NOMORL:
            case ITEM_0:
                // The title field is remembered for getTitleName, and whichever row of this type
                // was bound last supplies it.
                et_title = holder.getEditText(R.id.et_edit_question);
                break;
            case ITEM_1:
                break;
            case ITEM_2:
            case ITEM_3:
                RecyclerView rv = (RecyclerView) holder.getView(R.id.rv_item_question);
                ItemQuestionAdapter adapter = new ItemQuestionAdapter(mContext, new ItemQuestionAdapter.ItemQuestionClick() {
                    @Override
                    public void deleteView(int index) {
                        if (listener != null) {
                            listener.showDeleteView(position, index);
                        }
                        // Only a different, non-title row is reset: its options lose their delete
                        // flags and it is redrawn before this row becomes the tracked one.
                        if (showDeleteIndex > 0 && showDeleteIndex != position) {
                            TableQuestion lastTable = mData.get(showDeleteIndex);
                            List<TableItemQuestion> lastQuestion = lastTable.getQuestionItems();
                            if (lastQuestion != null && lastQuestion.size() > 0) {
                                for (TableItemQuestion itemQuestion : lastQuestion) {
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
                        List<TableItemQuestion> questionItems = item.getQuestionItems();
                        // At least two options must remain: with three options one may be removed,
                        // but with two the listener is asked to show a toast instead.
                        if (questionItems == null || questionItems.size() <= 2) {
                            if (listener != null) {
                                listener.showToast("不能少于2个问题！");
                            }
                        } else {
                            item.getQuestionItems().remove(index);
                            notifyItemChanged(position);
                        }
                    }
                });
                rv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
                rv.setAdapter(adapter);
                List<TableItemQuestion> itemQuestions = item.getQuestionItems();
                if (itemQuestions == null) {
                    itemQuestions = new ArrayList<>();
                }
                // A new choice question starts with two blank options, matching the two-option
                // minimum enforced on delete. They are stored on the item so edits persist across
                // rebinds.
                if (itemQuestions.size() == 0) {
                    itemQuestions.add(new TableItemQuestion());
                    itemQuestions.add(new TableItemQuestion());
                    item.setQuestionItems(itemQuestions);
                }
                LogUtil.d("adapter", position + "==list.size()===>" + itemQuestions.size());

                adapter.setmData(itemQuestions);
                // Adding an option first clears any pending delete state in this question, then
                // appends a blank option. The list is non-null here because the bind above stored
                // one when it was missing.
                View.OnClickListener addItem = view -> {
                    if (listener != null) {
                        listener.addAnswerItem(position);
                    }
                    List<TableItemQuestion> ql = item.getQuestionItems();
                    for (TableItemQuestion tableQuestion : ql) {
                        tableQuestion.setDeleteChoice(false);
                    }
                    item.getQuestionItems().add(new TableItemQuestion());
                    notifyItemChanged(position);
                };
                View.OnClickListener listener11 = view -> {
                    if (listener != null) {
                        listener.editAnswerFen(position, item);
                    }
                };
                holder.setClickListener(R.id.iv_add, addItem);
                holder.setClickListener(R.id.tv_add, addItem);
                holder.setClickListener(R.id.iv_edit_fen, listener11);
                holder.setClickListener(R.id.tv_edit_fen, listener11);
                break;

        }


    }

    @Override
    public void deleteItem(int position) {
        super.deleteItem(position);
        // The row in delete mode moves up with the rows after it, or is gone with the removed row.
        if (showDeleteIndex == position) {
            showDeleteIndex = -1;
        } else if (showDeleteIndex > position) {
            showDeleteIndex--;
        }
    }

    /**
     * A new question is appended, before any footer, only when the text of the last entry before
     * that footer is non-blank. Otherwise a toast
     * asks for the question first.
     */
    public void addClick(String type) {
        // At least the title row must exist, plus the footer for ordinary tables. With only those
        // rows, last is 0, so the title itself must be non-blank before the first question can be
        // added.
        if (getItemCount() > 1 || (mTable.getType().equals("collect") && getItemCount() > 0)) {
            // The last real question sits just before the footer in ordinary tables and at the end
            // in "collect" ones. With a title, two questions and a footer, the count is 4 and last
            // is 2, so the new question goes to index 3 and pushes the footer to 4. A collect
            // table with a title and two questions has a count of 3, so last + 1 equals the count
            // and the question is appended.
            int last = mTable.getType().equals("collect") ? getItemCount() - 1 : getItemCount() - 2;
            if (!TextUtils.isEmpty(mData.get(last).content.toString().trim())) {
                TableQuestion tableQuestion = new TableQuestion();
                tableQuestion.setQuestionType(type);
                if (last + 1 < getItemCount()) {
                    add(last + 1, tableQuestion);
                } else {
                    add(tableQuestion);
                }
            } else
                ToastUtils.getInstance().centreTextToastShort(mContext, "请输入编辑问题");

        }
    }

    private void addClick(int pos, String type) {
        TableQuestion tableQuestion = new TableQuestion();
        tableQuestion.setQuestionType(type);
        // Inserts at count - 1, directly before the footer, whatever pos the footer passed; pos is
        // only range-checked. Fewer than two rows means there is no title and footer to insert
        // between. Unlike the public overload, this one does not check the previous question's
        // text.
        int validIndex = getItemCount() - 1;
        if (validIndex < 1) {
            return;
        }
        if (pos >= 0 && pos < getItemCount()) {
            add(validIndex, tableQuestion);
        } else {
            LogUtil.d(tag, "add   pos越界");
        }

    }

    /**
     * EditText of the title row, captured during binding. It stays null until such a row is bound,
     * and getTitleName then returns an empty string.
     */
    private EditText et_title;

    public String getTitleName() {
        if (et_title != null && et_title.getText() != null && !TextUtils.isEmpty(et_title.getText().toString().trim())) {
            return et_title.getText().toString().trim();
        }
        return "";
    }

    private Table mTable;

    @Override
    public void setmData(List<TableQuestion> list) {
        if (list == null) return;
        // The caller's list is changed in place: a title entry goes in at index 0, holding the
        // detail title for "collect" tables or the inquiry title otherwise. Ordinary tables also
        // get the null footer appended at the end.
        this.mData = list;


        TableQuestion tableQuestion = new TableQuestion();
        if (mTable.getType().equals("collect")) {
            tableQuestion.content.append(mTable.getDetailTitle());
        } else {
            tableQuestion.content.append(mTable.getInquiryTitle());
        }
        this.mData.add(0, tableQuestion);
        if (!mTable.getType().equals("collect")) {
            this.mData.add(null);
        }
        notifyDataSetChanged();
    }


    @Override
    public int getItemLayoutId(int viewType) {
        switch (viewType) {
            case ITEM_1:
                return R.layout.create_inquiry_table_item1;
            case ITEM_2:
                return R.layout.create_inquiry_table_item2;
            case ITEM_3:
                return R.layout.create_inquiry_table_item3;
            case ADD_ITEM:
                return R.layout.add_inquiry_table_question;
            case NOMORL:
                return R.layout.send_table_nomorl;
            case ITEM_11:
                return R.layout.send_inquiry_table_item;
            default:
                return R.layout.create_inquiry_table_item;
        }
    }

    private OnItemTypeClickListener listener;

    public void setOnItemTypeClickListener(OnItemTypeClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks to the screen hosting the list: pos is the outer question's position and deletePos
     * is the option index within it. showToast carries messages such as the two-option minimum.
     */
    public interface OnItemTypeClickListener {
        void addAnswerItem(int pos);

        void showDeleteView(int pos, int deletePos);

        void editAnswerFen(int pos, TableQuestion item);

        void moreClick(int pos);

        void showToast(String str);
    }


    public void setSendTable(Table mSendTable) {
        this.mTable = mSendTable;
    }
}
