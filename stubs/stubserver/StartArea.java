// Stand-in server (not app code): the certification part of the stand-in server - regions,
// hospitals, departments, job titles and ethnicities for the pickers, invite codes, photo and
// certificate uploads, the doctor's certification and the ID-card upload.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Regions are a tree (parent "0" for provinces); hospitals belong to a region; every hospital has
 * the same department tree. Uploaded files are stored with server.putFile and their URLs are
 * written onto the doctor (NetworkArea) under the fields of the app's DoctorInfo.
 */
public class StartArea implements StubArea {

    private final List<JsonObject> mRegions = new ArrayList<>();
    private final List<JsonObject> mHospitals = new ArrayList<>();
    private JsonArray mDepartments;
    private JsonArray mProfessionals;
    private JsonArray mNations;
    private final List<String> mInviteCodes = new ArrayList<>();
    private StubServer mServer;

    @Override
    public void register(StubServer server) {
        mServer = server;
        JsonObject seed = server.seed("start");
        for (JsonElement e : array(seed, "regions")) {
            mRegions.add(e.getAsJsonObject());
        }
        for (JsonElement e : array(seed, "hospitals")) {
            mHospitals.add(e.getAsJsonObject());
        }
        mDepartments = array(seed, "departments");
        mProfessionals = array(seed, "professionals");
        mNations = array(seed, "nations");
        for (JsonElement e : array(seed, "inviteCodes")) {
            mInviteCodes.add(e.getAsString());
        }

        server.registerTask("PROVINCE_LIST", (task, b, ctx) -> regions("0", "provinceId", "provinceName"));
        server.registerTask("CITY_LIST", (task, b, ctx) -> regions(ctx.param("parent_id"), "cityId", "cityName"));
        server.registerTask("HOSPITAL_LIST", (task, b, ctx) -> hospitals(ctx.param("regionId"), null));
        server.registerTask("HOSPITAL_SEARCH", (task, b, ctx) -> hospitals(ctx.param("regionId"), require(ctx, "keyName")));
        server.registerTask("SEARCH_HOSPITAL", (task, b, ctx) -> hospitals(null, require(ctx, "keyName")));
        server.registerTask("HOSPITAL_ADD", (task, b, ctx) -> addHospital(require(ctx, "name"), ctx.param("areaId")));
        server.registerTask("DEPARTMENT_LIST", (task, b, ctx) -> departments(ctx.param("hospitalId"), ctx.param("departmentId")));
        server.registerTask("PROFESSIONAL_LIST", (task, b, ctx) -> mProfessionals);
        server.registerTask("NATION_LIST", (task, b, ctx) -> mNations);
        server.registerTask("CHECK_INVITE_CODE", (task, b, ctx) -> {
            String code = require(ctx, "inviteCode");
            if (!mInviteCodes.contains(code) && network().doctorByPhone(code) == null) {
                throw new StubError(601, "邀请码不存在");
            }
            return null;
        });
        server.registerTask("PHOTO_UPLOAD", (task, b, ctx) -> {
            JsonObject result = new JsonObject();
            result.addProperty("uploadImageUrl", store(ctx, ctx.files.get("file")));
            return result;
        });
        server.registerTask("CERTIFICATION_UPLOAD", (task, b, ctx) -> uploadCertificate(ctx));
        server.registerTask("IDENTITYCARD_UPLOAD", (task, b, ctx) -> uploadIdCard(ctx));
        server.registerTask("DOCTOR_VERIFY_V3", (task, b, ctx) -> certify(ctx));
        server.registerPath("POST", "/h5/realname", (body, ctx) -> realName(ctx));
    }

    /** A seeded invite code (a representative's phone, which CHECK_INVITE_CODE accepts). */
    public boolean isInviteCode(String code) {
        return mInviteCodes.contains(code);
    }

    // ---------------------------------------------------------------- pickers

