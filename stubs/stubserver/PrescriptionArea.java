// Stand-in server (not app code): prescriptions of the stand-in server - the doctor's prescription
// notes (list, detail, confirm, sign link), the case-status choices, the patient's last medical
// record, the checks before a push (drug ads, repeated drugs, joinable drugs) and the push itself.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each doctor has a list of notes (made from seed-prescription.json on the doctor's first request).
 * A note is kept as the list row the app reads (noteId, preNo, patient, isSign, pushStatus, ...)
 * plus its detail (drugs, remark, case fields and status codes). isSign "-1" means waiting for the
 * doctor; confirming or pushing it hands it on to the pharmacist ("0"). A push without a note makes
 * a new note, so every pushed prescription is listed.
 */
public class PrescriptionArea implements StubArea {
    static final int NOT_FOUND = 404;
    static final int BAD_INPUT = 400;
    /** The note is not waiting for the doctor any more. */
    static final int NOT_PENDING = 1015;

    private final Map<String, List<JsonObject>> mNotes = new ConcurrentHashMap<>();
    private StubServer mServer;
    private JsonObject mSeed;

    @Override
    public void register(StubServer server) {
        mServer = server;
        mSeed = server.seed("prescription");
        server.registerTask("PRESCRIPTION_NOTE_LIST", (t, b, ctx) -> noteList(ctx));
        server.registerTask("PRESCRIPTION_DETAIL", (t, b, ctx) -> detail(requireNote(ctx, ctx.param("noteId"))));
        server.registerTask("PRESCRIPTION_SIGN_URL", (t, b, ctx) -> {
            JsonObject note = requireNote(ctx, ctx.param("noteId"));
            if (!"-1".equals(str(note, "isSign"))) {
                throw new StubError(NOT_PENDING, "该处方笺已签署");
            }
            JsonObject out = new JsonObject();
            out.addProperty("signUrl", signPage(ctx.requireDoctorId(), note));
            return out;
        });
        server.registerTask("CONFIRMATION_PRESCRIPTION", (t, b, ctx) -> confirm(ctx));
        server.registerTask("USE_DISEASE_TYPES", (t, b, ctx) -> choices());
        server.registerTask("LAST_MEDICAL_RECORD", (t, b, ctx) -> lastRecord(ctx));
        server.registerTask("CHECK_DRUG_ADVITISIZE", (t, b, ctx) -> {
            requirePatient(ctx, ctx.param("userid") != null ? ctx.param("userid") : ctx.param("userId"));
            if (empty(ctx.param("drugId"))) {
                throw new StubError(BAD_INPUT, "请先添加相关的处方药品");
            }
            // this server runs no drug advertisement or consultation-fee campaigns
            JsonObject out = new JsonObject();
            out.addProperty("isShow", "0");
            out.addProperty("isShowAd", "0");
            out.addProperty("isShowConsultation", "0");
            return out;
        });
        server.registerTask("REPLACE_SAME_DRUG", (t, b, ctx) -> sameDrugs(ctx));
        // drugIDs: the drug to add first, then those already in the prescription
        server.registerTask("PRESCRIPTION_CHECK_JOIN", (t, b, ctx) -> {
            JsonArray ids = array(ctx.param("drugIDs"));
            if (ids == null || ids.size() == 0) {
                throw new StubError(BAD_INPUT, "请选择药品");
            }
            JsonObject added = ids.get(0).getAsJsonObject();
            for (int i = 1; i < ids.size(); i++) {
                JsonObject d = ids.get(i).getAsJsonObject();
                if (str(d, "drugId").equals(str(added, "drugId")) && str(d, "policyId").equals(str(added, "policyId"))) {
                    throw new StubError(BAD_INPUT, "该药品已在处方中");
                }
            }
            return null;
        });
        server.registerTask("REMOVE_SAME_DRUG", (t, b, ctx) -> kept(ctx));
        server.registerTask("DOCTOR_PUSH_PRE_V2", (t, b, ctx) -> push(ctx));
        server.registerPath("POST", "/h5/sign", (body, ctx) -> sign(ctx));
        server.registerTask("PRESCRIPTION_SEND_STATUS", (t, b, ctx) -> sendStatus(pushed(ctx)));
        server.registerTask("RECALL_PRESCRIPTION", (t, b, ctx) -> {
            synchronized (this) {
                JsonObject note = pushed(ctx);
                if (!"0".equals(str(sendStatus(note), "recallStatus"))) {
                    throw new StubError(NOT_PENDING, str(sendStatus(note), "recallTip"));
                }
                note.addProperty("recallStatus", "1");
                return null;
            }
        });
    }

