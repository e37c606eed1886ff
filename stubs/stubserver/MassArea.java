// Stand-in server (not app code): mass messages of the Patients tab - the patients to choose
// from, sending a text, photo or card to the chosen patients (each lands in the patient's chat)
// and the history of sent mass messages.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Per doctor: the sent mass messages, newest first, as SendGroupBean rows, with the patient ids
 * each went to (kept beside the row, for a resend by orgMessageId).
 */
public class MassArea implements StubArea {
    static final int BAD_INPUT = 601;

    private StubServer mServer;
    private final Map<String, List<JsonObject>> mSent = new ConcurrentHashMap<>();
    private final Map<String, List<String>> mRecipients = new ConcurrentHashMap<>();

    @Override
    public void register(StubServer server) {
        mServer = server;
        // the chooser: every group with its patients and their number, the ungrouped ones first
        server.registerTask("GET_NOGROUP_NUM_V2", (t, b, ctx) -> {
            ctx.business.addProperty("isShowUngrouped", "1");
            JsonArray groups = (JsonArray) server.task("GET_PATIENT_GROUP_V2").handle(t, b, ctx);
            for (JsonElement g : groups) {
                g.getAsJsonObject().addProperty("groupNum", String.valueOf(g.getAsJsonObject().getAsJsonArray("userList").size()));
            }
            return groups;
        });
        server.registerTask("GET_MASS_MSG_LIST", (t, b, ctx) -> {
            List<JsonObject> sent = sent(ctx.requireDoctorId());
            int page = Math.max(1, number(ctx.param("pageNo"), 1));
            int size = Math.max(1, number(ctx.param("pageSize"), 10));
            JsonArray out = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(sent.size(), page * size); i++) {
                out.add(sent.get(i));
            }
            return out;
        });
        server.registerTask("ADD_MASS_MSG", (t, b, ctx) -> add(ctx));
    }

    private List<JsonObject> sent(String doctorId) {
        return mSent.computeIfAbsent(doctorId, id -> new ArrayList<>());
    }

    private Object add(Session ctx) throws StubError {
        String doctorId = ctx.requireDoctorId();
        String content = nz(ctx.param("content"));
        String attachType = nz(ctx.param("attachType"));
        String attachInfo = nz(ctx.param("attachInfo"));
        Session.FilePart photo = ctx.files.get("group_send_file");
        if (content.isEmpty() && attachInfo.isEmpty() && photo == null) {
            throw new StubError(BAD_INPUT, "请输入群发内容");
        }
        List<String> ids = new ArrayList<>();
        StringBuilder groups = new StringBuilder();
        String orgId = nz(ctx.param("orgMessageId"));
        if (!orgId.isEmpty()) {
            JsonObject org = null;
            for (JsonObject m : sent(doctorId)) {
                if (orgId.equals(m.get("massId").getAsString())) {
                    org = m;
                }
            }
            if (org == null) {
                throw new StubError(BAD_INPUT, "群发消息不存在");
            }
            ids.addAll(mRecipients.get(orgId));
            groups.append(org.get("userGroupInfo").getAsString());
        } else {
            // userInfo: {"<group name>":"{\"userIds\":\"a,b\",\"length\":2}", ..., "totalLength":n}
            JsonObject userInfo;
            try {
                userInfo = JsonParser.parseString(nz(ctx.param("userInfo"))).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new StubError(BAD_INPUT, "请选择患者");
            }
            Set<String> unique = new LinkedHashSet<>();
            for (Map.Entry<String, JsonElement> g : userInfo.entrySet()) {
                if ("totalLength".equals(g.getKey())) {
                    continue;
                }
                JsonObject item = JsonParser.parseString(g.getValue().getAsString()).getAsJsonObject();
                String[] userIds = item.get("userIds").getAsString().split(",");
                for (String id : userIds) {
                    unique.add(id.trim());
                }
                groups.append(groups.length() > 0 ? "," : "").append(g.getKey()).append("(").append(userIds.length).append(")");
            }
            ids.addAll(unique);
        }
        PatientArea patients = mServer.area(PatientArea.class);
        JsonArray photos = new JsonArray();
        for (String id : ids) {
            JsonObject p = patients.patient(doctorId, id, null);
            if (p == null) {
                throw new StubError(BAD_INPUT, "患者不存在");
            }
            photos.add(p.has("patientIconUrl") ? p.get("patientIconUrl").getAsString() : "");
        }
        if (ids.isEmpty()) {
            throw new StubError(BAD_INPUT, "请选择患者");
        }
        String photoUrl = photo == null ? null
                : mServer.putFile("mass/" + mServer.nextId() + "/" + photo.fileName, photo.bytes);
        for (String id : ids) {
            deliver(doctorId, id, content, photoUrl, attachType, attachInfo);
        }
        JsonObject row = new JsonObject();
        String massId = String.valueOf(mServer.nextId());
        row.addProperty("massId", massId);
        row.addProperty("userGroupInfo", groups.toString());
        row.addProperty("patientCount", String.valueOf(ids.size()));
        row.addProperty("content", content);
        row.addProperty("attachType", photoUrl != null ? "photo" : attachType);
        row.addProperty("attachInfo", photoUrl != null ? photoUrl : attachInfo);
        row.add("userImageUrl", photos);
        row.addProperty("userInfo", String.join(",", ids));
        row.addProperty("sendTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
        sent(doctorId).add(0, row);
        mRecipients.put(massId, ids);
        return null;
    }

    /** The message as the doctor's chat account sends it: the text, the photo, the card. */
    private void deliver(String doctorId, String patientId, String content, String photoUrl,
                         String attachType, String attachInfo) throws StubError {
        ChatArea chat = mServer.area(ChatArea.class);
        String from = "doctor" + doctorId;
        if (!content.isEmpty()) {
            JsonObject body = new JsonObject();
            body.addProperty("msg", content);
            chat.store(from, message(from, patientId, "TXT", body, new JsonObject()));
        }
        if (photoUrl != null) {
            JsonObject body = new JsonObject();
            body.addProperty("url", photoUrl);
            body.addProperty("filename", photoUrl.substring(photoUrl.lastIndexOf('/') + 1));
            chat.store(from, message(from, patientId, "IMAGE", body, new JsonObject()));
        }
        if (!attachInfo.isEmpty()) {
            // a card (DoctorScheduled: card, apptype, medicine, schedeuledStatus) as getCardMessage sends it
            JsonObject card;
            try {
                card = JsonParser.parseString(attachInfo).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new StubError(BAD_INPUT, "附件信息有误");
            }
            JsonObject ext = new JsonObject();
            ext.addProperty("apptype", "DOCTOR_SCHEDULED");
            ext.addProperty("extraparameter", "teachingArticle".equals(attachType) ? "doctorArticle" : attachType);
            for (String key : new String[]{"card", "medicine", "schedeuledStatus"}) {
                ext.addProperty(key, card.has(key) && !card.get(key).isJsonNull() ? card.get(key).getAsString() : "");
            }
            ext.addProperty("type", "card");
            JsonObject body = new JsonObject();
            body.addProperty("msg", "teachingArticle".equals(attachType) ? "文章分享" : "群发消息");
            chat.store(from, message(from, patientId, "TXT", body, ext));
        }
    }

    private JsonObject message(String from, String patientId, String type, JsonObject body, JsonObject ext) {
        JsonObject m = new JsonObject();
        m.addProperty("msgId", "mass" + mServer.nextId());
        m.addProperty("from", from);
        m.addProperty("to", "user" + patientId);
        m.addProperty("type", type);
        m.addProperty("chatType", "Chat");
        m.add("body", body);
        m.add("ext", ext);
        return m;
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static int number(String s, int def) {
        try {
            return s == null ? def : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