    private JsonArray regions(String parent, String idName, String nameName) throws StubError {
        if (parent == null || parent.isEmpty()) {
            throw new StubError(601, "地区id错误");
        }
        JsonArray list = new JsonArray();
        synchronized (mRegions) {
            for (JsonObject r : mRegions) {
                if (parent.equals(str(r, "parent"))) {
                    JsonObject item = new JsonObject();
                    item.addProperty(idName, str(r, "id"));
                    item.addProperty(nameName, str(r, "name"));
                    list.add(item);
                }
            }
        }
        return list;
    }

    /** Hospitals of a region (null: every region) whose name contains key (null: all). */
    private JsonArray hospitals(String regionId, String key) {
        JsonArray list = new JsonArray();
        synchronized (mHospitals) {
            for (JsonObject h : mHospitals) {
                boolean inRegion = regionId == null || regionId.equals(str(h, "regionId"));
                boolean matches = key == null || str(h, "hospitalName").contains(key);
                if (inRegion && matches) {
                    list.add(bean(h));
                }
            }
        }
        return list;
    }

    private JsonObject addHospital(String name, String areaId) throws StubError {
        synchronized (mHospitals) {
            for (JsonObject h : mHospitals) {
                if (name.equals(str(h, "hospitalName")) && (areaId == null || areaId.equals(str(h, "regionId")))) {
                    throw new StubError(601, "该医院已存在");
                }
            }
            JsonObject h = new JsonObject();
            h.addProperty("hospitalId", String.valueOf(mServer.nextId()));
            h.addProperty("hospitalName", name);
            h.addProperty("regionId", areaId == null ? "" : areaId);
            mHospitals.add(h);
            return bean(h);
        }
    }

