/*
 * Renders a doctor–patient chat history in a RecyclerView. getItemViewType turns each
 * ChatRecordBean's msgType and source into a row code: source "1" picks the received variant and
 * any other source the sent one. getItemLayoutId maps that code to a row layout, and bindData
 * fills the avatar, the timestamp and the type-specific body. Files, videos and voices are looked
 * up in a per-doctor, per-patient local directory, and whether the file exists there sets the
 * needDownload flag passed to the onMessageBubbleClick callback. Video thumbnails are built on a
 * worker thread and cached in bitmapMap by adapter position, then a Handler asks for that row to
 * be rebound.
 */
package cn.com.zenratix.www.doctor.ui.patient.inquirytable.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.net.download.DownloadManager;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerAdapter;
import cn.com.zenratix.www.doctor.ui.base.BaseRecyclerViewHolder;
import cn.com.zenratix.www.doctor.ui.model.MedicalMessage;
import cn.com.zenratix.www.doctor.ui.model.MessageCardBean;
import cn.com.zenratix.www.doctor.ui.patient.adapter.MedicationTypeDrugAdapter;
import cn.com.zenratix.www.doctor.ui.patient.healthrecord.bean.AddMedicationSuccessBean;
import cn.com.zenratix.www.doctor.ui.patient.healthrecord.bean.MedicationTypeItemBean;
import cn.com.zenratix.www.doctor.ui.patient.healthrecord.bean.MedicationsItemBean;
import cn.com.zenratix.www.doctor.ui.patient.inquirytable.bean.ChatRecordBean;
import cn.com.zenratix.www.doctor.ui.patient.recommend.adapter.RecommendDrugAdapter;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.JsonMananger;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.image_utils.ImageLoaderManager;