    /** The sign page's form: the doctor signs the note (a note waiting for the doctor goes on to the pharmacist). */
    private synchronized Object sign(Session ctx) throws StubError {
        String doctorId = ctx.param("doctorId");
        String noteId = ctx.param("noteId");
        JsonObject note = empty(doctorId) || empty(noteId) ? null : note(doctorId, noteId);
        if (note == null) {
            throw new StubError(NOT_FOUND, "处方笺不存在");
        }
        if ("1".equals(str(note, "signed"))) {
            throw new StubError(NOT_PENDING, "该处方笺已签署");
        }
        note.addProperty("signed", "1");
        if ("-1".equals(str(note, "isSign"))) {
            note.addProperty("isSign", "0");
        }
        return null;
    }

    /** The doctor's pushed prescription whose chat message (the push's msgId, its pushRecordId) is messageId. */
    private JsonObject pushed(Session ctx) throws StubError {
        String messageId = ctx.param("messageId");
        for (JsonObject note : notes(ctx.requireDoctorId())) {
            if (!empty(messageId) && messageId.equals(str(note, "pushRecordId"))) {
                return note;
            }
        }
        throw new StubError(NOT_FOUND, "处方不存在");
    }

    /** recallStatus "1": recalled; "0": can be recalled; "2": the patient has bought it, so it can't. */
    private static JsonObject sendStatus(JsonObject note) {
        JsonObject out = new JsonObject();
        if ("1".equals(str(note, "recallStatus"))) {
            out.addProperty("recallStatus", "1");
            out.addProperty("recallTip", "处方已撤回");
        } else if ("1".equals(str(note, "purchaseStatus"))) {
            out.addProperty("recallStatus", "2");
            out.addProperty("recallTip", "患者已购药，无法撤回");
        } else {
            out.addProperty("recallStatus", "0");
            out.addProperty("recallTip", "");
        }
        return out;
    }