    /** First-level departments, or the children of departmentId, of a known hospital. */
    private JsonArray departments(String hospitalId, String departmentId) throws StubError {
        if (hospital(hospitalId) == null) {
            throw new StubError(601, "请先选择医院");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : mDepartments) {
            JsonObject d = e.getAsJsonObject();
            if (departmentId == null) {
                list.add(department(d));
            } else if (departmentId.equals(str(d, "departmentId"))) {
                for (JsonElement c : array(d, "children")) {
                    list.add(department(c.getAsJsonObject()));
                }
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- uploads and certification

    /** Certificates by certificateType; the URLs kept ("...Name") come first, new files after. */
    private JsonObject uploadCertificate(Session ctx) throws StubError {
        JsonObject doctor = network().requireDoctor(ctx);
        String type = require(ctx, "certificateType");
        JsonObject result = new JsonObject();
        switch (type) {
            case "titleCertOther":
                result.addProperty("titleCertOtherUrl", saveUrls(ctx, doctor, "titleCertOther", "titleCertOtherUrl"));
                break;
            case "phyCertNew":
                result.addProperty("phyCertNewUrl", saveUrls(ctx, doctor, "phyCertNew", "phyCertNew"));
                break;
            case "teacherCertOld":
                result.addProperty("teacherCertPhotoUrl", saveUrls(ctx, doctor, "teacherCertPhoto", "teacherCertPhoto"));
                result.addProperty("teacherCertInfoUrl", saveUrls(ctx, doctor, "teacherCertInfo", "teacherCertInfo"));
                break;
            case "doctorPhoto":
                saveUrls(ctx, doctor, "doctorPhoto", "doctorPhotoUrl");
                break;
            default:
                throw new StubError(601, "证书类型错误");
        }
        return result;
    }

    private String saveUrls(Session ctx, JsonObject doctor, String field, String doctorField) throws StubError {
        StringBuilder urls = new StringBuilder();
        String kept = ctx.param(field + "Name");
        if (kept != null && !kept.isEmpty()) {
            urls.append(kept);
        }
        for (Session.FilePart part : ctx.fileList) {
            if (part.field.equals(field)) {
                if (urls.length() > 0) {
                    urls.append(',');
                }
                urls.append(store(ctx, part));
            }
        }
        if (urls.length() == 0) {
            throw new StubError(601, "请选择图片");
        }
        doctor.addProperty(doctorField, urls.toString());
        return urls.toString();
    }

    /** Stores the ID card sides sent and answers the face-check page for the doctor. */
    private JsonObject uploadIdCard(Session ctx) throws StubError {
        JsonObject doctor = network().requireDoctor(ctx);
        Session.FilePart front = ctx.files.get("identityCardFront");
        Session.FilePart back = ctx.files.get("identityCardReverse");
        if (front != null) {
            doctor.addProperty("idCardFrontUrl", store(ctx, front));
        }
        if (back != null) {
            doctor.addProperty("idCardBackUrl", store(ctx, back));
        }
        if (str(doctor, "idCardFrontUrl").isEmpty() || str(doctor, "idCardBackUrl").isEmpty()) {
            throw new StubError(601, "请上传身份证正反面");
        }
        // the doctor's own identity card (type "1") comes first in GET_IDENTITY_CARD; the real-name
        // page fills in its name and number
        JsonArray idCards = mServer.area(MineArea.class).state(str(doctor, "doctorid")).getAsJsonArray("idCards");
        JsonObject own = idCards.size() > 0 && "1".equals(str(idCards.get(0).getAsJsonObject(), "type"))
                ? idCards.get(0).getAsJsonObject() : null;
        if (own == null) {
            own = new JsonObject();
            own.addProperty("type", "1");
            own.addProperty("idCardName", str(doctor, "doctorName"));
            own.addProperty("idCardNo", "");
            own.addProperty("showChoiceMan", "1");
            JsonArray others = idCards.deepCopy();
            while (idCards.size() > 0) {
                idCards.remove(0);
            }
            idCards.add(own);
            idCards.addAll(others);
        }
        JsonArray imgs = new JsonArray();
        imgs.add(idCardImg("1", str(doctor, "idCardFrontUrl")));
        imgs.add(idCardImg("2", str(doctor, "idCardBackUrl")));
        own.add("idCardImgs", imgs);
        JsonObject result = new JsonObject();
        result.addProperty("authenticationURL", realNamePage(str(doctor, "doctorid"))
                + "?channel=" + (ctx.param("channel") == null ? "0" : ctx.param("channel")));
        return result;
    }

    private static JsonObject idCardImg(String type, String url) {
        JsonObject img = new JsonObject();
        img.addProperty("type", type);
        img.addProperty("viewUrl", url);
        return img;
    }

    /**
     * The real-name page: the doctor's name and ID number, posted to /h5/realname; on success the
     * page calls the app's bridge android.idCardSucessBack (android.idCardFailBack on a refusal).
     */
    private String realNamePage(String doctorId) {
        String html = "<html><head><meta charset=\"utf-8\"><title>实名制认证</title></head><body>"
                + "<h3>实名制认证</h3><form id=\"f\">"
                + "<p>姓名：<input name=\"name\"></p><p>身份证号：<input name=\"idCardNo\"></p>"
                + "<button type=\"submit\">提交认证</button></form><script>"
                + "document.getElementById('f').onsubmit=function(e){e.preventDefault();"
                + "var q=new URLSearchParams(location.search);var d=new URLSearchParams(new FormData(this));"
                + "d.append('doctorId',q.get('doctorId'));d.append('channel',q.get('channel')||'0');"
                + "fetch('/h5/realname',{method:'POST',body:d}).then(function(r){return r.json();})"
                + ".then(function(r){if(r.ret==200){android.idCardSucessBack(r.msg);}else{alert(r.msg);}});};"
                + "</script></body></html>";
        return mServer.putFile("realname-" + doctorId + ".html", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** The real-name page's form: the doctor whose ID card sides are uploaded becomes real-named ("1"). */
    private Object realName(Session ctx) throws StubError {
        JsonObject doctor = network().doctor(str(ctx.param("doctorId")));
        if (doctor == null) {
            throw new StubError(601, "医生不存在");
        }
        if (str(doctor, "idCardFrontUrl").isEmpty() || str(doctor, "idCardBackUrl").isEmpty()) {
            throw new StubError(601, "请先上传身份证正反面");
        }
        String name = require(ctx, "name");
        String idCardNo = require(ctx, "idCardNo");
        if (!idCardNo.matches("\\d{17}[\\dXx]")) {
            throw new StubError(601, "身份证号码有误");
        }
        JsonObject own = mServer.area(MineArea.class).state(str(doctor, "doctorid"))
                .getAsJsonArray("idCards").get(0).getAsJsonObject();
        own.addProperty("idCardName", name);
        own.addProperty("idCardNo", idCardNo);
        doctor.addProperty("realNameStatus", "1");
        return null;
    }

    /**
     * DOCTOR_VERIFY_V3: the doctor's certification data. With an invite code the doctor is
     * certified at once (verifyStatus "1"), without one it waits for review ("3").
     */
    private Object certify(Session ctx) throws StubError {
        JsonObject doctor = network().requireDoctor(ctx);
        String name = require(ctx, "doctorName");
        JsonObject hospital = hospital(ctx.param("hospitalId"));
        if (hospital == null) {
            throw new StubError(601, "请选择所属医院");
        }
        String identifyCard = ctx.param("identifyCard");
        if (identifyCard == null || identifyCard.isEmpty()) {
            throw new StubError(601, "认证资料必须上传");
        }
        doctor.addProperty("doctorName", name);
        doctor.addProperty("name", name);
        doctor.addProperty("doctorSex", str(ctx.param("doctorSex")));
        doctor.addProperty("hospitalId", Integer.parseInt(str(hospital, "hospitalId")));
        doctor.addProperty("hospitalName", str(hospital, "hospitalName"));
        String departmentId = ctx.param("departmentId");
        if (departmentId != null && departmentId.matches("\\d+")) {
            doctor.addProperty("departpmentId", Integer.parseInt(departmentId));
        }
        doctor.addProperty("departmentName", str(ctx.param("departmentName")));
        doctor.addProperty("doctorTitle", str(ctx.param("doctorTitle")));
        doctor.addProperty("doctorSpecialties", str(ctx.param("doctorSpecialties")));
        doctor.addProperty("doctorDescription", str(ctx.param("doctorDescription")));
        doctor.addProperty("identifyCard", identifyCard);
        doctor.addProperty("qualificationCard", str(ctx.param("qualificationCard")));
        doctor.addProperty("agencyPhone", str(ctx.param("agencyPhone")));
        if (ctx.param("photoUrl") != null) {
            doctor.addProperty("photoUrl", ctx.param("photoUrl"));
        }
        doctor.addProperty("verifyStatus", str(ctx.param("agencyPhone")).isEmpty() ? "3" : "1");
        doctor.addProperty("auditFailReason", "");
        return null;
    }

    // ---------------------------------------------------------------- helpers

    private String store(Session ctx, Session.FilePart part) throws StubError {
        if (part == null || part.bytes.length == 0) {
            throw new StubError(601, "请选择图片");
        }
        String doctorId = ctx.doctorId() == null ? "0" : ctx.doctorId();
        return mServer.putFile(doctorId + "_" + mServer.nextId() + "_" + part.fileName, part.bytes);
    }

    private JsonObject hospital(String hospitalId) {
        if (hospitalId == null) {
            return null;
        }
        synchronized (mHospitals) {
            for (JsonObject h : mHospitals) {
                if (hospitalId.equals(str(h, "hospitalId"))) {
                    return h;
                }
            }
        }
        return null;
    }

    private NetworkArea network() {
        return mServer.area(NetworkArea.class);
    }

    private static JsonObject bean(JsonObject h) {
        JsonObject item = new JsonObject();
        item.addProperty("hospitalId", str(h, "hospitalId"));
        item.addProperty("hospitalName", str(h, "hospitalName"));
        return item;
    }

    private static JsonObject department(JsonObject d) {
        JsonObject item = new JsonObject();
        item.addProperty("departmentId", str(d, "departmentId"));
        item.addProperty("departmentName", str(d, "departmentName"));
        return item;
    }

    private static String require(Session ctx, String name) throws StubError {
        String value = ctx.param(name);
        if (value == null || value.trim().isEmpty()) {
            throw new StubError(601, "参数" + name + "不能为空");
        }
        return value.trim();
    }

    private static JsonArray array(JsonObject o, String name) {
        return o.has(name) && o.get(name).isJsonArray() ? o.getAsJsonArray(name) : new JsonArray();
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }
}
