// Stand-in server (not app code): the Patients tab of the stand-in server - the doctor's patients
// (list, details, star, remark, profile, face-to-face, blacklist, delete), patient groups, visit
// reminders, diagnosis records, basic illness, short replies, custom services, health records and
// medication plans.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each doctor has one state object, made from the "template" of seed-patient.json on the doctor's
 * first request. Patients are stored as the list rows the app reads (patientId, patientName, ...),
 * with their profile (nickname, age, birthday, address), remark, note, groups and visit reminder
 * kept on the same object.
 */
public class PatientArea implements StubArea {
    /** Answers: unknown patient/group/record, bad input, already in that state. */
    static final int NOT_FOUND = 404;
    static final int BAD_INPUT = 400;
    static final int ALREADY = 1013;

    private final Map<String, JsonObject> mStates = new ConcurrentHashMap<>();
    private StubServer mServer;
    private JsonObject mSeed;

    @Override
    public void register(StubServer server) {
        mServer = server;
        mSeed = server.seed("patient");
        registerPatients(server);
        registerGroups(server);
        registerVisitReminds(server);
        registerRecords(server);
        registerServices(server);
        registerHealth(server);
        registerInquiries(server);
        registerConsult(server);
        registerGrowth(server);
        registerMedicalRecords(server);
        registerChatRecords(server);
        registerPayments(server);
    }

    /** The patient state of a doctor (created from the seed on first use); change it in place. */
    public JsonObject state(String doctorId) {
        return mStates.computeIfAbsent(doctorId, id -> {
            JsonObject s = mSeed.has("template") ? mSeed.getAsJsonObject("template").deepCopy() : new JsonObject();
            for (String list : new String[]{"patients", "groups", "records", "shortReplies", "services", "healthRecords", "processes", "medicationPlans", "inquiries", "sentInquiries", "babies", "medicalRecords", "chatRecords", "payOrders"}) {
                if (!s.has(list)) {
                    s.add(list, new JsonArray());
                }
            }
            for (JsonElement p : s.getAsJsonArray("patients")) {
                JsonObject o = p.getAsJsonObject();
                if (o.has("addDaysAgo")) {
                    Calendar c = Calendar.getInstance();
                    c.add(Calendar.DAY_OF_MONTH, -o.remove("addDaysAgo").getAsInt());
                    o.addProperty("addTime", c.getTimeInMillis());
                }
                if (o.has("visitInDays")) {
                    Calendar c = Calendar.getInstance();
                    c.add(Calendar.DAY_OF_MONTH, o.remove("visitInDays").getAsInt());
                    o.addProperty("visitDate", day(c.getTime()));
                    o.addProperty("visitPushType", "0");
                }
            }
            return s;
        });
    }

    /** A patient of the doctor by id (and user type when given), or null. */
    public JsonObject patient(String doctorId, String patientId, String userType) {
        return findPatient(state(doctorId), patientId, userType);
    }

    // ---------------------------------------------------------------- patients: list, details, star, remark, profile, face-to-face, blacklist, delete