import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.helpdesk.easeui.util.EaseFileUtils;
import com.hyphenate.util.DateUtils;
import com.hyphenate.util.PathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatRecordAdapter extends BaseRecyclerAdapter<ChatRecordBean> {

    /**
     * View type codes, used only by getItemViewType, bindData and getItemLayoutId; they only need
     * to be distinct, and -1 stands for an unsupported record.
     */
    private static final int MESSAGE_TYPE_RECV_TXT = 0;
    private static final int MESSAGE_TYPE_SENT_TXT = 1;

    private static final int MESSAGE_TYPE_SENT_IMAGE = 2;
    private static final int MESSAGE_TYPE_RECV_IMAGE = 3;

    private static final int MESSAGE_TYPE_SENT_VOICE = 4;
    private static final int MESSAGE_TYPE_RECV_VOICE = 5;

    private static final int MESSAGE_TYPE_RECV_CARD = 6;
    private static final int MESSAGE_TYPE_SENT_CARD = 7;

    private static final int MESSAGE_TYPE_SENT_FILE = 8;
    private static final int MESSAGE_TYPE_RECV_FILE = 9;

    private static final int MESSAGE_TYPE_SENT_VIDEO = 10;
    private static final int MESSAGE_TYPE_RECV_VIDEO = 11;

    /**
     * Activity used for image loading, for resolving video URIs and for the isFinishing check when
     * a thumbnail fails.
     */
    private Activity mContext;
    /**
     * May be null; every click handler in this adapter checks it before calling.
     */
    private onMessageBubbleClick onBubbleClick;
    /**
     * Keeps at most two decimals and drops trailing zeros, so 1.5 prints "1.5" and 2.0 prints "2".
     */
    DecimalFormat df = new DecimalFormat("0.##");
    /**
     * Together with patientId, names the local storage folder: base path + "patient" + patientId +
     * "/", e.g. patientId "42" gives "<base>patient42/".
     */
    private String doctorId;
    private String patientId;

    /**
     * The ids are fixed for the adapter's life, so every row of one adapter shares the same file,
     * video and voice folders.
     */
    public ChatRecordAdapter(Activity context, onMessageBubbleClick onBubbleClick,String doctorId, String patientId) {
        super(context);
        this.mContext = context;
        this.onBubbleClick = onBubbleClick;
        this.doctorId = doctorId;
        this.patientId = patientId;
    }

    @Override
    public int getItemViewType(int position) {
        // Null means the base adapter has no record at this position; -1 then falls through to the
        // default layout.
        ChatRecordBean chat = getmItem(position);
        if (chat == null) {
            return -1;
        }

        // Source "1" is the received side; those rows show the patient's name and photo in
        // bindData.
        if (chat.getMsgType().equals("text")) {
            if (chat.getSource().equals("1")) {
                return MESSAGE_TYPE_RECV_TXT;
            } else {
                return MESSAGE_TYPE_SENT_TXT;
            }
        } else if (chat.getMsgType().equals("image")) {
            if (chat.getSource().equals("1")) {
                return MESSAGE_TYPE_RECV_IMAGE;
            } else {
                return MESSAGE_TYPE_SENT_IMAGE;
            }
        } else if (chat.getMsgType().equals("voice")) {
            if (chat.getSource().equals("1")) {
                return MESSAGE_TYPE_RECV_VOICE;
            } else {
                return MESSAGE_TYPE_SENT_VOICE;
            }
        } else if (chat.getMsgType().equals("video")) {
            if (chat.getSource().equals("1")) {
                return MESSAGE_TYPE_RECV_VIDEO;
            } else {
                return MESSAGE_TYPE_SENT_VIDEO;
            }
        } else if (chat.getMsgType().equals("file")) {
            // File messages carry JSON in their content; CR/LF pairs are stripped before parsing,
            // as in every other JSON parse in this adapter.
            String msgCon = chat.getContent().replace("\r\n", "");
            try {
                JSONObject jsonObject = new JSONObject(msgCon);
                // getString throws JSONException when "type" is absent, which lands in the catch
                // below and yields a file row.
                String type = jsonObject.getString("type");
                if (type == null && TextUtils.isEmpty(type)) {
                    if (chat.getSource().equals("1")) {
                        return MESSAGE_TYPE_RECV_FILE;
                    } else {
                        return MESSAGE_TYPE_SENT_FILE;
                    }
                } else {
                    // A file whose JSON type is "video" gets a video row and is bound by
                    // setVideoData; e.g. {"type":"video"} from source "2" gives
                    // MESSAGE_TYPE_SENT_VIDEO (10).
                    if (type.equals("video")) {
                        if (chat.getSource().equals("1")) {
                            return MESSAGE_TYPE_RECV_VIDEO;
                        } else {
                            return MESSAGE_TYPE_SENT_VIDEO;
                        }
                    } else {
                        if (chat.getSource().equals("1")) {
                            return MESSAGE_TYPE_RECV_FILE;
                        } else {
                            return MESSAGE_TYPE_SENT_FILE;
                        }
                    }

                }
            } catch (Exception e) {
                // Any parse failure still yields a file row; setFileData then hits the same parse
                // error and binds nothing but avatar and timestamp.
                e.printStackTrace();
                if (chat.getSource().equals("1")) {
                    return MESSAGE_TYPE_RECV_FILE;
                } else {
                    return MESSAGE_TYPE_SENT_FILE;
                }
            }
        } else if (chat.getMsgType().equals("card")) {
            if (chat.getSource().equals("1")) {
                return MESSAGE_TYPE_RECV_CARD;
            } else {
                return MESSAGE_TYPE_SENT_CARD;
            }
        }

        // Reached for a msgType that matches none of the six names above.
        return -1;// invalid
    }

    /**
     * Binds in a fixed order: avatar, timestamp, then the body chosen by the recomputed view type.
     * Views are recycled, so visibility is set on both sides of each branch.
     */
    @Override
    public void bindData(final BaseRecyclerViewHolder holder, final int position, final ChatRecordBean data) {
        //用户头像
        ImageView avatar = holder.getImageView(R.id.iv_userhead);
        // The doctor's sex and photo come from the shared DoctorInfoManager and are used only for
        // sent rows.
        String sex = DoctorInfoManager.getInstance().getDoctorSex();
        String icon = DoctorInfoManager.getInstance().getPhotoUrl();
        //{@code ProgressBar}
        holder.setVisibility(R.id.progress_bar, View.GONE);
        //设置头像与性别
        if (data.getSource().equals("1")) {
            // Received rows show the patient's photo, with the patient default drawable as
            // placeholder.
            ImageLoaderManager.getInstance().load(mContext, data.getPatientPhoto(), avatar, R.drawable.icon_patient_default);
        } else {
            // Sent rows load the doctor's photo URL, with a placeholder picked by sex: "1" means
            // male and any other value female.
            if (!TextUtils.isEmpty(icon)) {
                if (sex.equals("1")) {
                    ImageLoaderManager.getInstance().load(mContext, icon, avatar, R.drawable.default_man);
                } else {
                    ImageLoaderManager.getInstance().load(mContext, icon, avatar, R.drawable.default_woman);
                }
            } else {
                // With no photo URL the drawable itself is loaded; an empty sex defaults to the
                // male image.
                if (!TextUtils.isEmpty(sex)) {
                    if (sex.equals("1")) {
                        ImageLoaderManager.getInstance().load(mContext, R.drawable.default_man, avatar);
                    } else {
                        ImageLoaderManager.getInstance().load(mContext, R.drawable.default_woman, avatar);
                    }
                } else {
                    ImageLoaderManager.getInstance().load(mContext, R.drawable.default_man, avatar);
                }
            }
        }
        // Not every row layout need contain a timestamp view, so a null result skips the whole
        // block.
        TextView timestamp = holder.getTextView(R.id.timestamp);
        if (timestamp != null) {
            // The first row always shows its time, since it has no previous message to compare
            // with.
            if (position == 0) {
                date2TimeStamp(data.getChatTimeStr(), "yyyy-MM-dd HH:mm:ss");
                String chatTime = DateUtils.getTimestampString(new Date(date2TimeStamp(
                        data.getChatTimeStr(), "yyyy-MM-dd HH:mm:ss")));
                timestamp.setText(chatTime);
                timestamp.setVisibility(View.VISIBLE);
            } else {
                // show time stamp unless it is close enough to the previous message
                date2TimeStamp(data.getChatTimeStr(), "yyyy-MM-dd HH:mm:ss");
                // A later row hides its time when it is close enough to the previous record's time
                // by DateUtils.isCloseEnough; otherwise it shows its own.
                ChatRecordBean prevMessage = getmItem(position - 1);
                if (prevMessage != null
                        && DateUtils.isCloseEnough(date2TimeStamp(
                        data.getChatTimeStr(), "yyyy-MM-dd HH:mm:ss"),
                        date2TimeStamp(prevMessage.getChatTimeStr(), "yyyy-MM-dd HH:mm:ss"))) {
                    timestamp.setVisibility(View.GONE);
                } else {
                    String chatTime = DateUtils.getTimestampString(new Date(date2TimeStamp(data.getChatTimeStr(),
                            "yyyy-MM-dd HH:mm:ss")));
                    timestamp.setText(chatTime);
                    timestamp.setVisibility(View.VISIBLE);
                }
            }
        }

        // according to each item type
        switch (getItemViewType(position)) {
            // Sent voice rows set no user label; isSent is true so the callback knows which side
            // played.
            case MESSAGE_TYPE_SENT_VOICE:
                ImageView iv_voice = holder.getImageView(R.id.iv_voice);
                setVoiceData(position, holder, data, iv_voice, true);
                break;
            case MESSAGE_TYPE_RECV_VOICE:
                holder.setText(R.id.tv_userid, data.getPatientName());
                ImageView iv_voice_recv = holder.getImageView(R.id.iv_voice);
                setVoiceData(position, holder, data, iv_voice_recv, false);
                break;
            case MESSAGE_TYPE_SENT_VIDEO:
                // Sent rows hide the name label that received rows fill with the patient name.
                holder.setVisiable(R.id.tv_userid, View.GONE);
                setVideoData(holder, data, position);
                break;
            case MESSAGE_TYPE_RECV_VIDEO:
                holder.setText(R.id.tv_userid, data.getPatientName());
                setVideoData(holder, data, position);
                break;
            case MESSAGE_TYPE_SENT_TXT:
                // 服务端返回的消息中有些标签，如<image><video>等标签，的进行处理
                TextView contentView = holder.getTextView(R.id.tv_chatcontent);
                // "<" is escaped before Html.fromHtml, so tags in the message text show literally
                // instead of being parsed, while entities such as "&amp;" are still decoded.
                // EaseSmileUtils then turns emoji codes into image spans, and SPANNABLE keeps
                // those spans on the text.
                Spanned spanned = Html.fromHtml(data.getContent().replace("<", "&lt;"));
                // 表情符号显示
                contentView.setText(EaseSmileUtils.getSmiledText(mContext, spanned), TextView.BufferType.SPANNABLE);
                break;
            case MESSAGE_TYPE_RECV_TXT:
                // Received text gets the same "<" escaping and emoji pass as the sent case, plus
                // the patient's name.
                holder.setText(R.id.tv_userid, data.getPatientName());
                // 服务端返回的消息中有些标签，如<image><video>等标签，需要特殊处理
                TextView contentViews = holder.getTextView(R.id.tv_chatcontent);
                Spanned spanneds = Html.fromHtml(data.getContent().replace("<", "&lt;"));
                // 表情符号显示
                contentViews.setText(EaseSmileUtils.getSmiledText(mContext, spanneds), TextView.BufferType.SPANNABLE);
                break;
            case MESSAGE_TYPE_RECV_IMAGE:
                holder.setText(R.id.tv_userid, data.getPatientName());
                // ImageView
                ImageView iv_pic = holder.getImageView(R.id.biv_image);
                // The loading overlay is always hidden; the record content is handed to the image
                // loader as the picture source, with icon_chat_defat as placeholder.
                holder.setVisibility(R.id.ll_loading, View.GONE);
                ImageLoaderManager.getInstance().load(mContext, data.getContent(), iv_pic, R.drawable.icon_chat_defat);
                // Tapping the picture reports the whole record to the host through
                // onMsgBubbleClick.
                iv_pic.setOnClickListener(v -> {
                    if (onBubbleClick != null) {
                        onBubbleClick.onMsgBubbleClick(data);
                    }
                });
                break;
            case MESSAGE_TYPE_SENT_IMAGE:
                // send picture
                ImageView iv_pic_send = holder.getImageView(R.id.biv_image);
                holder.setVisibility(R.id.ll_loading, View.GONE);
                ImageLoaderManager.getInstance().load(mContext, data.getContent(), iv_pic_send, R.drawable.icon_chat_defat);
                iv_pic_send.setOnClickListener(v -> {
                    if (onBubbleClick != null) {
                        onBubbleClick.onMsgBubbleClick(data);
                    }
                });
                break;
            case MESSAGE_TYPE_SENT_FILE:
                // send file
                holder.setVisiable(R.id.tv_userid, View.GONE);
                setFileData(holder, data, position);
                break;
            case MESSAGE_TYPE_RECV_FILE:
                holder.setText(R.id.tv_userid, data.getPatientName());
                setFileData(holder, data, position);
                break;
            case MESSAGE_TYPE_SENT_CARD:
                holder.setVisiable(R.id.tv_userid, View.GONE);
                // The view-type code is passed on so card binders receive which side the row is
                // on.
                setCardData(holder, data, MESSAGE_TYPE_SENT_CARD);
                break;
            case MESSAGE_TYPE_RECV_CARD:
                holder.setText(R.id.tv_userid, data.getPatientName());
                setCardData(holder, data, MESSAGE_TYPE_RECV_CARD);
                break;
            // Rows of code -1 get only the avatar and timestamp bound.
            default:
                // not supported
        }
    }

    /**
     * Parses the card JSON, wires the bubble click, then sends the row to one of the card binders
     * by cardType. A missing "cardType" key makes getString throw, and the catch leaves the body
     * unbound.
     */
    private void setCardData(final BaseRecyclerViewHolder holder,
                             final ChatRecordBean data,
                             final int type) {
        String msgCon = data.getContent().replace("\r\n", "");
        try {
            JSONObject jsonObject = new JSONObject(msgCon);
            String cardType = jsonObject.getString("cardType");
            if (cardType == null && TextUtils.isEmpty(cardType)) {
                return;
            }

            // to design content view
            View ll_bubble = holder.getView(R.id.bubble);
            // Set before the switch, so any card whose cardType parsed reports taps, even a type
            // matched by no case.
            ll_bubble.setOnClickListener(v -> {
                if (onBubbleClick != null) {
                    onBubbleClick.onMsgBubbleClick(data);
                }
            });

            TextView tv_title_name = holder.getTextView(R.id.tv_title_name);
            TextView tv_schedeuled_name = holder.getTextView(R.id.tv_schedeuled_name);
            TextView tv_card_con = holder.getTextView(R.id.tv_card_con);
            // 卡片左方的图标
            ImageView iv = holder.getImageView(R.id.ease_chat_item_share_img);
            // 卡片右方的推荐内容的图标
            ImageView iv_small_icon = holder.getImageView(R.id.iv_small_icon);
            // Status-style types go to setSchedeuledTable; "drugDetail"/"card", "medicine",
            // "report", "medicationPlan" and "medicalRecord" have their own binders. Any other
            // string binds only the click listener.
            switch (cardType) {
                case "chat":
                case "service":
                case "order":
                case "scheduleAppointRefund":
                case "endTalk":
                case "schedule":
                case "inquiry":
                case "teachingArticle":
                case "scheduleRecord":
                case "DOCTOR_SCHEDULED":
                    setSchedeuledTable(iv, tv_title_name, tv_schedeuled_name,iv_small_icon,tv_card_con, msgCon, data.getSource(), holder);
                    break;
                case "doctorserver":
                    setSchedeuledTable(iv, tv_title_name, tv_schedeuled_name,iv_small_icon,tv_card_con, msgCon, data.getSource(), holder);
                    break;
                case "inquiry_patient":
                    setSchedeuledTable(iv, tv_title_name, tv_schedeuled_name,iv_small_icon,tv_card_con, msgCon, data.getSource(), holder);
                    break;
                case "chat_fee_set_meal":
                    setSchedeuledTable(iv, tv_title_name, tv_schedeuled_name,iv_small_icon,tv_card_con, msgCon, data.getSource(), holder);
                    break;
                case "drugDetail":
                case "card":
                    // The medicine, plan and record layouts share this row, so the list, button
                    // and button bar are hidden explicitly before the single-drug text is set.
                    holder.setVisibility(R.id.llt_title_name, View.VISIBLE);
                    holder.setVisibility(R.id.tv_schedeuled_name, View.VISIBLE);
                    holder.setVisibility(R.id.more_to_recipel, View.GONE);
                    holder.setVisibility(R.id.rlt_bu, View.GONE);
                    holder.setVisibility(R.id.push_recipel_recycler, View.GONE);
                    setSingeDrugData(iv, tv_title_name, tv_schedeuled_name, msgCon);
                    break;
                case "medicine":
                    // type here is the view-type code, which setMoreDrugData receives in its
                    // position parameter.
                    setMoreDrugData(holder, type, msgCon,data);
                    break;
                 case "report":
                    // Same visibility reset as the single-drug case, followed by the report
                    // binder.
                    holder.setVisibility(R.id.llt_title_name, View.VISIBLE);
                    holder.setVisibility(R.id.tv_schedeuled_name, View.VISIBLE);
                    holder.setVisibility(R.id.more_to_recipel, View.GONE);
                    holder.setVisibility(R.id.rlt_bu, View.GONE);
                    holder.setVisibility(R.id.push_recipel_recycler, View.GONE);
                    setRportData(iv, tv_title_name, tv_schedeuled_name, msgCon);
                    break;
                case "medicationPlan":
                    setMedicationPlanData(holder, type, msgCon,data);
                    break;
                 case "medicalRecord":
                    setMedicalRecord(holder, type, msgCon,data);
                    break;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds a file row from JSON holding "type", "fileName" and "fileUrl". All three are read with
     * getString, so a missing key throws and the catch leaves the row with no size and no click.
     */
    private void setFileData(BaseRecyclerViewHolder holder, final ChatRecordBean data, int position) {
        String msgCon = data.getContent().replace("\r\n", "");
        try {
            JSONObject jsonObject = new JSONObject(msgCon);
            String type = jsonObject.getString("type");
            if (type == null && TextUtils.isEmpty(type)) {
                return;
            }
            String displayName = jsonObject.getString("fileName");
            // Only the last path component is used locally, so "a/b/report.pdf" is stored as
            // "report.pdf" inside the patient folder.
            String fileName = localFileName(displayName);
            String fileUrl = jsonObject.getString("fileUrl");
            ImageView iv_file_logo = holder.getImageView(R.id.iv_file_logo);
            // The icon is chosen from the exact, case-sensitive type string; "PDF" or "txt" gets
            // the generic icon.
            switch (type) {
                case "docx":
                    iv_file_logo.setImageResource(R.drawable.icon_world);
                    break;
                case "doc":
                    iv_file_logo.setImageResource(R.drawable.icon_world);
                    break;
                case "xlsx":
                    iv_file_logo.setImageResource(R.drawable.icon_execl);
                    break;
                case "xls":
                    iv_file_logo.setImageResource(R.drawable.icon_execl);
                    break;
                case "pdf":
                    iv_file_logo.setImageResource(R.drawable.icon_pdf);
                    break;
                case "ppt":
                    iv_file_logo.setImageResource(R.drawable.icon_ppt);
                    break;
                default:
                    iv_file_logo.setImageResource(R.drawable.icon_file_none);
                    break;
            }

            TextView tv_file_name = holder.getTextView(R.id.tv_file_name);
            TextView tv_file_size = holder.getTextView(R.id.tv_file_size);
            TextView tv_file_state = holder.getTextView(R.id.tv_file_state);
            TextView percentage = holder.getTextView(R.id.percentage);
            // The download percentage label is hidden on every bind.
            percentage.setVisibility(View.GONE);
            tv_file_name.setText(!TextUtils.isEmpty(displayName)?displayName:"");

            // Folder is the DownloadManager file path + "patient" + patientId + "/"; it is created
            // on first bind if absent.
            String filePath = DownloadManager.getInstance().getFilePath(mContext, doctorId).concat("patient").concat(patientId).concat("/");
            File fileDir = new File(filePath);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            LogUtil.e("setFileData(filePath)====>" + filePath);
            LogUtil.e("setFileData(fileName)====>" + fileName);
            // The existence of this file alone decides both the size label and the needDownload
            // flag below.
            File file = new File(filePath.concat(fileName));
            tv_file_state.setVisibility(View.GONE);
            if (file.exists()) {
                tv_file_size.setVisibility(View.VISIBLE);
                // Strictly-greater thresholds: 1,572,864 bytes gives "1.5M", 2048 gives "2KB",
                // exactly 1024 gives "1024bytes", and an empty file gives "0bytes".
                if (file.length() > 1024 * 1024) {
                    tv_file_size.setText(df.format(file.length() / 1024.0 / 1024.0) + "M");
                } else if (file.length() > 1024) {
                    tv_file_size.setText(df.format(file.length() / 1024.0) + "KB");
                } else if (file.length() > 0) {
                    tv_file_size.setText(df.format(file.length()) + "bytes");
                } else {
                    tv_file_size.setText("0bytes");
                }
                View ll_bubble = holder.getView(R.id.bubble);
                // The file is already local, so needDownload is false; the callback gets folder,
                // local name and remote URL.
                ll_bubble.setOnClickListener(v -> {
                    if (onBubbleClick != null) {
                        onBubbleClick.onMsgBubbleFileClick(position, data, filePath, fileName, fileUrl, false);
                    }
                });
            } else {
                // With no local copy the size is hidden and a tap asks the host to download, with
                // needDownload true.
                tv_file_size.setVisibility(View.GONE);
                View ll_bubble = holder.getView(R.id.bubble);
                ll_bubble.setOnClickListener(v -> {
                    if (onBubbleClick != null) {
                        onBubbleClick.onMsgBubbleFileClick(position, data, filePath, fileName, fileUrl, true);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same JSON fields as setFileData but stored in the video folder. A local copy also shows its
     * size and starts thumbnail loading.
     */
    private void setVideoData(final BaseRecyclerViewHolder holder, final ChatRecordBean data, final int position) {
        String msgCon = data.getContent().replace("\r\n", "");
        try {
            JSONObject jsonObject = new JSONObject(msgCon);
            String type = jsonObject.getString("type");
            if (type == null && TextUtils.isEmpty(type)) {
                return;
            }
            // Trimmed to its last path component like the file and voice names.
            String fileName = localFileName(jsonObject.getString("fileName"));
            String fileUrl = jsonObject.getString("fileUrl");

            ImageView chatting_content_iv = holder.getImageView(R.id.chatting_content_iv);
            ImageView chatting_status_btn = holder.getImageView(R.id.chatting_status_btn);
            TextView chatting_size_iv = holder.getTextView(R.id.chatting_size_iv);
            TextView chatting_length_iv = holder.getTextView(R.id.chatting_length_iv);
            TextView percentage = holder.getTextView(R.id.percentage);
            // The length label is always hidden; only size is shown.
            chatting_length_iv.setVisibility(View.GONE);
            percentage.setVisibility(View.GONE);

            // Video folder: getVideoFilePath + "patient" + patientId + "/", created when absent.
            String filePath = DownloadManager.getInstance().getVideoFilePath(mContext, doctorId).concat("patient").concat(patientId).concat("/");
            File fileDir = new File(filePath);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            LogUtil.e("setFileData()====>" + filePath);
            LogUtil.e("setFileData()====>" + fileName);
            File file = new File(filePath.concat(fileName));
            if (file.exists()) {
                chatting_size_iv.setVisibility(View.VISIBLE);
                // Same thresholds as file sizes but with "B" units: 2048 bytes gives "2KB", 0
                // gives "0B".
                if (file.length() > 1024 * 1024) {
                    chatting_size_iv.setText(df.format(file.length() / 1024.0 / 1024.0) + "M");
                } else if (file.length() > 1024) {
                    chatting_size_iv.setText(df.format(file.length() / 1024.0) + "KB");
                } else if (file.length() > 0) {
                    chatting_size_iv.setText(df.format(file.length()) + "B");
                } else {
                    chatting_size_iv.setText("0B");
                }
                View ll_bubble = holder.getView(R.id.bubble);
                ll_bubble.setOnClickListener(v -> {
                    if (onBubbleClick != null) {
                        onBubbleClick.onMsgBubbleVideoClick(position, data, filePath, fileName, fileUrl, false);
                    }
                });
                // Thumbnails are attempted only when the video is already on disk.
                loadVideo(holder, filePath.concat(fileName));
            } else {
                // A tap on a missing video passes needDownload true to the host.
                chatting_size_iv.setVisibility(View.GONE);
                View ll_bubble = holder.getView(R.id.bubble);
                ll_bubble.setOnClickListener(v -> {

                    if (onBubbleClick != null) {
                        onBubbleClick.onMsgBubbleVideoClick(position, data, filePath, fileName, fileUrl, true);
                    }
                });

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The record content is the voice source; DownloadManager.getFileName turns it into the local
     * name in the voice folder. Empty content returns before any click listener is set.
     */
    private void setVoiceData(final int position,
                                final BaseRecyclerViewHolder holder,
                                final ChatRecordBean data,
                                final ImageView iv,
                                final boolean isSent) {
        String id = data.getContent();
        if (TextUtils.isEmpty(id)) {
            return;
        }
        try {
            // A null name from getFileName stays null through localFileName.
            String fileName = localFileName(DownloadManager.getInstance().getFileName(id));
            // Voice folder: getVoicePath + "patient" + patientId + "/", created when absent.
            String filePath = DownloadManager.getInstance().getVoicePath(mContext, doctorId).concat("patient").concat(patientId).concat("/");
            File fileDir = new File(filePath);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            LogUtil.e("setFileData(filePath)====>" + filePath);
            LogUtil.e("setFileData(fileName)====>" + fileName);
            File file = new File(filePath.concat(fileName));
            if (file.exists()) {
                // The file exists, so needDownload is false; the voice ImageView is passed through
                // to the callback along with folder and name.
                holder.setClickListener(R.id.bubble, v -> {
                    if (onBubbleClick != null) {
                        onBubbleClick.onMsgVoicePlay(position, data, isSent, iv, false, filePath, fileName);
                    }
                });

            } else {
                // Missing locally: the same callback is used with needDownload true.
                holder.setClickListener(R.id.bubble, v -> {
                    if (onBubbleClick != null) {
                        onBubbleClick.onMsgVoicePlay(position, data, isSent, iv, true, filePath, fileName);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reduces a name to its last path component via File.getName, so "../../x.amr" becomes
     * "x.amr". Null stays null.
     */
    private static String localFileName(String fileName) {
        if (fileName == null) {
            return null;
        }
        String name = new File(fileName).getName();
        // "." and ".." name directories rather than files, so they become an empty name.
        if (".".equals(name) || "..".equals(name)) {
            return "";
        }
        return name;
    }

    /**
     * Thumbnails keyed by adapter position. It is synchronized because worker threads write it
     * while binding reads it, and addList clears it when positions shift.
     */
    private Map<Integer, Bitmap> bitmapMap = Collections.synchronizedMap(new HashMap<>());

    /**
     * Makes a JPEG thumbnail for a video URI, stores the bitmap in bitmapMap and posts message 1
     * with the row position. It returns the JPEG path, or "" when the URI has no file or any step
     * fails.
     */
    private String getThumbPath(BaseRecyclerViewHolder viewHolder, Uri videoUri) {
        String path = "";
        if (!EaseFileUtils.isFileExistByUri(mContext, videoUri)) {
            return path;
        }
        // When this resolves to an existing file, ThumbnailUtils reads it directly; otherwise the
        // URI goes to MediaMetadataRetriever.
        String videoFilePath = EaseFileUtils.getFilePath(mContext, videoUri);
        String fileName = DownloadManager.getInstance().getFileName(videoUri.toString());
        // The thumbnail file is named "thvideo" + lowercased Base64 of the video's file name +
        // ".jpeg". For "a.mp4" the Base64 is "YS5tcDQ=", which gives "thvideoys5tcdq=.jpeg".
        // NO_WRAP keeps line breaks out of the name, and URL_SAFE keeps slashes out of it.
        String string = Base64.encodeToString(fileName.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE).toLowerCase();
        LogUtil.d(tag, "videoUri==>" + videoUri.toString());
        LogUtil.d(tag, "fileName==>" + fileName);
        LogUtil.d(tag, "string==>" + string);
        // The JPEG is written under the video path from PathUtil, named as described above.
        File file = new File(PathUtil.getInstance().getVideoPath(), "thvideo" + string + ".jpeg");
        // First strategy: a MICRO_KIND thumbnail built from the resolved file path.
        if (!TextUtils.isEmpty(videoFilePath) && new File(videoFilePath).exists()) {
            try {
                Bitmap ThumbBitmap = ThumbnailUtils
                        .createVideoThumbnail(videoFilePath, MediaStore.Video.Thumbnails.MICRO_KIND);
                if (ThumbBitmap == null) {
                    return path;
                }
                // Quality 100; the stream is closed in finally even when compress throws.
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    ThumbBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                } finally {
                    fos.close();
                }
                // Cached under the position read at this moment, and the same number goes in the
                // message. The rebind then takes loadVideo's cache branch and does not start
                // another thread.
                bitmapMap.put(viewHolder.getAdapterPosition(), ThumbBitmap);
                if (ThumbBitmap != null) {
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    message.obj = viewHolder.getAdapterPosition();
                    handler.sendMessage(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e(tag, e.getMessage());
                // isFinishing only chooses whether an extra log line is written; the result is ""
                // either way.
                if (mContext.isFinishing()) {
                    LogUtil.e("create ThumbPath faile!");
                }
                return path;
            }
        } else {
            try {
                // Fallback: read a frame through the content URI; the retriever is released in
                // finally even if setDataSource throws.
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                Bitmap ThumbBitmap;
                try {
                    mmr.setDataSource(mContext, videoUri);
                    ThumbBitmap = mmr.getFrameAtTime();
                } finally {
                    mmr.release();
                }
                // No frame means no file is written and no row refresh is posted.
                if (ThumbBitmap == null) {
                    return path;
                }
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    ThumbBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                } finally {
                    fos.close();
                }
                bitmapMap.put(viewHolder.getAdapterPosition(), ThumbBitmap);
                if (ThumbBitmap != null) {
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    message.obj = viewHolder.getAdapterPosition();
                    handler.sendMessage(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e(tag, e.getMessage());
                if (mContext.isFinishing()) {
                    LogUtil.e("create ThumbPath faile!");
                }
                return path;
            }
        }

        // Reached only after the JPEG was written and the refresh message sent.
        path = file.getAbsolutePath();
        return path;
    }

    /**
     * Created with no Looper argument, so it runs on the looper of the thread that builds the
     * adapter. This moves the row refresh off the thumbnail worker thread.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // msg.obj holds a boxed Integer position; rebinding that row lets loadVideo
                    // find the cached bitmap.
                    notifyItemChanged((int) msg.obj);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Shows a cached thumbnail or starts one background thread to make it. The path must contain
     * one of the listed substrings, compared case-sensitively, so ".MOV" matches but ".mov" does
     * not.
     */
    private void loadVideo(final BaseRecyclerViewHolder viewHolder, final String video) {
        LogUtil.e(tag, video);
        if (video.contains(".mp4") || video.contains(".avi") || video.contains(".MOV") || video.contains(".rmvb") || video.contains(".3gp")) {
            // The cache hit is looked up by the holder's current adapter position, the same key
            // getThumbPath stored under.
            if (bitmapMap.containsKey(viewHolder.getAdapterPosition())) {
                Bitmap bitmap = bitmapMap.get(viewHolder.getAdapterPosition());
                ImageView imageView = viewHolder.getImageView(R.id.chatting_content_iv);
                imageView.setImageBitmap(bitmap);
            } else {
                // A new thread per cache miss; views are not touched there, only the cache and the
                // handler message.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        getThumbPath(viewHolder, Uri.parse(video));
                    }
                }).start();
            }
        }
    }


    /**
     * Single-drug card: parses MessageCardBean through JsonMananger. On failure it logs and
     * returns, leaving the three views as they were.
     */
    private void setSingeDrugData(ImageView imageView, TextView tv_title_name, TextView tv_schedeuled_name,
                                  String msgCon) {
        MessageCardBean message_bean = null;
        try {
            message_bean = JsonMananger.jsonToBean(msgCon, MessageCardBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(message_bean == null){
            LogUtil.d("MobclickAgent","messageCard_bean = null");
            return;
        }

        // Fixed header text; cardCon becomes the drug title and the icon is the drug drawable.
        tv_schedeuled_name.setText("处方清单推荐(1种)");
        tv_title_name.setText(message_bean.cardCon);
        imageView.setImageResource(R.drawable.to_intent_drug);

    }

    /**
     * Multi-drug card: hides the title row, small icon and card text, shows the button labelled
     * "查看处方" and a list of drugs. position holds the view-type code from setCardData.
     */
    private void setMoreDrugData(BaseRecyclerViewHolder holder, int position, String msgCon,ChatRecordBean data) {
        MedicalMessage messageMedinice_bean = null;
        try {
            messageMedinice_bean = JsonMananger.jsonToBean(msgCon, MedicalMessage.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(messageMedinice_bean == null){
            LogUtil.d("MobclickAgent","messageMedinice_bean = null");
            return;
        }

        TextView tv_schedeuled_name = holder.getTextView(R.id.tv_schedeuled_name);
        RecyclerView rcView = (RecyclerView) holder.getView(R.id.push_recipel_recycler);
        // Visibility is set explicitly because this row layout is shared with the status, report
        // and record cards.
        holder.setVisibility(R.id.llt_title_name,View.GONE);
        holder.setVisibility(R.id.iv_small_icon,View.GONE);
        holder.setVisibility(R.id.tv_card_con,View.GONE);
        holder.setVisibility(R.id.more_to_recipel,View.VISIBLE);
        holder.setText(R.id.more_to_recipel,"查看处方");
        holder.setVisibility(R.id.rlt_bu,View.VISIBLE);

        rcView.setVisibility(View.VISIBLE);
        // A new RecommendDrugAdapter is built on every bind; taps on its items report the whole
        // chat record.
        RecommendDrugAdapter recommendDrugAdapter = new RecommendDrugAdapter(mContext,false, v -> {
            if (onBubbleClick != null) {
                onBubbleClick.onMsgBubbleClick(data);
            }
        });
        rcView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rcView.setAdapter(recommendDrugAdapter);

        // The header count comes from this list, e.g. 3 drugs give "处方详情如下 共3种：".
        List mData = messageMedinice_bean.getMedicineData();
        recommendDrugAdapter.setmData(mData);

        tv_schedeuled_name.setVisibility(View.VISIBLE);
        tv_schedeuled_name.setText("处方详情如下 共" + mData.size() + "种：");

    }

    /**
     * Medication-plan card: parses AddMedicationSuccessBean and shows its plan's medications in
     * the shared list view.
     */
    private void setMedicationPlanData(BaseRecyclerViewHolder holder, int position, String msgCon,ChatRecordBean data) {
        AddMedicationSuccessBean messageMedinice_bean = null;
        try {
            messageMedinice_bean = JsonMananger.jsonToBean(msgCon, AddMedicationSuccessBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(messageMedinice_bean == null){
            LogUtil.d("MobclickAgent","messageMedinice_bean = null");
            return;
        }

        // Header, button text and visibility are set before the plan checks, so they stay shown
        // even when the plan or its list is missing.
        TextView tv_schedeuled_name = holder.getTextView(R.id.tv_schedeuled_name);
        RecyclerView rcView = (RecyclerView) holder.getView(R.id.push_recipel_recycler);
        holder.setVisibility(R.id.llt_title_name,View.GONE);
        holder.setVisibility(R.id.iv_small_icon,View.GONE);
        holder.setVisibility(R.id.tv_card_con,View.GONE);
        holder.setVisibility(R.id.more_to_recipel,View.VISIBLE);
        holder.setText(R.id.more_to_recipel,"查看用药方案");
        holder.setVisibility(R.id.rlt_bu,View.VISIBLE);
        rcView.setVisibility(View.VISIBLE);

        tv_schedeuled_name.setVisibility(View.VISIBLE);
        tv_schedeuled_name.setText("用药方案如下：");

        // A null plan or an empty medications list returns before any list adapter is installed.
        MedicationTypeItemBean medicationsItemBean = messageMedinice_bean.getMedicationPlan();
        if(medicationsItemBean == null){
            LogUtil.d("MobclickAgent","MedicationTypeItemBean bean = null");
            return;
        }

        List< MedicationsItemBean> mdata = medicationsItemBean.getMedications();

        if(mdata == null || mdata.size() == 0){
            LogUtil.d("MobclickAgent","List<MedicationsItemBean> medications = null");
            return;
        }

        // The item adapter receives the plan's start and end times; taps report the whole chat
        // record.
        MedicationTypeDrugAdapter mAdapter = new MedicationTypeDrugAdapter(mContext,v->{
            if (onBubbleClick != null) {
                onBubbleClick.onMsgBubbleClick(data);
            }
        },medicationsItemBean.getStartTime(),medicationsItemBean.getEndTime());
        rcView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rcView.setAdapter(mAdapter);
        mAdapter.setmData(mdata);



    }

    /**
     * Report card: cardTit fills the header, cardCon the title, and a report icon is set. A failed
     * parse logs and leaves the views unchanged.
     */
    private void setRportData(ImageView imageView, TextView tv_title_name, TextView tv_schedeuled_name, String msgCon) {
        MessageCardBean messageInspectReport_bean = null;
        try {
            messageInspectReport_bean = JsonMananger.jsonToBean(msgCon, MessageCardBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(messageInspectReport_bean == null){
            LogUtil.d("MobclickAgent","messageCard_bean = null");
            return;
        }

        tv_schedeuled_name.setText(messageInspectReport_bean.getCardTit());
        tv_title_name.setText(messageInspectReport_bean.getCardCon());
        imageView.setImageResource(R.drawable.icon_pgbaogao);


    }

    /**
     * Medical-record card: visibility is set first, then each field is shown as a label followed
     * by its value in grey (#999999) through Html.fromHtml.
     */
    private void setMedicalRecord(BaseRecyclerViewHolder holder, int position, String msgCon,ChatRecordBean data) {
        holder.setVisibility(R.id.tv_schedeuled_name,View.GONE);
        holder.setVisibility(R.id.llt_title_name,View.GONE);
        holder.setVisibility(R.id.rlt_bu,View.VISIBLE);
        holder.setVisibility(R.id.tv_time,View.VISIBLE);
        holder.setVisibility(R.id.tv_name,View.VISIBLE);
        holder.setVisibility(R.id.tv_sex,View.VISIBLE);
        holder.setVisibility(R.id.tv_age,View.VISIBLE);
        holder.setVisibility(R.id.tv_birth,View.VISIBLE);
        holder.setVisibility(R.id.tv_zhengzhuang,View.VISIBLE);
        holder.setVisibility(R.id.push_recipel_recycler,View.GONE);

        // When this parse fails, the fields are already visible but keep their previous text.
        MessageCardBean messageMedicalRecord_bean = null;
        try {
            messageMedicalRecord_bean = JsonMananger.jsonToBean(msgCon, MessageCardBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(messageMedicalRecord_bean == null){
            LogUtil.d("MobclickAgent","messageMedicalRecord_bean = null");
            return;
        }

        // Each value is concatenated straight into the markup; age gets the "岁" suffix inside the
        // grey span.
        holder.setText(R.id.tv_time,Html.fromHtml("问诊时间：<font color='#999999'>"+messageMedicalRecord_bean.getConsultationTime()+"</font>"));
        holder.setText(R.id.tv_name,Html.fromHtml("姓名：<font color='#999999'>"+messageMedicalRecord_bean.getName()+"</font>"));
        holder.setText(R.id.tv_sex,Html.fromHtml("性别：<font color='#999999'>"+messageMedicalRecord_bean.getSexString()+"</font>"));
        holder.setText(R.id.tv_age,Html.fromHtml("年龄：<font color='#999999'>"+messageMedicalRecord_bean.getAge()+"岁"+"</font>"));
        holder.setText(R.id.tv_birth,Html.fromHtml("出生年月：<font color='#999999'>"+messageMedicalRecord_bean.getTimeBirth()+"</font>"));
        holder.setText(R.id.tv_zhengzhuang,Html.fromHtml("疾病症状描述：<font color='#999999'>"+messageMedicalRecord_bean.getSymptomDesc()+"</font>"));
        holder.setVisibility(R.id.iv_small_icon,View.GONE);
        holder.setVisibility(R.id.tv_card_con,View.GONE);
        holder.setVisibility(R.id.more_to_recipel,View.VISIBLE);
        holder.setText(R.id.more_to_recipel,"立即查看");

    }



    /**
     * Status-style card binder with separate branches for received (source "1") and sent cards.
     * The two branches map cardType to icons differently, e.g. "service" gives custom_service when
     * received but end_talk when sent.
     */
    private void setSchedeuledTable(ImageView imageView, TextView tv_title_name, TextView tv_schedeuled_name, ImageView iv_small_icon,TextView tv_card_con, String msgCon, String source, BaseRecyclerViewHolder holder) {


        // Received branch: title and content are set only when non-null, while cardBot is set
        // unconditionally.
        if (source.equals("1")) {

            MessageCardBean messageBean = null;
            try {
                messageBean = JsonMananger.jsonToBean(msgCon, MessageCardBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if(messageBean == null){
                LogUtil.d("MobclickAgent","cardBean = null");
                return;
            }


            tv_schedeuled_name.setVisibility(View.VISIBLE);

            if (messageBean.cardTit!= null) {
                tv_schedeuled_name.setText(messageBean.cardTit);
            }

            if (messageBean.cardCon!= null) {
                tv_title_name.setText(messageBean.cardCon);
            }

            tv_card_con.setText(messageBean.cardBot);

            // Loaded with an empty URL and R.mipmap.ic_launcher as the placeholder.
            ImageLoaderManager.getInstance().loadRound(mContext, "", iv_small_icon, R.mipmap.ic_launcher);

            holder.setVisibility(R.id.llt_title_name, View.VISIBLE);
            holder.setVisibility(R.id.iv_small_icon, View.VISIBLE);
            holder.setVisibility(R.id.tv_card_con, View.VISIBLE);
            holder.setVisibility(R.id.more_to_recipel, View.GONE);
            holder.setVisibility(R.id.rlt_bu, View.GONE);
            holder.setVisibility(R.id.push_recipel_recycler, View.GONE);

            // Default icon is custom_service; e.g. "endTalk" gives end_talk, "schedule" gives
            // doctor_work_table, and "scheduleRecord" or any unlisted type keeps the default.
            String cardType = messageBean.getCardType();
            int drawRes = R.drawable.custom_service;
            if (cardType != null) {
                switch (cardType) {
                    case "doctorArticle":
                        drawRes = R.drawable.custom_service;
                        break;

                    case "scheduleAppoint":
                        drawRes = R.drawable.custom_service;
                        break;

                    case "schedule":
                        drawRes = R.drawable.doctor_work_table;
                        break;

                    case "drugDetail":
                        drawRes = R.drawable.to_intent_drug;
                        break;
                    case "medicine":
                        drawRes = R.drawable.to_intent_drug;
                        break;
                    case "endTalk":
                        drawRes = R.drawable.end_talk;
                        break;
                    case "inquiry":
                        drawRes = R.drawable.custom_service;
                        break;
                    case "service":
                        drawRes = R.drawable.custom_service;
                        break;
                }
            }
            imageView.setImageResource(drawRes);
        } else {
            if (TextUtils.isEmpty(msgCon)) {
                LogUtil.d("MobclickAgent","json = null");
                return;
            }

            MessageCardBean messageBean = null;
            try {
                messageBean = JsonMananger.jsonToBean(msgCon, MessageCardBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(messageBean == null){
                LogUtil.d("MobclickAgent","cardBean = null");
                return;
            }


            tv_schedeuled_name.setVisibility(View.VISIBLE);
            tv_schedeuled_name.setText(messageBean.cardTit);
            tv_title_name.setText(messageBean.cardCon);
            String cardBot = messageBean.cardBot;

            // cardBot is written only when non-empty.
            if (!TextUtils.isEmpty(cardBot)) {
                tv_card_con.setText(cardBot);
            }

            holder.setVisibility(R.id.llt_title_name, View.VISIBLE);
            holder.setVisibility(R.id.iv_small_icon, View.VISIBLE);
            holder.setVisibility(R.id.tv_card_con, View.VISIBLE);
            holder.setVisibility(R.id.more_to_recipel, View.GONE);
            holder.setVisibility(R.id.rlt_bu, View.GONE);
            holder.setVisibility(R.id.push_recipel_recycler, View.GONE);

            String cardImg = messageBean.cardImg;
            // The left icon starts as custom_service and may be replaced by the cardType checks
            // below.
            ImageLoaderManager.getInstance().loadRound(mContext, "", iv_small_icon, R.mipmap.ic_launcher);
            imageView.setImageResource(R.drawable.custom_service);

            // "service" gives end_talk, "schedule" gives doctor_work_table and "inquiry" gives
            // doctor_scheduled1; other types keep custom_service.
            if (messageBean.cardType.equals("service")) {
                imageView.setImageResource(R.drawable.end_talk);
            } else if (messageBean.cardType.equals("schedule")) {
                imageView.setImageResource(R.drawable.doctor_work_table);
            } else if (messageBean.cardType.equals("inquiry")) {
                imageView.setImageResource(R.drawable.doctor_scheduled1);
            } else if (messageBean.cardType.equals("teachingArticle")) {
                imageView.setImageResource(R.drawable.custom_service);
            }
        }

    }

    /**
     * Converts a date string to epoch milliseconds with the given pattern, using a new
     * SimpleDateFormat per call in the default locale and time zone. Empty or unparsable input
     * returns -1L.
     */
    public long date2TimeStamp(String date_str, String format) {
        try {
            if (!TextUtils.isEmpty(date_str)) {
                SimpleDateFormat sdf = new SimpleDateFormat(format);
                return sdf.parse(date_str).getTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The -1L sentinel still reaches DateUtils in bindData as a time value.
        return -1L;
    }


    /**
     * Maps each view-type code to its row layout; both card codes use the schedeuled_table layouts
     * (the left one for received).
     */
    @Override
    public int getItemLayoutId(int viewType) {
        if (viewType == MESSAGE_TYPE_RECV_TXT) {
            return R.layout.ease_row_received_message;
        } else if (viewType == MESSAGE_TYPE_SENT_TXT) {
            return R.layout.ease_row_sent_message;
        } else if (viewType == MESSAGE_TYPE_SENT_VOICE) {
            return R.layout.ease_row_sent_voice;
        } else if (viewType == MESSAGE_TYPE_RECV_VOICE) {
            return R.layout.ease_row_received_voice;
        } else if (viewType == MESSAGE_TYPE_SENT_VIDEO) {
            return R.layout.ease_row_sent_video;
        } else if (viewType == MESSAGE_TYPE_RECV_VIDEO) {
            return R.layout.ease_row_received_video;
        } else if (viewType == MESSAGE_TYPE_SENT_IMAGE) {
            return R.layout.ease_row_sent_picture;
        } else if (viewType == MESSAGE_TYPE_RECV_IMAGE) {
            return R.layout.ease_row_received_picture;
        } else if (viewType == MESSAGE_TYPE_SENT_CARD) {
            return R.layout.schedeuled_table;
        } else if (viewType == MESSAGE_TYPE_RECV_CARD) {
            return R.layout.schedeuled_table_left;
        } else if (viewType == MESSAGE_TYPE_SENT_FILE) {
            return R.layout.ease_row_sent_file;
        } else if (viewType == MESSAGE_TYPE_RECV_FILE) {
            return R.layout.ease_row_received_file;
        } else {
            // Any other code, including -1, falls back to the received text layout.
            return R.layout.ease_row_received_message;
        }
    }

    /**
     * Host callbacks for taps. For files, videos and voices, path is the folder with a trailing
     * slash, fileName is the trimmed local name, and needDownload is true when that file was
     * absent at bind time.
     */
    public interface onMessageBubbleClick {
        /**
         * Used by image, card and drug-list taps, with the whole record.
         */
        void onMsgBubbleClick(ChatRecordBean data);

        /**
         * fileUrl is the remote address read from the message JSON.
         */
        void onMsgBubbleFileClick(int position, ChatRecordBean data, String path, String fileName, String fileUrl, boolean needDownload);

        void onMsgBubbleVideoClick(int position, ChatRecordBean data, String path, String fileName, String fileUrl, boolean needDownload);

        /**
         * iv is the row's voice ImageView; isSent tells which side the bubble is on.
         */
        void onMsgVoicePlay(int position, ChatRecordBean data, boolean isSent, ImageView iv, boolean needDownload, String path, String fileName);
    }

    /**
     * Adds a batch at the front of the list, ahead of the records already shown.
     */
    @Override
    public void addList(List<ChatRecordBean> datas) {
        // Every existing row moves down by datas.size(), so position-keyed state goes stale.
        mData.addAll(0, datas);
        // The thumbnails are keyed by the old positions and would be shown on the wrong rows, so
        // the cache is emptied and rebuilt on demand.
        bitmapMap.clear();
        this.notifyDataSetChanged();
    }
}
