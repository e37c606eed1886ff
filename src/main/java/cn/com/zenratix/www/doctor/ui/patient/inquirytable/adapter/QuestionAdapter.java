/*
 * Backs the editor for building an inquiry form as a single RecyclerView list. Position 0 is the
 * title row, each later non-null entry is a question whose type string picks its layout, and a
 * null entry at the end is the row of add buttons. The add buttons check the row above for text
 * before inserting a new question in front of the add row. Choice questions (types "2" and "3")
 * host a nested list of options, rebuilt on every bind; clicks there either change the shared
 * question data and redraw the row, or are passed to the listener. showDeleteIndex is shared
 * across rows so that only one question at a time keeps its options in delete mode.
 */
package cn.com.zenratix.www.doctor.ui.patient.inquirytable.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.base.EditTextViewHolder;
import cn.com.zenratix.www.doctor.ui.patient.inquirytable.bean.TableItemQuestion;
import cn.com.zenratix.www.doctor.ui.patient.inquirytable.bean.TableQuestion;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class QuestionAdapter extends BaseRecyclerAdapter<TableQuestion> {
    /**
     * View-type codes for question types "0" to "3"; getItemViewType returns them when the type
     * string matches.
     */
    private final int ITEM_0 = 0;
    private final int ITEM_1 = 1;
    private final int ITEM_2 = 2;
    private final int ITEM_3 = 3;
    /**
     * View type for the null add-button row, also used for any question whose type string is not
     * "0" to "3".
     */
    private final int ADD_ITEM = 10;
    private OnItemTypeClickListener listener;
    /**
     * Position of the question whose options were last put in delete mode, or -1 when none;
     * deleteView reads it to clear the earlier row before marking a new one.
     */
    private int showDeleteIndex = -1;

    public QuestionAdapter(Context context) {
        super(context);
        // Seeds the list with an empty title question at position 0 and the null add-button entry
        // at position 1, the layout that bindData and addClick rely on.
        mData.add(new TableQuestion());
        mData.add(null);
    }

    @Override
    public int getItemViewType(int position) {
        TableQuestion question = mData.get(position);
        if (question != null) {
            // A null entry skips the switch and falls through to ADD_ITEM, which getItemLayoutId
            // turns into the add-button layout.
            switch (question.getQuestionType()) {
                case "0":
                    return ITEM_0;
                case "1":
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
        // A null item is the add-button row; each button inserts a question of its type through
        // addClick, passing this row's position.
        if (item == null) {
            holder.setClickListener(R.id.tv_add_question, view -> addClick(position, "1"));
            holder.setClickListener(R.id.tv_add_choice, view -> addClick(position, "2"));
            holder.setClickListener(R.id.tv_add_more_choice, view -> addClick(position, "3"));
            return;
        }
        if (holder instanceof EditTextViewHolder) {
            ((EditTextViewHolder) holder).setData(item);
        }

        // Row 0 is the title and gets a fixed prompt; every other row is labelled with its
        // position, so the first question reads "1.".
        if (position == 0) {
            holder.setText(R.id.tv_title, "请输入标题");
        } else {
            holder.setText(R.id.tv_title, String.valueOf(position).concat("."));
            holder.setClickListener(R.id.iv_more, view -> {
                if (listener != null) {
                    // Reads the position at click time rather than the bound one, so the listener
                    // gets the right row after insertions above it.
                    listener.moreClick(holder.getAdapterPosition());
                }
            });
        }
        int itemViewType = getItemViewType(position);
        if (itemViewType == ITEM_2 || itemViewType == ITEM_3) {
            // Choice questions get a fresh nested adapter for their options on each bind.
            RecyclerView rv = (RecyclerView) holder.getView(R.id.rv_item_question);
            ItemQuestionAdapter itemQuestionAdapter = new ItemQuestionAdapter(mContext, new ItemQuestionAdapter.ItemQuestionClick() {
                @Override
                public void deleteView(int index) {
                    if (listener != null) {
                        listener.showDeleteView(position, index);
                    }
                    // Only one question keeps its options in delete mode: if another question row
                    // had it, that row's flags are cleared and it is redrawn first. The check for
                    // more than 0 leaves out the title row and the -1 start value.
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
                    // Removes the option from this question's own list and redraws the row so the
                    // nested list is rebuilt from it.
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
            // A question with no list gets one stored back on it, so options added later by
            // clickAdd land in the same list the nested adapter shows.
            if (list == null) {
                list = new ArrayList<>();
                item.setQuestionItems(list);
            }
            LogUtil.d("adapter", position + "==list.size()===>" + list.size());

            itemQuestionAdapter.setmData(list);

            // Adding an option first clears every delete flag on this question, then appends an
            // empty option and redraws the row.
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
            // Hands this row and its question to the listener's editAnswerFen; the adapter changes
            // nothing itself.
            View.OnClickListener clickFen = view -> {
                if (listener != null) {
                    listener.editAnswerFen(position, item);
                }
            };
            // The icon and its text label share one handler for each action.
            holder.setClickListener(R.id.iv_add, clickAdd);
            holder.setClickListener(R.id.tv_add, clickAdd);
            holder.setClickListener(R.id.iv_edit_fen, clickFen);
            holder.setClickListener(R.id.tv_edit_fen, clickFen);
        }
    }

    /**
     * 添加内容
     */
    private void addClick(int position, String type) {

        // position is the add row's index, so the row checked is the one just above it: the title
        // when no question exists yet, otherwise the last question.
        int adapterPosition = position - 1;

        TableQuestion tableQuestion = getmItem(adapterPosition);

        // A blank row above blocks the insert; the toast asks for a title when that row is row 0
        // and for a question otherwise.
        if (TextUtils.isEmpty(tableQuestion.content.toString().trim())) {

            if (adapterPosition == 0) {
                ToastUtils.getInstance().centreTextToastShort(mContext, "请输入标题");
            } else {
                ToastUtils.getInstance().centreTextToastShort(mContext, "请输入问题");
            }

            return;
        }

        //单选多选 看选项有没有填内容
        if (tableQuestion.getQuestionType().equals("2") || tableQuestion.getQuestionType().equals("3")) {
            List<TableItemQuestion> tableItemQuestions = tableQuestion.getQuestionItems();

            // A single blank option is enough to stop the insert.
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

        // Inserting at the add row's index puts the new question just in front of it; for example
        // [title, q1, add] has 3 items, so the new question goes to 2 and the add row moves to 3.
        int addposition = getItemCount() - 1;

        // Fewer than two rows means there is no title and add row to insert between.
        if (addposition < 1) {
            return;
        }

        if (position < 0 || position >= getItemCount()) {
            LogUtil.d(tag, "add   pos越界");
            return;
        }
        add(addposition, question);

    }


    @Override
    public int getItemLayoutId(int viewType) {
        int layoutId;
        // Unknown view types fall back to the plain question layout.
        switch (viewType) {
            case ITEM_0:
                layoutId = R.layout.create_inquiry_table_item;
                break;
            case ITEM_1:
                layoutId = R.layout.create_inquiry_table_item1;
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
     * Callbacks to the screen that owns the list; every call site in this adapter checks for null
     * first, so setting one is optional.
     */
    public interface OnItemTypeClickListener {
        void moreClick(int position);

        /**
         * Called before the empty option is appended.
         */
        void addAnswerItem(int position);

        /**
         * Called before the adapter updates its delete-mode state.
         */
        void showDeleteView(int position, int index);

        void editAnswerFen(int position, TableQuestion question);

        void showToast(String msg);

    }

}