    /** The notes of a doctor, newest first (created from the seed on first use); change them in place. */
    public synchronized List<JsonObject> notes(String doctorId) {
        List<JsonObject> notes = mNotes.get(doctorId);
        if (notes == null) {
            notes = new ArrayList<>();
            JsonObject doctors = mSeed.has("doctors") ? mSeed.getAsJsonObject("doctors") : new JsonObject();
            if (doctors.has(doctorId)) {
                for (JsonElement e : doctors.getAsJsonArray(doctorId)) {
                    JsonObject note = e.getAsJsonObject().deepCopy();
                    int daysAgo = note.has("daysAgo") ? note.remove("daysAgo").getAsInt() : 0;
                    note.addProperty("createTime", time(System.currentTimeMillis() - daysAgo * 86400000L));
                    fillPatient(doctorId, note);
                    notes.add(note);
                }
            }
            notes.sort((a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
            mNotes.put(doctorId, notes);
        }
        return notes;
    }

    /** A note of the doctor by id, or null. */
    public JsonObject note(String doctorId, String noteId) {
        for (JsonObject note : notes(doctorId)) {
            if (str(note, "noteId").equals(noteId)) {
                return note;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- prescription notes

    /** type "0": the notes waiting for the doctor; "1": all. keyContent filters by patient name. */
    private Object noteList(Session ctx) throws StubError {
        String doctorId = ctx.requireDoctorId();
        boolean pendingOnly = "0".equals(ctx.param("type"));
        String key = ctx.param("keyContent") == null ? "" : ctx.param("keyContent").trim();
        int pageNo = number(ctx.param("pageNo"), 1);
        int pageSize = number(ctx.param("pageSize"), 10);
        List<JsonObject> found = new ArrayList<>();
        synchronized (this) {
            for (JsonObject note : notes(doctorId)) {
                if (pendingOnly && !"-1".equals(str(note, "isSign"))) {
                    continue;
                }
                if (!key.isEmpty() && !str(note, "patientName").contains(key) && !str(note, "preNo").contains(key)) {
                    continue;
                }
                found.add(note);
            }
        }
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, (pageNo - 1) * pageSize); i < found.size() && i < pageNo * pageSize; i++) {
            out.add(row(found.get(i)));
        }
        return out;
    }

    private JsonObject row(JsonObject note) {
        JsonObject row = new JsonObject();
        for (String k : new String[]{"noteId", "preNo", "userId", "patientName", "patientSex", "patientAge", "diagnosis",
                "createTime", "isConsultation", "isSign", "pushStatus", "purchaseStatus", "isTakeMedicine",
                "prescriptionUrl", "caseUrl"}) {
            if (note.has(k)) {
                row.add(k, note.get(k));
            }
        }
        JsonArray drugs = new JsonArray();
        for (JsonElement e : drugsOf(note)) {
            JsonObject d = e.getAsJsonObject();
            JsonObject r = new JsonObject();
            r.addProperty("commonName", str(d, "commonName"));
            r.addProperty("productName", str(d, "productName"));
            r.addProperty("specification", str(d, "specification"));
            r.addProperty("num", str(d, "num"));
            drugs.add(r);
        }
        row.add("drugs", drugs);
        return row;
    }

    /** PrescriptionNoteInfoBean: the note's drugs, remark and case (patientInfo with codes and names). */
    private JsonObject detail(JsonObject note) {
        JsonObject out = new JsonObject();
        out.addProperty("noteId", str(note, "noteId"));
        out.addProperty("userId", number(str(note, "userId"), 0));
        out.addProperty("name", str(note, "diagnosis"));
        out.addProperty("cardType", "medicine");
        out.addProperty("doctorPushPrescriptionRecordId", str(note, "pushRecordId"));
        out.addProperty("remark", str(note, "remark"));
        out.add("drugs", drugsOf(note).deepCopy());
        JsonObject info = new JsonObject();
        info.addProperty("patientId", str(note, "userId"));
        info.addProperty("patientName", str(note, "patientName"));
        info.addProperty("sexCode", str(note, "sexCode"));
        info.addProperty("sexName", str(note, "patientSex"));
        info.addProperty("age", str(note, "patientAge"));
        info.addProperty("patientCaseId", str(note, "patientCaseId"));
        info.addProperty("diagnosis", str(note, "diagnosis"));
        info.addProperty("chiefComplaint", str(note, "chiefComplaint"));
        info.addProperty("nowDisease", str(note, "nowDisease"));
        info.addProperty("historyDisease", str(note, "historyDisease"));
        addStatus(info, "diseaseStatus", "useDiseases", str(note, "diseaseStatus"));
        addStatus(info, "actionStatus", "actionTypes", str(note, "actionStatus"));
        addStatus(info, "diseaseStableStatus", "diseaseTypes", str(note, "diseaseStableStatus"));
        out.add("patientInfo", info);
        return out;
    }

    /** The doctor confirms a note (edited case fields and remark) and is sent to sign it. */
    private Object confirm(Session ctx) throws StubError {
        JsonObject note = requireNote(ctx, ctx.param("doctorCaseId"));
        synchronized (this) {
            if (!"-1".equals(str(note, "isSign"))) {
                throw new StubError(NOT_PENDING, "该处方笺已确认");
            }
            JsonObject info = object(ctx.param("patientInfo"));
            String diagnosis = !empty(ctx.param("name")) ? ctx.param("name") : str(info, "diagnosis");
            if (empty(diagnosis)) {
                throw new StubError(BAD_INPUT, "请先添加相关的诊断名称");
            }
            note.addProperty("diagnosis", diagnosis);
            note.addProperty("remark", ctx.param("remark") == null ? "" : ctx.param("remark"));
            saveCase(note, info);
            note.addProperty("isSign", "0");
            note.addProperty("confirmTime", time(System.currentTimeMillis()));
            JsonObject out = new JsonObject();
            out.addProperty("signUrl", signPage(ctx.requireDoctorId(), note));
            return out;
        }
    }

    // ---------------------------------------------------------------- compose and push

    private Object choices() {
        return mSeed.has("diseaseTypes") ? mSeed.getAsJsonObject("diseaseTypes") : new JsonObject();
    }

    /** LastMedicalRecordBean: the case of the patient's latest note, else the patient's profile. */
    private Object lastRecord(Session ctx) throws StubError {
        String doctorId = ctx.requireDoctorId();
        JsonObject patient = requirePatient(ctx, ctx.param("userId"));
        String userId = str(patient, "patientId");
        JsonObject latest = null;
        synchronized (this) {
            for (JsonObject note : notes(doctorId)) {
                if (userId.equals(str(note, "userId")) && (latest == null
                        || str(note, "createTime").compareTo(str(latest, "createTime")) > 0)) {
                    latest = note;
                }
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("patientId", userId);
        out.addProperty("patientName", str(patient, "patientName"));
        out.addProperty("sexCode", str(patient, "patientSex"));
        out.addProperty("sexName", sexName(str(patient, "patientSex")));
        out.addProperty("age", str(patient, "age"));
        out.addProperty("birthday", str(patient, "birthday"));
        out.addProperty("patientCaseId", str(patient, "patientCaseId"));
        if (latest != null) {
            out.addProperty("diagnosis", str(latest, "diagnosis"));
            out.addProperty("chiefComplaint", str(latest, "chiefComplaint"));
            out.addProperty("nowDisease", str(latest, "nowDisease"));
            out.addProperty("historyDisease", str(latest, "historyDisease"));
            out.add("diseaseStatus", choice("useDiseases", str(latest, "diseaseStatus")));
            out.add("actionStatus", choice("actionTypes", str(latest, "actionStatus")));
            out.add("diseaseStableStatus", choice("diseaseTypes", str(latest, "diseaseStableStatus")));
        } else {
            out.addProperty("diagnosis", str(patient, "basicDisease"));
        }
        return out;
    }

    /** ReplaceSameDrugBean: records = the drugs kept (a drug chosen twice, same drug and policy, is kept once). */
    private Object sameDrugs(Session ctx) throws StubError {
        JsonArray saved = array(ctx.param("saveDrugs"));
        JsonArray records = kept(ctx);
        JsonObject out = new JsonObject();
        out.addProperty("isWriteDiagnose", "1");
        out.addProperty("msg", records.size() < saved.size() ? "处方中有重复的药品，已为您去除" : "");
        out.add("records", records);
        out.add("drugs", new JsonArray());
        return out;
    }

    /** RemoveSameDrugBean rows of saveDrugs to keep: the first of each drug and policy. */
    private JsonArray kept(Session ctx) throws StubError {
        ctx.requireDoctorId();
        JsonArray saved = array(ctx.param("saveDrugs"));
        if (saved == null) {
            throw new StubError(BAD_INPUT, "药品数据错误");
        }
        Set<String> seen = new HashSet<>();
        JsonArray records = new JsonArray();
        for (JsonElement e : saved) {
            JsonObject d = e.getAsJsonObject();
            if (seen.add(str(d, "drugId") + "/" + str(d, "policyId"))) {
                JsonObject r = new JsonObject();
                r.addProperty("drugId", str(d, "drugId"));
                r.addProperty("policyId", str(d, "policyId"));
                r.addProperty("saveId", str(d, "saveId"));
                r.addProperty("leastPurchaseNum", "0");
                records.add(r);
            }
        }
        return records;
    }

    /**
     * Stores the pushed prescription: on its note when it came from one (doctorCaseId), else as a
     * new note. Answers the chat card (PushComposeDrugForHainan); pushType "0" = no signing needed.
     */
    private Object push(Session ctx) throws StubError {
        String doctorId = ctx.requireDoctorId();
        JsonObject patient = requirePatient(ctx, ctx.param("userid"));
        JsonArray drugs = array(ctx.param("drugs"));
        if (drugs == null || drugs.size() == 0) {
            throw new StubError(BAD_INPUT, "请先添加相关的处方药品");
        }
        JsonObject info = object(ctx.param("patientInfo"));
        String diagnosis = !empty(ctx.param("name")) ? ctx.param("name") : str(info, "diagnosis");
        synchronized (this) {
            JsonObject note;
            if (!empty(ctx.param("doctorCaseId"))) {
                note = requireNote(ctx, ctx.param("doctorCaseId"));
                if (!"-1".equals(str(note, "isSign"))) {
                    throw new StubError(NOT_PENDING, "该处方笺已发送");
                }
            } else {
                note = new JsonObject();
                long id = mServer.nextId();
                note.addProperty("noteId", String.valueOf(id));
                note.addProperty("preNo", "RX" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + id);
                note.addProperty("userId", str(patient, "patientId"));
                note.addProperty("isConsultation", "0");
                note.addProperty("createTime", time(System.currentTimeMillis()));
                fillPatient(doctorId, note);
                notes(doctorId).add(0, note);
            }
            JsonArray stored = new JsonArray();
            for (JsonElement e : drugs) {
                JsonObject d = e.getAsJsonObject().deepCopy();
                if (empty(str(d, "commonName")) && !empty(str(d, "common_name"))) {
                    d.addProperty("commonName", str(d, "common_name"));
                }
                if (empty(str(d, "specification")) && !empty(str(d, "packing"))) {
                    d.addProperty("specification", str(d, "packing"));
                }
                stored.add(d);
            }
            note.add("drugs", stored);
            note.addProperty("diagnosis", diagnosis);
            note.addProperty("remark", ctx.param("remark") == null ? "" : ctx.param("remark"));
            note.addProperty("drugstoreId", ctx.param("drugstoreId") == null ? "" : ctx.param("drugstoreId"));
            saveCase(note, info);
            String pushRecordId = String.valueOf(mServer.nextId());
            note.addProperty("pushRecordId", pushRecordId);
            note.addProperty("pushStatus", "1");
            note.addProperty("isSign", "0");
            note.addProperty("purchaseStatus", "0");
            note.addProperty("prescriptionUrl", page("prescription-" + str(note, "noteId") + ".html", "电子处方笺", note));

            JsonObject out = new JsonObject();
            out.addProperty("pushType", "0");
            out.addProperty("signUrl", "");
            out.addProperty("pushRecordId", pushRecordId);
            out.addProperty("cardType", ctx.param("cardType") == null ? "medicine" : ctx.param("cardType"));
            out.addProperty("preName", diagnosis);
            out.addProperty("remark", str(note, "remark"));
            out.addProperty("preDetailUrl", str(note, "prescriptionUrl"));
            out.addProperty("cardUrl", str(note, "prescriptionUrl"));
            out.addProperty("msgId", pushRecordId);
            JsonArray medicine = new JsonArray();
            for (JsonElement e : stored) {
                JsonObject d = e.getAsJsonObject();
                JsonObject m = new JsonObject();
                m.addProperty("drugstock_id", str(d, "drugId"));
                m.addProperty("commonName", str(d, "commonName"));
                m.addProperty("productName", str(d, "productName"));
                m.addProperty("specification", str(d, "specification"));
                m.addProperty("drugNum", str(d, "num"));
                m.addProperty("drug_price", str(d, "drug_price"));
                m.addProperty("useage", str(d, "useage"));
                m.addProperty("takingMethod", str(d, "takingMethod"));
                medicine.add(m);
            }
            out.add("medicineData", medicine);
            if (medicine.size() > 0) {
                JsonObject first = medicine.get(0).getAsJsonObject();
                out.addProperty("medicineNam", str(first, "productName").isEmpty() ? str(first, "commonName") : str(first, "productName"));
                out.addProperty("medicineTit", diagnosis);
            }
            return out;
        }
    }

    // ---------------------------------------------------------------- helpers

    /** Name, sex and age of the note's patient from the patient area (the doctor's patients). */
    private void fillPatient(String doctorId, JsonObject note) {
        PatientArea patients = mServer.area(PatientArea.class);
        JsonObject p = patients == null ? null : patients.patient(doctorId, str(note, "userId"), null);
        if (p != null) {
            note.addProperty("patientName", str(p, "patientName"));
            note.addProperty("sexCode", str(p, "patientSex"));
            note.addProperty("patientSex", sexName(str(p, "patientSex")));
            note.addProperty("patientAge", str(p, "age"));
            note.addProperty("patientCaseId", str(p, "patientCaseId"));
        }
    }

    /** Case fields of patientInfo (as the app sends it) onto the note; status codes stay codes. */
    private void saveCase(JsonObject note, JsonObject info) {
        for (String k : new String[]{"chiefComplaint", "nowDisease", "historyDisease", "diseaseStatus", "actionStatus", "diseaseStableStatus"}) {
            if (!empty(str(info, k))) {
                note.addProperty(k, str(info, k));
            }
        }
    }

    private void addStatus(JsonObject info, String key, String list, String code) {
        JsonObject c = choice(list, code);
        info.addProperty(key + "Code", c == null ? "" : str(c, "code"));
        info.addProperty(key + "Name", c == null ? "" : str(c, "value"));
    }

    /** The {code, value} of a choice list, or null when the code is not in it. */
    private JsonObject choice(String list, String code) {
        JsonObject all = (JsonObject) choices();
        if (empty(code) || !all.has(list)) {
            return null;
        }
        for (JsonElement e : all.getAsJsonArray(list)) {
            if (code.equals(str(e.getAsJsonObject(), "code"))) {
                return e.getAsJsonObject().deepCopy();
            }
        }
        return null;
    }

    /**
     * The sign page: the prescription and a form that posts the doctor's signing to /h5/sign, then
     * calls the app's bridge android.signSucessBack (android.signFailBack on a refusal).
     */
    private String signPage(String doctorId, JsonObject note) {
        String form = "<form id=\"f\"><input type=\"hidden\" name=\"doctorId\" value=\"" + doctorId + "\">"
                + "<input type=\"hidden\" name=\"noteId\" value=\"" + str(note, "noteId") + "\">"
                + "<button type=\"submit\">确认签署</button></form><script>"
                + "document.getElementById('f').onsubmit=function(e){e.preventDefault();"
                + "fetch('/h5/sign',{method:'POST',body:new URLSearchParams(new FormData(this))})"
                + ".then(function(r){return r.json();}).then(function(r){"
                + "if(r.ret==200){android.signSucessBack(r.msg);}else{android.signFailBack(r.msg);}});};</script>";
        return page("sign-" + doctorId + "-" + str(note, "noteId") + ".html", "文件签署", note, form);
    }

    private String page(String name, String title, JsonObject note) {
        return page(name, title, note, "");
    }

    /** A served page showing the prescription (sign page or the patient's prescription), then extra. */
    private String page(String name, String title, JsonObject note, String extra) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(title)
                .append("</title></head><body><h3>").append(title).append("</h3><p>处方编号：").append(str(note, "preNo"))
                .append("</p><p>患者：").append(str(note, "patientName")).append("</p><p>临床诊断：").append(str(note, "diagnosis"))
                .append("</p><ul>");
        for (JsonElement e : drugsOf(note)) {
            JsonObject d = e.getAsJsonObject();
            html.append("<li>").append(str(d, "commonName")).append(' ').append(str(d, "specification"))
                    .append(" x").append(str(d, "num")).append("</li>");
        }
        html.append("</ul>").append(extra).append("</body></html>");
        return mServer.putFile(name, html.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject requireNote(Session ctx, String noteId) throws StubError {
        String doctorId = ctx.requireDoctorId();
        if (empty(noteId)) {
            throw new StubError(BAD_INPUT, "签署noteId错误！");
        }
        JsonObject note = note(doctorId, noteId);
        if (note == null) {
            throw new StubError(NOT_FOUND, "处方笺不存在");
        }
        return note;
    }

    private JsonObject requirePatient(Session ctx, String userId) throws StubError {
        String doctorId = ctx.requireDoctorId();
        JsonObject p = empty(userId) ? null : mServer.area(PatientArea.class).patient(doctorId, userId, null);
        if (p == null) {
            throw new StubError(NOT_FOUND, "患者数据异常");
        }
        return p;
    }

    private static JsonArray drugsOf(JsonObject note) {
        return note.has("drugs") && note.get("drugs").isJsonArray() ? note.getAsJsonArray("drugs") : new JsonArray();
    }

    private static String sexName(String code) {
        return "1".equals(code) ? "男" : "2".equals(code) ? "女" : "";
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    private static JsonArray array(String json) {
        try {
            JsonElement e = empty(json) ? null : JsonParser.parseString(json);
            return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonObject object(String json) {
        try {
            JsonElement e = empty(json) ? null : JsonParser.parseString(json);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static int number(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String str(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() && o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : "";
    }
}