    private void registerPatients(StubServer server) {
        server.registerTask("DOCTOR_PATIENT_LIST_V2", (t, b, ctx) -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : patients(ctx)) {
                JsonObject p = e.getAsJsonObject();
                if (!bool(p, "blacklisted")) {
                    out.add(listRow(state(ctx), p));
                }
            }
            return out;
        });
        server.registerTask("DOCTOR_PATIENT_INFO_V2", (t, b, ctx) ->
                listRow(state(ctx), requirePatient(ctx, ctx.param("patientId"), ctx.param("userType"))));
        server.registerTask("PATIENT_INFO", (t, b, ctx) ->
                patientInfo(state(ctx), requirePatient(ctx, ctx.param("patientid"), ctx.param("userType"))));
        server.registerTask("FOCUS", (t, b, ctx) -> {
            requirePatient(ctx, ctx.param("patientid"), ctx.param("userType")).addProperty("focus", "1");
            return null;
        });
        server.registerTask("CACLE_FOCUS", (t, b, ctx) -> {
            requirePatient(ctx, ctx.param("patientid"), ctx.param("userType")).addProperty("focus", "0");
            return null;
        });
        server.registerTask("DOCTOR_PATIENT_UPDATE", (t, b, ctx) -> {
            JsonObject p = requirePatient(ctx, ctx.param("userid"), ctx.param("userType"));
            String remark = ctx.param("patientRemarksName");
            if (remark != null && !remark.trim().isEmpty()) {
                p.addProperty("remarkName", remark.trim());
            }
            String phone = ctx.param("patientPhone");
            if (phone != null) {
                p.addProperty("patientPhone", phone);
            }
            p.addProperty("note", nz(ctx.param("note")));
            return null;
        });
        server.registerTask("UPDATE_PATIENT_INFO", (t, b, ctx) -> {
            JsonObject p = requirePatient(ctx, ctx.param("patientid"), ctx.param("userType"));
            String name = ctx.param("patientname");
            if (name == null || name.trim().isEmpty()) {
                throw new StubError(BAD_INPUT, "请填写患者姓名");
            }
            p.addProperty("patientName", name.trim());
            p.addProperty("pinyin", name.trim());
            set(p, "patientSex", ctx.param("patientsex"));
            set(p, "age", ctx.param("patientage"));
            set(p, "birthday", ctx.param("patientbirth1"));
            set(p, "address", ctx.param("patientadd"));
            set(p, "patientPhone", ctx.param("patienttel"));
            return null;
        });
        server.registerTask("DOCTOR_PATIENT_DELETE", (t, b, ctx) -> {
            JsonObject p = requirePatient(ctx, ctx.param("userid"), ctx.param("userType"));
            patients(ctx).remove(p);
            for (JsonElement g : state(ctx).getAsJsonArray("groups")) {
                removeMember(g.getAsJsonObject(), p);
            }
            return null;
        });
        server.registerTask("ADD_BLACKLIST", (t, b, ctx) -> {
            requirePatient(ctx, ctx.param("userId"), ctx.param("userTypes")).addProperty("blacklisted", true);
            return null;
        });
        server.registerTask("REMOVE_BLACKLIST", (t, b, ctx) -> {
            requirePatient(ctx, ctx.param("userId"), ctx.param("userTypes")).addProperty("blacklisted", false);
            return null;
        });
        // face-to-face patient (identity "0") or online follower (identity "1")
        server.registerTask("DOCTOR_MAKE_PATIENT_MZ", (t, b, ctx) -> setIdentity(ctx, "0"));
        server.registerTask("DOCTOR_MAKE_PATIENT_MS", (t, b, ctx) -> setIdentity(ctx, "1"));
        server.registerTask("SHOW_REPORT_COMPLAINTS", (t, b, ctx) -> {
            JsonObject o = new JsonObject();
            o.addProperty("isShow", "1");
            return o;
        });
    }

    private Object setIdentity(Session ctx, String identity) throws StubError {
        JsonObject p = requirePatient(ctx, ctx.param("userId"), ctx.param("userType"));
        if (identity.equals(str(p, "identity"))) {
            throw new StubError(ALREADY, "0".equals(identity) ? "该患者已是面诊患者" : "该患者已是线上患者");
        }
        p.addProperty("identity", identity);
        return null;
    }

    /** The row of the patient list and of DOCTOR_PATIENT_INFO_V2. */
    private JsonObject listRow(JsonObject state, JsonObject p) {
        JsonObject row = new JsonObject();
        for (String k : new String[]{"patientId", "patientSex", "patientPhone", "patientIconUrl", "pinyin", "consultPrice",
                "consultPriceV2", "focus", "identity", "source", "note", "addTime", "firstFouceStatus", "userType",
                "patientType", "hasGrowthReport", "growthReportTimes", "cgrowthName"}) {
            if (p.has(k)) {
                row.add(k, p.get(k).deepCopy());
            }
        }
        row.addProperty("patientName", displayName(p));
        JsonObject g = firstGroup(state, p);
        row.addProperty("groupId", g == null ? "" : str(g, "groupID"));
        row.addProperty("groupName", g == null ? "" : str(g, "groupName"));
        return row;
    }

    /** The patient's details as PATIENT_INFO answers them (patient_* names). */
    private JsonObject patientInfo(JsonObject state, JsonObject p) {
        JsonObject o = new JsonObject();
        o.addProperty("patient_id", str(p, "patientId"));
        o.addProperty("patient_name", displayName(p));
        o.addProperty("patient_nickname", str(p, "patientName"));
        o.addProperty("patient_age", str(p, "age"));
        o.addProperty("patient_tel", str(p, "patientPhone"));
        o.addProperty("patient_sex", str(p, "patientSex"));
        o.addProperty("patient_pic", str(p, "patientIconUrl"));
        o.addProperty("patient_birthday", str(p, "birthday"));
        o.addProperty("patient_add", str(p, "address"));
        o.addProperty("note", str(p, "note"));
        o.addProperty("hasBaby", str(p, "hasBaby"));
        o.addProperty("isShow", p.has("visitDate") ? "1" : "0");
        o.addProperty("identity", str(p, "identity"));
        o.addProperty("source", str(p, "source"));
        o.addProperty("userType", str(p, "userType"));
        o.addProperty("patientType", str(p, "patientType"));
        o.addProperty("hasGrowthReport", str(p, "hasGrowthReport"));
        o.addProperty("growthReportTimes", str(p, "growthReportTimes"));
        o.addProperty("cgrowthName", str(p, "cgrowthName"));
        StringBuilder ids = new StringBuilder();
        StringBuilder names = new StringBuilder();
        for (JsonElement e : state.getAsJsonArray("groups")) {
            JsonObject g = e.getAsJsonObject();
            if (isMember(g, p)) {
                ids.append(ids.length() > 0 ? "," : "").append(str(g, "groupID"));
                names.append(names.length() > 0 ? "," : "").append(str(g, "groupName"));
            }
        }
        o.addProperty("groupId", ids.toString());
        o.addProperty("groupName", names.toString());
        return o;
    }

    // ---------------------------------------------------------------- patient groups

    private void registerGroups(StubServer server) {
        server.registerTask("GET_PATIENT_GROUP_V2", (t, b, ctx) -> {
            JsonObject state = state(ctx);
            JsonArray out = new JsonArray();
            if ("1".equals(ctx.param("isShowUngrouped"))) {
                JsonObject ungrouped = new JsonObject();
                ungrouped.addProperty("groupID", "0");
                ungrouped.addProperty("groupName", "未分组");
                ungrouped.addProperty("isEditAndDelete", "2");
                JsonArray users = new JsonArray();
                for (JsonElement e : state.getAsJsonArray("patients")) {
                    JsonObject p = e.getAsJsonObject();
                    if (!bool(p, "blacklisted") && firstGroup(state, p) == null) {
                        users.add(member(p));
                    }
                }
                ungrouped.add("userList", users);
                out.add(ungrouped);
            }
            for (JsonElement e : state.getAsJsonArray("groups")) {
                out.add(groupRow(state, e.getAsJsonObject()));
            }
            return out;
        });
        server.registerTask("GROUP_PATIENT_LIST", (t, b, ctx) ->
                groupRow(state(ctx), requireGroup(ctx, ctx.param("groupId"))).get("userList"));
        server.registerTask("ADD_PATIENT_GROUP", (t, b, ctx) -> {
            String name = ctx.param("groupName");
            if (name == null || name.trim().isEmpty()) {
                throw new StubError(BAD_INPUT, "请输入分组名称");
            }
            JsonObject state = state(ctx);
            for (JsonElement e : state.getAsJsonArray("groups")) {
                if (name.trim().equals(str(e.getAsJsonObject(), "groupName"))) {
                    throw new StubError(ALREADY, "分组名称已存在");
                }
            }
            JsonObject g = new JsonObject();
            g.addProperty("groupID", String.valueOf(mServer.nextId()));
            g.addProperty("groupName", name.trim());
            g.addProperty("isEditAndDelete", "0");
            g.add("members", members(ctx, ctx.param("patientIds"), ctx.param("userTypes")));
            state.getAsJsonArray("groups").add(g);
            return null;
        });
        server.registerTask("MODIFY_GROUP_USERS", (t, b, ctx) -> {
            requireEditable(requireGroup(ctx, ctx.param("groupId")))
                    .add("members", members(ctx, ctx.param("patientIds"), ctx.param("userTypes")));
            return null;
        });
        server.registerTask("MODIFY_GROUP_NAME", (t, b, ctx) -> {
            String name = ctx.param("groupName");
            if (name == null || name.trim().isEmpty()) {
                throw new StubError(BAD_INPUT, "请输入分组名称");
            }
            requireEditable(requireGroup(ctx, ctx.param("groupId"))).addProperty("groupName", name.trim());
            return null;
        });
        server.registerTask("DELETE_PATIENT_GROUP", (t, b, ctx) -> {
            JsonObject g = requireEditable(requireGroup(ctx, ctx.param("groupId")));
            state(ctx).getAsJsonArray("groups").remove(g);
            return null;
        });
        // one patient's groups: exactly the groups listed in groupId ("3,5," or empty)
        server.registerTask("PATIENT_GROUP_MANAGE", (t, b, ctx) -> {
            JsonObject state = state(ctx);
            Set<String> chosen = new HashSet<>();
            for (String id : nz(ctx.param("groupId")).split(",")) {
                if (!id.trim().isEmpty()) {
                    chosen.add(id.trim());
                }
            }
            String[] ids = nz(ctx.param("patientIds")).split(",");
            String[] types = nz(ctx.param("userTypes")).split(",");
            for (int i = 0; i < ids.length; i++) {
                JsonObject p = requirePatient(ctx, ids[i].trim(), i < types.length ? types[i].trim() : null);
                for (JsonElement e : state.getAsJsonArray("groups")) {
                    JsonObject g = e.getAsJsonObject();
                    boolean in = isMember(g, p);
                    if (chosen.contains(str(g, "groupID")) && !in) {
                        g.getAsJsonArray("members").add(ref(p));
                    } else if (!chosen.contains(str(g, "groupID")) && in) {
                        removeMember(g, p);
                    }
                }
            }
            return null;
        });
    }

    private JsonObject groupRow(JsonObject state, JsonObject g) {
        JsonObject row = new JsonObject();
        row.addProperty("groupID", str(g, "groupID"));
        row.addProperty("groupName", str(g, "groupName"));
        row.addProperty("isEditAndDelete", str(g, "isEditAndDelete"));
        JsonArray users = new JsonArray();
        for (JsonElement m : g.getAsJsonArray("members")) {
            JsonObject p = findPatient(state, str(m.getAsJsonObject(), "patientId"), str(m.getAsJsonObject(), "userType"));
            if (p != null && !bool(p, "blacklisted")) {
                users.add(member(p));
            }
        }
        row.add("userList", users);
        return row;
    }

    private JsonObject member(JsonObject p) {
        JsonObject u = new JsonObject();
        u.addProperty("userId", str(p, "patientId"));
        u.addProperty("userName", displayName(p));
        u.addProperty("userSex", str(p, "patientSex"));
        u.addProperty("userPhotoUrl", str(p, "patientIconUrl"));
        u.addProperty("identity", str(p, "identity"));
        u.addProperty("source", str(p, "source"));
        u.addProperty("userType", str(p, "userType"));
        u.addProperty("cgrowthName", str(p, "cgrowthName"));
        return u;
    }

    private JsonArray members(Session ctx, String patientIds, String userTypes) throws StubError {
        JsonArray out = new JsonArray();
        if (patientIds == null || patientIds.trim().isEmpty()) {
            return out;
        }
        String[] ids = patientIds.split(",");
        String[] types = nz(userTypes).split(",");
        for (int i = 0; i < ids.length; i++) {
            out.add(ref(requirePatient(ctx, ids[i].trim(), i < types.length ? types[i].trim() : null)));
        }
        return out;
    }

    private JsonObject requireEditable(JsonObject g) throws StubError {
        if (!"0".equals(str(g, "isEditAndDelete"))) {
            throw new StubError(BAD_INPUT, "该分组不能修改");
        }
        return g;
    }

    private JsonObject requireGroup(Session ctx, String groupId) throws StubError {
        return requireById(ctx, "groups", "groupID", groupId, "分组不存在");
    }

    private static JsonObject ref(JsonObject p) {
        JsonObject r = new JsonObject();
        r.addProperty("patientId", str(p, "patientId"));
        r.addProperty("userType", str(p, "userType"));
        return r;
    }

    private static boolean isMember(JsonObject g, JsonObject p) {
        for (JsonElement m : g.getAsJsonArray("members")) {
            if (sameRef(m.getAsJsonObject(), p)) {
                return true;
            }
        }
        return false;
    }

    private static void removeMember(JsonObject g, JsonObject p) {
        JsonArray members = g.getAsJsonArray("members");
        for (int i = members.size() - 1; i >= 0; i--) {
            if (sameRef(members.get(i).getAsJsonObject(), p)) {
                members.remove(i);
            }
        }
    }

    private static boolean sameRef(JsonObject ref, JsonObject p) {
        return str(ref, "patientId").equals(str(p, "patientId")) && str(ref, "userType").equals(str(p, "userType"));
    }

    private static JsonObject firstGroup(JsonObject state, JsonObject p) {
        for (JsonElement e : state.getAsJsonArray("groups")) {
            if (isMember(e.getAsJsonObject(), p)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- visit reminders

    private void registerVisitReminds(StubServer server) {
        server.registerPath("PUT", "/doctor/v2/cgrowth/support/follow/setting", (body, ctx) -> {
            JsonObject in = object(body);
            String date = str(in, "date");
            try {
                day(date);
            } catch (ParseException e) {
                throw new StubError(BAD_INPUT, "复诊日期不正确");
            }
            JsonObject p = requirePatient(ctx, str(in, "patientId"), str(in, "userType"));
            p.addProperty("visitDate", date);
            p.addProperty("visitPushType", "0");
            JsonObject o = new JsonObject();
            o.addProperty("isShow", "1");
            return o;
        });
        server.registerPath("GET", "/doctor/v2/cgrowth/support/follow/reminds", (body, ctx) -> {
            int days = "1".equals(ctx.param("time")) ? 3 : "2".equals(ctx.param("time")) ? 7 : -1;
            String type = nz(ctx.param("type"));
            Calendar limit = Calendar.getInstance();
            limit.add(Calendar.DAY_OF_MONTH, days);
            JsonArray all = new JsonArray();
            for (JsonElement e : patients(ctx)) {
                JsonObject p = e.getAsJsonObject();
                if (!p.has("visitDate") || bool(p, "blacklisted")) {
                    continue;
                }
                try {
                    if (days >= 0 && day(str(p, "visitDate")).after(limit.getTime())) {
                        continue;
                    }
                } catch (ParseException ex) {
                    continue;
                }
                if (!type.isEmpty() && !type.equals(str(p, "visitPushType"))) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.addProperty("patientId", str(p, "patientId"));
                row.addProperty("patientName", displayName(p));
                row.addProperty("patientIconUrl", str(p, "patientIconUrl"));
                row.addProperty("cgrowthName", str(p, "cgrowthName"));
                row.addProperty("date", str(p, "visitDate"));
                row.addProperty("pushType", str(p, "visitPushType"));
                row.addProperty("userType", str(p, "userType"));
                all.add(row);
            }
            JsonObject page = new JsonObject();
            page.addProperty("total", String.valueOf(all.size()));
            page.add("list", page(all, ctx.param("pageNo"), ctx.param("pageSize")));
            return page;
        });
        server.registerPath("POST", "/doctor/v2/cgrowth/support/follow/reminds", (body, ctx) -> {
            for (JsonObject p : remindTargets(ctx, object(body))) {
                p.addProperty("visitPushType", "1");
            }
            return null;
        });
        server.registerPath("DELETE", "/doctor/v2/cgrowth/support/follow/reminds", (body, ctx) -> {
            for (JsonObject p : remindTargets(ctx, object(body))) {
                p.remove("visitDate");
                p.remove("visitPushType");
            }
            return null;
        });
    }

    /** isAll "1": every patient with a reminder (select-all covers rows not loaded yet); else the listed {patientId,userType}. */
    private java.util.List<JsonObject> remindTargets(Session ctx, JsonObject in) throws StubError {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        if ("1".equals(str(in, "isAll"))) {
            for (JsonElement e : patients(ctx)) {
                if (e.getAsJsonObject().has("visitDate")) {
                    out.add(e.getAsJsonObject());
                }
            }
            return out;
        }
        JsonElement ids = in.get("patientIds");
        if (ids != null && ids.isJsonPrimitive()) {
            ids = JsonParser.parseString(ids.getAsString());
        }
        if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) {
            throw new StubError(BAD_INPUT, "请选择患者");
        }
        for (JsonElement e : ids.getAsJsonArray()) {
            JsonObject ref = e.getAsJsonObject();
            out.add(requirePatient(ctx, str(ref, "patientId"), str(ref, "userType")));
        }
        return out;
    }

    // ---------------------------------------------------------------- diagnosis records, basic illness, short replies

    private void registerRecords(StubServer server) {
        server.registerTask("SEE_DOCTOR_RECORD", (t, b, ctx) -> {
            JsonObject p = requirePatient(ctx, ctx.param("userid"), ctx.param("userType"));
            JsonArray out = new JsonArray();
            JsonArray records = state(ctx).getAsJsonArray("records");
            for (int i = records.size() - 1; i >= 0; i--) {
                JsonObject r = records.get(i).getAsJsonObject();
                if (str(r, "patientId").equals(str(p, "patientId"))) {
                    out.add(r);
                }
            }
            return out;
        });
        // multipart (plain or encrypted): patientid, sympotm, threpaytime, [threpayid], [urls], feedBackImage files
        server.registerTask("UPDATE_THREPAY_RECORD", (t, b, ctx) -> {
            String symptom = ctx.param("sympotm");
            String time = ctx.param("threpaytime");
            if (symptom == null || symptom.isEmpty() || time == null || time.isEmpty()) {
                throw new StubError(BAD_INPUT, "请填写就诊时间和症状");
            }
            // the list parses recordTime as a full timestamp
            String recordTime;
            try {
                recordTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(day(time));
            } catch (ParseException e) {
                throw new StubError(BAD_INPUT, "就诊时间不正确");
            }
            String patientId = ctx.param("patientid");
            requirePatient(ctx, patientId, null);
            JsonArray pics = new JsonArray();
            for (String url : nz(ctx.param("urls")).split(";")) {
                if (!url.trim().isEmpty()) {
                    pics.add(url.trim());
                }
            }
            for (Session.FilePart f : ctx.fileList) {
                pics.add(mServer.putFile("record/" + mServer.nextId() + "/" + f.fileName, f.bytes));
            }
            JsonObject record = ctx.param("threpayid") == null ? null : findRecord(ctx, ctx.param("threpayid"));
            if (record == null) {
                record = new JsonObject();
                record.addProperty("threpayID", String.valueOf(mServer.nextId()));
                record.addProperty("patientId", patientId);
                record.addProperty("source", "doctor");
                JsonObject doctor = mServer.area(NetworkArea.class).requireDoctor(ctx);
                record.addProperty("threpayDoctor", str(doctor, "doctorName"));
                record.addProperty("threpayHospital", str(doctor, "hospitalName"));
                record.addProperty("threpayOffice", str(doctor, "departmentName"));
                state(ctx).getAsJsonArray("records").add(record);
            } else if ("user".equals(str(record, "source"))) {
                throw new StubError(BAD_INPUT, "患者填写的记录不能修改");
            }
            record.addProperty("symptom", symptom);
            record.addProperty("threpayTime", time);
            record.addProperty("recordTime", recordTime);
            record.add("picList", pics);
            return null;
        });
        server.registerTask("DELETE_DOCTOR_CASE", (t, b, ctx) -> {
            JsonObject r = findRecord(ctx, ctx.param("id"));
            if (r == null) {
                throw new StubError(NOT_FOUND, "诊疗记录不存在");
            }
            state(ctx).getAsJsonArray("records").remove(r);
            return null;
        });

        server.registerTask("GET_PATIENT_DISEASE", (t, b, ctx) -> disease(requirePatient(ctx, ctx.param("userId"), ctx.param("userType"))));
        server.registerTask("GET_PATIENT_ISEDIT", (t, b, ctx) -> {
            JsonObject p = requirePatient(ctx, ctx.param("userId"), ctx.param("userType"));
            JsonObject o = new JsonObject();
            // the doctor may edit what the patient has not filled in himself
            o.addProperty("isEdit", "user".equals(str(p, "diseaseSource")) ? "0" : "1");
            return o;
        });
        server.registerTask("EDIT_PATIENT_DISEASE", (t, b, ctx) -> {
            JsonObject p = requirePatient(ctx, ctx.param("userId"), ctx.param("userType"));
            if ("user".equals(str(p, "diseaseSource"))) {
                throw new StubError(BAD_INPUT, "患者填写的信息不能修改");
            }
            p.addProperty("basicDisease", nz(ctx.param("basicDisease")));
            p.addProperty("allergyHistory", nz(ctx.param("allergyHistory")));
            p.addProperty("diseaseUpdateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
            if (!p.has("patientCaseId")) {
                p.addProperty("patientCaseId", String.valueOf(mServer.nextId()));
            }
            return disease(p);
        });

        server.registerTask("SHOTMESSAGE_LIST", (t, b, ctx) -> state(ctx).getAsJsonArray("shortReplies"));
        server.registerTask("ADD_SHOTMESSAGE", (t, b, ctx) -> {
            String message = ctx.param("message");
            if (message == null || message.trim().isEmpty()) {
                throw new StubError(BAD_INPUT, "快捷回复不能为空");
            }
            JsonObject r = new JsonObject();
            r.addProperty("messageID", String.valueOf(mServer.nextId()));
            r.addProperty("message", message.trim());
            state(ctx).getAsJsonArray("shortReplies").add(r);
            return null;
        });
        server.registerTask("DELETE_SHOTMESSAGE", (t, b, ctx) -> {
            JsonArray replies = state(ctx).getAsJsonArray("shortReplies");
            Set<String> ids = new HashSet<>();
            for (String id : nz(ctx.param("messageid")).split(",")) {
                ids.add(id.trim());
            }
            boolean removed = false;
            for (int i = replies.size() - 1; i >= 0; i--) {
                if (ids.contains(str(replies.get(i).getAsJsonObject(), "messageID"))) {
                    replies.remove(i);
                    removed = true;
                }
            }
            if (!removed) {
                throw new StubError(NOT_FOUND, "快捷回复不存在");
            }
            return null;
        });
    }

    private JsonObject disease(JsonObject p) {
        JsonObject o = new JsonObject();
        o.addProperty("patientCaseId", str(p, "patientCaseId"));
        o.addProperty("basicDisease", str(p, "basicDisease"));
        o.addProperty("allergyHistory", str(p, "allergyHistory"));
        o.addProperty("updateTime", str(p, "diseaseUpdateTime"));
        return o;
    }

    private JsonObject findRecord(Session ctx, String id) throws StubError {
        return findById(ctx, "records", "threpayID", id);
    }

    // ---------------------------------------------------------------- custom services

    private void registerServices(StubServer server) {
        server.registerTask("GET_SERVICE_LIST", (t, b, ctx) -> state(ctx).getAsJsonArray("services"));
        server.registerTask("ADD_SERVICE", (t, b, ctx) -> {
            JsonObject s = new JsonObject();
            s.addProperty("serviceid", String.valueOf(mServer.nextId()));
            fillService(ctx, s);
            state(ctx).getAsJsonArray("services").add(s);
            return null;
        });
        server.registerTask("EDIT_SERVICE", (t, b, ctx) -> {
            fillService(ctx, requireService(ctx, ctx.param("serviceid")));
            return null;
        });
        server.registerTask("DELETE_SERVICE", (t, b, ctx) -> {
            state(ctx).getAsJsonArray("services").remove(requireService(ctx, ctx.param("serviceid")));
            return null;
        });
        // the answer is the chat card to send (SendMessageToServer reads it as a DoctorScheduled)
        server.registerTask("SEND_SERVICE", (t, b, ctx) -> {
            JsonObject p = requirePatient(ctx, ctx.param("patientid"), null);
            JsonObject s = requireService(ctx, ctx.param("serviceid"));
            String description = str(s, "description");
            JsonObject card = new JsonObject();
            card.addProperty("cardTit", str(s, "servicetitle"));
            card.addProperty("cardCon", "¥" + str(s, "serviceprice") + (description.isEmpty() ? "" : " " + description));
            card.addProperty("cardBot", "自定义服务");
            card.addProperty("cardImg", str(s, "servicepic"));
            card.addProperty("cardUrl", mServer.getBaseUrl() + "service/" + str(s, "serviceid") + "?patientId=" + str(p, "patientId"));
            card.addProperty("cardType", "service");
            return HomeArea.scheduledCard(card);
        });
    }

    private void fillService(Session ctx, JsonObject s) throws StubError {
        String title = ctx.param("servicetitle");
        String price = ctx.param("serviceprice");
        if (title == null || title.trim().isEmpty()) {
            throw new StubError(BAD_INPUT, "请填写服务名称");
        }
        try {
            if (Double.parseDouble(price) < 0) {
                throw new NumberFormatException();
            }
        } catch (NumberFormatException | NullPointerException e) {
            throw new StubError(BAD_INPUT, "服务价格不正确");
        }
        s.addProperty("servicetitle", title.trim());
        s.addProperty("serviceprice", price);
        s.addProperty("description", nz(ctx.param("description")));
        s.addProperty("servicepic", nz(ctx.param("servicepic")));
    }

    private JsonObject requireService(Session ctx, String id) throws StubError {
        return requireById(ctx, "services", "serviceid", id, "服务不存在");
    }

    // ---------------------------------------------------------------- health records, medication plans

    private void registerHealth(StubServer server) {
        server.registerTask("/doctor/healthRecordsInfo", (t, b, ctx) -> {
            JsonObject p = requirePatient(ctx, ctx.param("userId"), null);
            JsonObject o = new JsonObject();
            o.addProperty("patientId", str(p, "patientId"));
            JsonArray list = new JsonArray();
            for (JsonElement e : state(ctx).getAsJsonArray("healthRecords")) {
                if (str(e.getAsJsonObject(), "patientId").equals(str(p, "patientId"))) {
                    list.add(e);
                }
            }
            o.add("list", list);
            return o;
        });
        server.registerTask("/doctor/healthRecordToken", (t, b, ctx) -> {
            requirePatient(ctx, ctx.param("userId"), null);
            JsonObject o = new JsonObject();
            o.addProperty("token", mServer.issueToken(ctx.requireDoctorId()));
            return o;
        });
        server.registerTask("/doctor/diagnosis/process/detail", (t, b, ctx) -> {
            for (JsonElement e : state(ctx).getAsJsonArray("processes")) {
                if (str(e.getAsJsonObject(), "id").equals(ctx.param("id"))) {
                    return e;
                }
            }
            throw new StubError(NOT_FOUND, "诊疗过程不存在");
        });
        server.registerTask("/doctor/sys/dicts", (t, b, ctx) -> mSeed.getAsJsonArray("medicationDicts"));
        server.registerTask("MEDICATION_PLAN_UNIT_SELECT", (t, b, ctx) -> mSeed.getAsJsonArray("medicationDicts"));
        server.registerTask("/doctor/medication/plan/list", (t, b, ctx) -> {
            JsonObject p = requirePatient(ctx, ctx.param("userId"), null);
            JsonArray list = new JsonArray();
            JsonArray plans = state(ctx).getAsJsonArray("medicationPlans");
            for (int i = plans.size() - 1; i >= 0; i--) {
                if (str(plans.get(i).getAsJsonObject(), "userId").equals(str(p, "patientId"))) {
                    list.add(plans.get(i));
                }
            }
            JsonObject o = new JsonObject();
            o.add("list", list);
            return o;
        });
        server.registerTask("/doctor/medication/plan/detail", (t, b, ctx) -> requirePlan(ctx, ctx.param("medicationPlanId")));
        server.registerTask("/doctor/medication/plan/delete", (t, b, ctx) -> {
            JsonObject plan = requirePlan(ctx, ctx.param("medicationPlanId"));
            if (!"1".equals(str(plan, "source"))) {
                throw new StubError(BAD_INPUT, "不能删除该方案");
            }
            state(ctx).getAsJsonArray("medicationPlans").remove(plan);
            return null;
        });
        server.registerTask("ADD_CHANGE_MEDICATION_PLAN", (t, b, ctx) -> {
            JsonObject p = requirePatient(ctx, ctx.param("userId"), null);
            JsonArray medications;
            try {
                medications = JsonParser.parseString(nz(ctx.param("medications"))).getAsJsonArray();
            } catch (RuntimeException e) {
                throw new StubError(BAD_INPUT, "用药数据不正确");
            }
            if (medications.size() == 0) {
                throw new StubError(BAD_INPUT, "请添加药物");
            }
            String start = ctx.param("startTime");
            if (start == null || start.isEmpty()) {
                throw new StubError(BAD_INPUT, "请选择开始日期");
            }
            String id = nz(ctx.param("medicationPlanId"));
            JsonObject plan;
            if (id.isEmpty()) {
                plan = new JsonObject();
                plan.addProperty("medicationPlanId", String.valueOf(mServer.nextId()));
                plan.addProperty("userId", str(p, "patientId"));
                plan.addProperty("patientId", nz(ctx.param("patientId")).isEmpty() ? str(p, "patientId") : ctx.param("patientId"));
                plan.addProperty("source", "1");
                plan.addProperty("createTime", day(new Date()));
                state(ctx).getAsJsonArray("medicationPlans").add(plan);
            } else {
                plan = requirePlan(ctx, id);
            }
            plan.addProperty("startTime", start);
            plan.addProperty("endTime", nz(ctx.param("endTime")));
            plan.addProperty("remark", nz(ctx.param("remark")));
            plan.add("medications", medications);
            JsonObject o = new JsonObject();
            o.add("medicationPlan", plan.deepCopy());
            return o;
        });
    }

    private JsonObject requirePlan(Session ctx, String id) throws StubError {
        return requireById(ctx, "medicationPlans", "medicationPlanId", id, "用药方案不存在");
    }

    // ---------------------------------------------------------------- inquiry tables

    private void registerInquiries(StubServer server) {
        // the doctor's tables; the "collect" table (illness collection) comes first
        server.registerTask("DOCTOR_INQUIRY_V2", (t, b, ctx) -> {
            JsonArray collect = new JsonArray();
            JsonArray others = new JsonArray();
            for (JsonElement e : state(ctx).getAsJsonArray("inquiries")) {
                JsonObject table = e.getAsJsonObject().deepCopy();
                JsonArray titles = new JsonArray();
                for (JsonElement q : table.getAsJsonArray("questionList")) {
                    titles.add(str(q.getAsJsonObject(), "questionTitle"));
                }
                table.add("question", titles);
                ("collect".equals(str(table, "type")) ? collect : others).add(table);
            }
            collect.addAll(others);
            return collect;
        });
        server.registerTask("EDIT_INQUIRY_V2", (t, b, ctx) -> {
            JsonObject table = new JsonObject();
            table.addProperty("inquiryID", String.valueOf(mServer.nextId()));
            table.addProperty("type", nz(ctx.param("type")).isEmpty() ? "text" : ctx.param("type"));
            fillInquiry(ctx, table);
            state(ctx).getAsJsonArray("inquiries").add(table);
            return null;
        });
        TaskHandler update = (t, b, ctx) -> {
            fillInquiry(ctx, requireInquiry(ctx, ctx.param("inquiryFromId")));
            return null;
        };
        server.registerTask("UPDATE_DOCTOR_INQUIRY", update);
        server.registerTask("UPDATE_DOCTOR_INQUIRY_V2", update);
        server.registerTask("DELETE_INQUIRY", (t, b, ctx) -> {
            JsonObject table = requireInquiry(ctx, ctx.param("inquiryId"));
            if ("collect".equals(str(table, "type"))) {
                throw new StubError(BAD_INPUT, "病情收集表不能删除");
            }
            state(ctx).getAsJsonArray("inquiries").remove(table);
            return null;
        });
        // a sent table waits for the patient to fill it in; the answer is the chat card to send
        server.registerTask("SEND_INQUIRY", (t, b, ctx) -> {
            JsonObject table = requireInquiry(ctx, ctx.param("inquiryFromId"));
            String title = "collect".equals(str(table, "type")) ? str(table, "detailTitle") : str(table, "inquiryTitle");
            JsonObject sent = null;
            for (String id : nz(ctx.param("patientId")).split(",")) {
                if (id.trim().isEmpty()) {
                    continue;
                }
                JsonObject p = requirePatient(ctx, id.trim(), null);
                sent = new JsonObject();
                sent.addProperty("sendId", String.valueOf(mServer.nextId()));
                sent.addProperty("patientId", str(p, "patientId"));
                sent.addProperty("inquiryID", str(table, "inquiryID"));
                sent.addProperty("inquiryTitle", title);
                sent.addProperty("publishTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
                sent.addProperty("writeTime", "");
                sent.addProperty("linkUrl", mServer.getBaseUrl() + "inquiry/" + str(sent, "sendId"));
                state(ctx).getAsJsonArray("sentInquiries").add(sent);
            }
            if (sent == null) {
                throw new StubError(BAD_INPUT, "请选择患者");
            }
            JsonObject card = new JsonObject();
            card.addProperty("cardTit", title + "问诊表");
            card.addProperty("cardCon", "请您填写问诊表，便于医生了解病情");
            card.addProperty("cardBot", "问诊表");
            card.addProperty("cardImg", "");
            card.addProperty("cardUrl", str(sent, "linkUrl"));
            card.addProperty("cardType", "inquiry");
            return HomeArea.scheduledCard(card);
        });
        // writestatus "0": sent and not filled in, "1": filled in
        server.registerTask("PATIENT_INQUIRY", (t, b, ctx) -> {
            JsonObject p = requirePatient(ctx, ctx.param("patientId"), null);
            boolean written = !"0".equals(ctx.param("writestatus"));
            JsonArray out = new JsonArray();
            for (JsonElement e : state(ctx).getAsJsonArray("sentInquiries")) {
                JsonObject sent = e.getAsJsonObject();
                if (str(sent, "patientId").equals(str(p, "patientId")) && written == !str(sent, "writeTime").isEmpty()) {
                    out.add(sent);
                }
            }
            return out;
        });
    }

    private void fillInquiry(Session ctx, JsonObject table) throws StubError {
        String title = ctx.param("inquiryTitle");
        if (title == null || title.trim().isEmpty()) {
            throw new StubError(BAD_INPUT, "请填写问诊表标题");
        }
        JsonElement questions = ctx.business == null ? null : ctx.business.get("questionList");
        if (questions == null || questions.isJsonNull()) {
            questions = ctx.business == null ? null : ctx.business.get("questionListV553");
        }
        if (questions != null && questions.isJsonPrimitive()) {
            questions = JsonParser.parseString(questions.getAsString());
        }
        if (questions == null || !questions.isJsonArray() || questions.getAsJsonArray().size() == 0) {
            throw new StubError(BAD_INPUT, "请添加问题");
        }
        table.addProperty("collect".equals(str(table, "type")) ? "detailTitle" : "inquiryTitle", title.trim());
        if (!table.has("inquiryTitle")) {
            table.addProperty("inquiryTitle", title.trim());
        }
        table.add("questionList", questions.getAsJsonArray());
    }

    private JsonObject requireInquiry(Session ctx, String id) throws StubError {
        return requireById(ctx, "inquiries", "inquiryID", id, "问诊表不存在");
    }

    // ---------------------------------------------------------------- consult setting of a patient

    private void registerConsult(StubServer server) {
        server.registerTask("GET_USER_CHAT_FEE", (t, b, ctx) -> chatFee(requirePatient(ctx, ctx.param("userId"), null)));
        server.registerTask("SET_USER_CHAT_FEE", (t, b, ctx) -> {
            JsonObject fee = chatFee(requirePatient(ctx, ctx.param("userId"), null));
            double chatFee;
            try {
                chatFee = Double.parseDouble(nz(ctx.param("chatFee")));
            } catch (NumberFormatException e) {
                throw new StubError(BAD_INPUT, "咨询费不正确");
            }
            if (chatFee < 0) {
                throw new StubError(BAD_INPUT, "咨询费不正确");
            }
            fee.addProperty("chatFee", chatFee);
            fee.addProperty("msgCountLimit", parseInt(ctx.param("msgCountLimit"), 0));
            fee.addProperty("serverExplain", nz(ctx.param("serverExplain")));
            if (chatFee > 0) {
                fee.addProperty("freeMsgNum", parseInt(ctx.param("freeMsgNum"), 0));
                fee.addProperty("serverTime", nz(ctx.param("serverTime")));
            }
            return "";
        });
        // the free messages of the setting are given to the patient once more
        server.registerTask("GIVE_FREE_MSG", (t, b, ctx) -> {
            JsonObject fee = chatFee(requirePatient(ctx, ctx.param("userId"), null));
            int free = fee.get("freeMsgNum").getAsInt();
            if (free <= 0) {
                throw new StubError(BAD_INPUT, "未设置免费条数");
            }
            fee.addProperty("residueMsgNum", fee.get("residueMsgNum").getAsInt() + free);
            return null;
        });
        server.registerTask("READ_CHAT_MSG", (t, b, ctx) -> {
            requirePatient(ctx, ctx.param("userId"), ctx.param("userType")).addProperty("unReadCount", 0);
            return null;
        });
        server.registerTask("CURRENT_PATIENT", (t, b, ctx) -> {
            JsonObject p = requirePatient(ctx, ctx.param("userId"), ctx.param("userType"));
            if (!p.has("currentPatient")) {
                throw new StubError(NOT_FOUND, "暂无就诊人");
            }
            return p.get("currentPatient");
        });
        // the filing prompt after a prescription: shown until the doctor's internet-hospital filing is approved
        server.registerTask("DOCTOR_INTENET_CER", (t, b, ctx) -> {
            JsonObject doctor = mServer.area(NetworkArea.class).requireDoctor(ctx);
            String status = str(doctor, "internetAuitStatus");
            JsonObject o = new JsonObject();
            o.addProperty("isPopover", "1".equals(status) ? "0" : "1");
            o.addProperty("content", "0".equals(status) ? "您的互联网医院备案正在审核中，审核通过后可正常开具处方"
                    : "1".equals(status) ? "" : "您还未完成互联网医院备案，完成备案后可正常开具处方");
            return o;
        });
    }

    /** The patient's consult setting, made on first use from the seed's default. */
    private JsonObject chatFee(JsonObject p) {
        if (!p.has("chatFee")) {
            p.add("chatFee", mSeed.has("chatFeeDefault") ? mSeed.getAsJsonObject("chatFeeDefault").deepCopy() : new JsonObject());
        }
        return p.getAsJsonObject("chatFee");
    }

    // ---------------------------------------------------------------- child growth portfolio

    private void registerGrowth(StubServer server) {
        server.registerPath("GET", "/doctor/v2/cgrowth/babys/select", (body, ctx) -> {
            JsonObject p = requirePatient(ctx, ctx.param("userId"), ctx.param("userType"));
            JsonArray out = new JsonArray();
            for (JsonElement e : state(ctx).getAsJsonArray("babies")) {
                JsonObject baby = e.getAsJsonObject();
                if (str(baby, "patientId").equals(str(p, "patientId"))) {
                    JsonObject row = new JsonObject();
                    for (String k : new String[]{"babyId", "sex", "babyName", "birthday", "age", "fatherHeight", "motherHeight", "headImage"}) {
                        row.addProperty(k, str(baby, k));
                    }
                    out.add(row);
                }
            }
            return out;
        });
        server.registerPath("GET", "/doctor/v2/cgrowth/babys/{id}/navigation", (body, ctx) -> {
            JsonObject baby = requireBaby(ctx, ctx.pathParams.get("id"));
            JsonObject o = new JsonObject();
            o.addProperty("growUpPlanUrl", str(baby, "growUpPlanUrl"));
            o.addProperty("hasNoReadReport", str(baby, "hasNoReadReport").isEmpty() ? "0" : str(baby, "hasNoReadReport"));
            return o;
        });
        // check-ins of one month (days) and of one day (records)
        server.registerPath("GET", "/doctor/v2/cgrowth/careplan/checkins/calendar", (body, ctx) -> {
            JsonObject baby = requireBaby(ctx, ctx.param("babyId"));
            String month = nz(ctx.param("month"));
            JsonArray days = new JsonArray();
            Set<String> seen = new HashSet<>();
            for (JsonElement e : baby.getAsJsonArray("checkins")) {
                String day = str(e.getAsJsonObject(), "day");
                if (day.startsWith(month) && seen.add(day)) {
                    days.add(day);
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("checkinTotalCount", String.valueOf(baby.getAsJsonArray("checkins").size()));
            o.addProperty("keepUpCheckinCount", String.valueOf(keepUp(baby)));
            o.add("checkinDayArr", days);
            return o;
        });
        server.registerPath("GET", "/doctor/v2/cgrowth/careplan/checkins", (body, ctx) -> {
            JsonObject baby = requireBaby(ctx, ctx.param("babyId"));
            JsonArray out = new JsonArray();
            for (JsonElement e : baby.getAsJsonArray("checkins")) {
                if (str(e.getAsJsonObject(), "day").equals(ctx.param("day"))) {
                    out.add(e);
                }
            }
            return page(out, ctx.param("pageNo"), ctx.param("pageSize"));
        });
        // heights: type 0 all, 1 the last year, 2 the last half year
        server.registerPath("GET", "/doctor/v2/cgrowth/height/info", (body, ctx) -> {
            JsonObject baby = requireBaby(ctx, ctx.param("babyId"));
            int months = "1".equals(ctx.param("type")) ? 12 : "2".equals(ctx.param("type")) ? 6 : 0;
            Calendar from = Calendar.getInstance();
            from.add(Calendar.MONTH, -months);
            JsonArray dates = new JsonArray();
            JsonArray heights = new JsonArray();
            JsonArray evaluations = new JsonArray();
            for (JsonElement e : baby.getAsJsonArray("heights")) {
                JsonObject h = e.getAsJsonObject();
                try {
                    if (months > 0 && day(str(h, "date")).before(from.getTime())) {
                        continue;
                    }
                } catch (ParseException ex) {
                    continue;
                }
                dates.add(str(h, "date"));
                heights.add(str(h, "height"));
                // the same heights as evaluation rows, newest first, with the child's age on that day
                JsonObject row = new JsonObject();
                try {
                    java.time.Period age = java.time.Period.between(localDay(str(baby, "birthday")), localDay(str(h, "date")));
                    row.addProperty("age", String.valueOf(age.getYears()));
                    row.addProperty("ageMonth", String.valueOf(age.getMonths()));
                    row.addProperty("ageDayOfMonth", String.valueOf(age.getDays()));
                } catch (ParseException ex) {
                    // no birthday: the row shows no age
                }
                for (String k : new String[]{"height", "weight", "boneAge", "clickUrl"}) {
                    row.addProperty(k, str(h, k));
                }
                evaluations.add(row);
            }
            JsonArray newestFirst = new JsonArray();
            for (int i = evaluations.size() - 1; i >= 0; i--) {
                newestFirst.add(evaluations.get(i));
            }
            JsonObject record = new JsonObject();
            record.add("dates", dates);
            record.add("heights", heights);
            JsonObject o = new JsonObject();
            o.add("heightRecord", record);
            o.add("heightEvaluations", newestFirst);
            return o;
        });
        // the baby's heights by age in months, over the reference lines of the seed
        server.registerPath("GET", "/doctor/v2/cgrowth/height/curve", (body, ctx) -> {
            JsonObject baby = requireBaby(ctx, ctx.param("babyId"));
            JsonObject current = new JsonObject();
            current.addProperty("name", "当前身高");
            JsonArray x = new JsonArray();
            JsonArray y = new JsonArray();
            for (JsonElement e : baby.getAsJsonArray("heights")) {
                JsonObject h = e.getAsJsonObject();
                try {
                    x.add(String.valueOf(monthsBetween(day(str(baby, "birthday")), day(str(h, "date")))));
                } catch (ParseException ex) {
                    continue;
                }
                y.add(str(h, "height"));
            }
            current.add("x", x);
            current.add("y", y);
            JsonArray currentValue = new JsonArray();
            currentValue.add(current);
            JsonObject o = new JsonObject();
            o.add("currentValue", currentValue);
            o.add("referenceValue", mSeed.has("heightReference") ? mSeed.getAsJsonArray("heightReference") : new JsonArray());
            return o;
        });
        server.registerPath("GET", "/doctor/v2/cgrowth/archives/medical/reports", (body, ctx) -> {
            JsonObject baby = requireBaby(ctx, ctx.param("babyId"));
            JsonArray rows = new JsonArray();
            for (JsonElement e : baby.getAsJsonArray("medicalReports")) {
                JsonObject r = e.getAsJsonObject();
                JsonObject row = new JsonObject();
                for (String k : new String[]{"id", "reportType", "time", "hospital", "reportName"}) {
                    row.addProperty(k, str(r, k));
                }
                rows.add(row);
            }
            JsonObject o = new JsonObject();
            o.add("list", page(rows, ctx.param("pageIndex"), ctx.param("pageSize")));
            return o;
        });
        server.registerPath("GET", "/doctor/v2/cgrowth/archives/medical/reports/{id}", (body, ctx) -> {
            for (JsonElement b : state(ctx).getAsJsonArray("babies")) {
                for (JsonElement e : b.getAsJsonObject().getAsJsonArray("medicalReports")) {
                    if (str(e.getAsJsonObject(), "id").equals(ctx.pathParams.get("id"))) {
                        return e;
                    }
                }
            }
            throw new StubError(NOT_FOUND, "报告不存在");
        });
    }

    private JsonObject requireBaby(Session ctx, String babyId) throws StubError {
        JsonObject baby = requireById(ctx, "babies", "babyId", babyId, "宝贝不存在");
        for (String list : new String[]{"checkins", "heights", "medicalReports"}) {
            if (!baby.has(list)) {
                baby.add(list, new JsonArray());
            }
        }
        return baby;
    }

    /** Days in a row, ending today or yesterday, with a check-in. */
    private static int keepUp(JsonObject baby) {
        Set<String> days = new HashSet<>();
        for (JsonElement e : baby.getAsJsonArray("checkins")) {
            days.add(str(e.getAsJsonObject(), "day"));
        }
        Calendar c = Calendar.getInstance();
        if (!days.contains(day(c.getTime()))) {
            c.add(Calendar.DAY_OF_MONTH, -1);
        }
        int n = 0;
        while (days.contains(day(c.getTime()))) {
            n++;
            c.add(Calendar.DAY_OF_MONTH, -1);
        }
        return n;
    }

    private static int monthsBetween(Date from, Date to) {
        Calendar a = Calendar.getInstance();
        a.setTime(from);
        Calendar b = Calendar.getInstance();
        b.setTime(to);
        return (b.get(Calendar.YEAR) - a.get(Calendar.YEAR)) * 12 + b.get(Calendar.MONTH) - a.get(Calendar.MONTH);
    }

    // ---------------------------------------------------------------- consultation records

    private void registerMedicalRecords(StubServer server) {
        // the people a user has consulted for (the user himself, his children ...)
        server.registerTask("MEDICAL_RECORD_PATIENT_LIST", (t, b, ctx) -> {
            JsonObject user = requirePatient(ctx, ctx.param("userId"), null);
            JsonArray out = new JsonArray();
            Set<String> seen = new HashSet<>();
            for (JsonElement e : state(ctx).getAsJsonArray("medicalRecords")) {
                JsonObject r = e.getAsJsonObject();
                if (str(r, "userId").equals(str(user, "patientId")) && seen.add(str(r, "patientId"))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("patientId", str(r, "patientId"));
                    row.addProperty("patientName", str(r, "patientName"));
                    out.add(row);
                }
            }
            return out;
        });
        // patientId "0": all of the user's records
        server.registerTask("MEDICAL_RECORD_LIST", (t, b, ctx) -> {
            JsonObject user = requirePatient(ctx, ctx.param("userId"), null);
            String patientId = nz(ctx.param("patientId"));
            JsonArray out = new JsonArray();
            JsonArray records = state(ctx).getAsJsonArray("medicalRecords");
            for (int i = records.size() - 1; i >= 0; i--) {
                JsonObject r = records.get(i).getAsJsonObject();
                if (!str(r, "userId").equals(str(user, "patientId"))
                        || !(patientId.isEmpty() || "0".equals(patientId) || patientId.equals(str(r, "patientId")))) {
                    continue;
                }
                JsonObject row = new JsonObject();
                for (String k : new String[]{"patientName", "consultationTime", "age", "sex", "birthday", "symptom",
                        "chatMsgRecordId", "patientId"}) {
                    row.addProperty(k, str(r, k));
                }
                row.addProperty("diseaseSurveyId", str(r, "medicalRecordId"));
                out.add(row);
            }
            return page(out, ctx.param("pageNo"), ctx.param("pageSize"));
        });
        server.registerTask("MEDICAL_RECORD_INFO", (t, b, ctx) -> {
            for (JsonElement e : state(ctx).getAsJsonArray("medicalRecords")) {
                JsonObject r = e.getAsJsonObject();
                if (str(r, "medicalRecordId").equals(ctx.param("medicalRecordId"))) {
                    JsonObject o = new JsonObject();
                    for (String k : new String[]{"patientName", "relation", "idCardNo", "weight", "diseaseOtherDesc"}) {
                        o.addProperty(k, str(r, k));
                    }
                    o.add("diseaseDesc", r.has("diseaseDesc") ? r.get("diseaseDesc") : new JsonArray());
                    o.add("recordUrl", r.has("recordUrl") ? r.get("recordUrl") : new JsonArray());
                    return o;
                }
            }
            throw new StubError(NOT_FOUND, "问诊记录不存在");
        });
    }

    // ---------------------------------------------------------------- chat records kept by the backend

    private void registerChatRecords(StubServer server) {
        // sensitive words of the seed are masked with "*"
        server.registerTask("CAST_OFF_SENSITIVE", (t, b, ctx) -> {
            String content = nz(ctx.param("content"));
            if (mSeed.has("sensitiveWords")) {
                for (JsonElement w : mSeed.getAsJsonArray("sensitiveWords")) {
                    String word = w.getAsString();
                    content = content.replace(word, new String(new char[word.length()]).replace('\0', '*'));
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("content", content);
            return o;
        });
        // what the app reports of each message the doctor sent (form, or multipart with the file)
        server.registerTask("SEND_MESSAGE_V2", (t, b, ctx) -> {
            JsonObject p = requirePatient(ctx, ctx.param("to"), null);
            JsonObject r = new JsonObject();
            r.addProperty("msgId", nz(ctx.param("hxId")).isEmpty() ? String.valueOf(mServer.nextId()) : ctx.param("hxId"));
            r.addProperty("patientId", str(p, "patientId"));
            r.addProperty("source", "0");
            r.addProperty("msgType", nz(ctx.param("msgType")));
            String content = nz(ctx.param("content"));
            for (Session.FilePart f : ctx.files.values()) {
                content = mServer.putFile("chat-record/" + mServer.nextId() + "/" + f.fileName, f.bytes);
            }
            if (content.isEmpty() && !nz(ctx.param("mediaUrl")).isEmpty()) {
                content = ctx.param("mediaUrl");
            }
            r.addProperty("content", content);
            r.addProperty("time", System.currentTimeMillis());
            state(ctx).getAsJsonArray("chatRecords").add(r);
            JsonObject o = new JsonObject();
            o.addProperty("content", content);
            return o;
        });
        TaskHandler remove = (t, b, ctx) -> {
            JsonArray records = state(ctx).getAsJsonArray("chatRecords");
            for (int i = records.size() - 1; i >= 0; i--) {
                if (str(records.get(i).getAsJsonObject(), "msgId").equals(ctx.param("hxId"))) {
                    records.remove(i);
                }
            }
            return null;
        };
        server.registerTask("HIDE_HX_MESSAGE", remove);
        server.registerTask("RECALL_HX_MESSAGE", remove);
        // the conversation with a patient: the doctor's reported messages and what the patient sent through the chat service
        server.registerTask("CHAT_LIST_GROUP_MONTH", (t, b, ctx) -> {
            String doctorId = ctx.requireDoctorId();
            JsonObject p = requirePatient(ctx, ctx.param("userId"), ctx.param("userType"));
            java.util.List<JsonObject> all = new java.util.ArrayList<>();
            for (JsonElement e : state(ctx).getAsJsonArray("chatRecords")) {
                if (str(e.getAsJsonObject(), "patientId").equals(str(p, "patientId"))) {
                    all.add(e.getAsJsonObject());
                }
            }
            for (JsonObject m : mServer.area(ChatArea.class).messagesBetween("user" + str(p, "patientId"), "doctor" + doctorId)) {
                if (("user" + str(p, "patientId")).equals(str(m, "from"))) {
                    all.add(received(m));
                }
            }
            all.sort((x, y) -> Long.compare(y.get("time").getAsLong(), x.get("time").getAsLong()));
            JsonArray out = new JsonArray();
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            for (JsonObject r : all) {
                JsonObject row = new JsonObject();
                row.addProperty("msgId", str(r, "msgId"));
                row.addProperty("source", str(r, "source"));
                row.addProperty("msgType", str(r, "msgType"));
                row.addProperty("content", str(r, "content"));
                row.addProperty("chatTimeStr", f.format(new Date(r.get("time").getAsLong())));
                row.addProperty("patientName", displayName(p));
                row.addProperty("patientPhoto", str(p, "patientIconUrl"));
                out.add(row);
            }
            return page(out, ctx.param("pageNo"), ctx.param("pageSize"));
        });
    }

    // ---------------------------------------------------------------- what a patient paid

    private void registerPayments(StubServer server) {
        // the patient's paid orders, newest first, and what they add up to
        server.registerTask("USER_PAY_ORDER_LIST", (t, b, ctx) -> {
            JsonObject p = requirePatient(ctx, ctx.param("userId"), null);
            java.util.List<JsonObject> paid = new java.util.ArrayList<>();
            java.math.BigDecimal amount = java.math.BigDecimal.ZERO;
            for (JsonElement e : state(ctx).getAsJsonArray("payOrders")) {
                JsonObject o = e.getAsJsonObject();
                if (str(o, "patientId").equals(str(p, "patientId")) && "1".equals(str(o, "payStatus"))) {
                    paid.add(o);
                    amount = amount.add(new java.math.BigDecimal(str(o, "orderAmount")));
                }
            }
            paid.sort((x, y) -> str(y, "payTime").compareTo(str(x, "payTime")));
            JsonArray rows = new JsonArray();
            for (JsonObject o : paid) {
                JsonObject row = new JsonObject();
                for (String k : new String[]{"orderId", "orderNo", "orderType", "title", "orderAmount", "payTime"}) {
                    row.add(k, o.get(k));
                }
                rows.add(row);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("amount", amount.setScale(2).toPlainString());
            answer.add("record", page(rows, ctx.param("pageNo"), ctx.param("pageSize")));
            return answer;
        });
        // one order with the patient's name and phone; each shop's count and total come from its drugs
        server.registerTask("USER_PAY_SERVICE_ORDER_DETAIL", (t, b, ctx) -> {
            JsonObject p = requirePatient(ctx, ctx.param("userId"), null);
            JsonObject o = requireById(ctx, "payOrders", "orderId", nz(ctx.param("orderId")), "订单不存在");
            if (!str(o, "patientId").equals(str(p, "patientId"))) {
                throw new StubError(NOT_FOUND, "订单不存在");
            }
            JsonObject answer = o.deepCopy();
            answer.remove("patientId");
            answer.addProperty("patientName", displayName(p));
            answer.addProperty("patientPhone", str(p, "patientPhone"));
            JsonArray shops = answer.has("drugList") ? answer.getAsJsonArray("drugList") : new JsonArray();
            for (JsonElement e : shops) {
                JsonObject shop = e.getAsJsonObject();
                int count = 0;
                java.math.BigDecimal total = java.math.BigDecimal.ZERO;
                for (JsonElement d : shop.getAsJsonArray("list")) {
                    int n = d.getAsJsonObject().get("count").getAsInt();
                    count += n;
                    total = total.add(d.getAsJsonObject().get("drugPrice").getAsBigDecimal().multiply(java.math.BigDecimal.valueOf(n)));
                }
                shop.getAsJsonObject("sectionRear").addProperty("totalCount", count);
                shop.getAsJsonObject("sectionRear").addProperty("totalPrice", total);
            }
            answer.add("drugList", shops);
            return answer;
        });
    }

    /** A message of the chat service sent by the patient, as a chat record. */
    private static JsonObject received(JsonObject m) {
        JsonObject body = m.has("body") && m.get("body").isJsonObject() ? m.getAsJsonObject("body") : new JsonObject();
        JsonObject ext = m.has("ext") && m.get("ext").isJsonObject() ? m.getAsJsonObject("ext") : new JsonObject();
        String type = str(m, "type");
        String msgType;
        String content;
        if ("TXT".equals(type) && !str(ext, "card").isEmpty()) {
            msgType = "card";
            content = str(ext, "card");
        } else if ("TXT".equals(type)) {
            msgType = "text";
            content = str(body, "msg");
        } else if ("IMAGE".equals(type) || "VOICE".equals(type)) {
            msgType = "IMAGE".equals(type) ? "image" : "voice";
            content = str(body, "url");
        } else {
            msgType = "file";
            JsonObject file = new JsonObject();
            file.addProperty("type", "VIDEO".equals(type) ? "video" : "file");
            file.addProperty("fileName", str(body, "filename"));
            file.addProperty("fileUrl", str(body, "url"));
            content = file.toString();
        }
        JsonObject r = new JsonObject();
        r.addProperty("msgId", str(m, "msgId"));
        r.addProperty("source", "1");
        r.addProperty("msgType", msgType);
        r.addProperty("content", content);
        r.addProperty("time", m.has("time") ? m.get("time").getAsLong() : 0L);
        return r;
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject state(Session ctx) throws StubError {
        return state(ctx.requireDoctorId());
    }

    private JsonArray patients(Session ctx) throws StubError {
        return state(ctx).getAsJsonArray("patients");
    }

    private JsonObject requirePatient(Session ctx, String patientId, String userType) throws StubError {
        JsonObject p = findPatient(state(ctx), patientId, userType);
        if (p == null) {
            throw new StubError(NOT_FOUND, "患者不存在");
        }
        return p;
    }

    /** The item of the doctor's list whose key equals id, or null. */
    private JsonObject findById(Session ctx, String list, String key, String id) throws StubError {
        for (JsonElement e : state(ctx).getAsJsonArray(list)) {
            if (str(e.getAsJsonObject(), key).equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject requireById(Session ctx, String list, String key, String id, String missing) throws StubError {
        JsonObject o = findById(ctx, list, key, id);
        if (o == null) {
            throw new StubError(NOT_FOUND, missing);
        }
        return o;
    }

    private static JsonObject findPatient(JsonObject state, String patientId, String userType) {
        if (patientId == null) {
            return null;
        }
        for (JsonElement e : state.getAsJsonArray("patients")) {
            JsonObject p = e.getAsJsonObject();
            if (str(p, "patientId").equals(patientId.trim())
                    && (userType == null || userType.isEmpty() || "null".equals(userType) || str(p, "userType").equals(userType))) {
                return p;
            }
        }
        return null;
    }

    /** The doctor's remark name when set, else the patient's own name. */
    private static String displayName(JsonObject p) {
        String remark = str(p, "remarkName");
        return remark.isEmpty() ? str(p, "patientName") : remark;
    }

    private static JsonObject object(JsonElement body) throws StubError {
        if (body == null || !body.isJsonObject()) {
            throw new StubError(BAD_INPUT, "请求内容有误");
        }
        return body.getAsJsonObject();
    }

    private static JsonArray page(JsonArray list, String page, String size) {
        int p = Math.max(1, parseInt(page, 1));
        int s = parseInt(size, 0);
        if (s <= 0) {
            return list;
        }
        JsonArray out = new JsonArray();
        for (int i = (p - 1) * s; i < Math.min(list.size(), p * s); i++) {
            out.add(list.get(i));
        }
        return out;
    }

    private static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException | NullPointerException e) {
            return def;
        }
    }

    private static String day(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    private static Date day(String s) throws ParseException {
        if (s == null) {
            throw new ParseException("null", 0);
        }
        SimpleDateFormat f = new SimpleDateFormat(s.contains("/") ? "yyyy/MM/dd" : "yyyy-MM-dd", Locale.CHINA);
        f.setLenient(false);
        return f.parse(s);
    }

    private static java.time.LocalDate localDay(String s) throws ParseException {
        return day(s).toInstant().atZone(java.time.ZoneId.systemDefault()).toLocalDate();
    }

    private static void set(JsonObject o, String key, String value) {
        if (value != null) {
            o.addProperty(key, value);
        }
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() && e.getAsBoolean();
    }
}
