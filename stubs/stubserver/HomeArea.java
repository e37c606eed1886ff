// Stand-in server (not app code): the home tab's part of the stand-in server - the dashboard
// (union api, value-added status, knowledge tools, recent chats), academic recommendations and
// video study, the representative's invitation code, free desk cards, scarce drugs, system
// notices, service and assessment reports, patient dynamics, the week and month schedules and the patient
// education articles.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * State lives in the lists below, seeded from seed-home.json; every read is computed from them
 * (the dashboard's counts are the unread items of the lists) and every action changes them.
 */
public class HomeArea implements StubArea {
    private StubServer mServer;
    private final List<JsonObject> mTools = new ArrayList<>();
    private final List<JsonObject> mChats = new ArrayList<>();
    private final List<JsonObject> mSystemMsgs = new ArrayList<>();
    private final List<JsonObject> mReports = new ArrayList<>();
    private final List<JsonObject> mReportUsers = new ArrayList<>();
    private final List<JsonObject> mAssess = new ArrayList<>();
    private final List<JsonObject> mAcademics = new ArrayList<>();
    private final List<JsonObject> mStudies = new ArrayList<>();
    private final List<JsonObject> mZoneDrugs = new ArrayList<>();
    private final List<JsonObject> mDrugs = new ArrayList<>();
    private final List<JsonObject> mDrugCategories = new ArrayList<>();
    private final List<JsonObject> mZones = new ArrayList<>();
    /** Per doctor: the ids of the common drugs, in the doctor's order. */
    private final java.util.Map<String, List<String>> mCommon = new java.util.HashMap<>();
    /** Per doctor: the ids of the common drugs pinned (置顶). */
    private final java.util.Map<String, java.util.Set<String>> mPinned = new java.util.HashMap<>();
    /** Per doctor: the common prescriptions (templates). */
    private final java.util.Map<String, List<JsonObject>> mTemplates = new java.util.HashMap<>();
    private final List<JsonObject> mRepresents = new ArrayList<>();
    /** The drugs on sale of each doctor; a doctor starts with the seeded ones. */
    private final java.util.Map<String, List<JsonObject>> mShelves = new java.util.HashMap<>();
    private final List<JsonObject> mSeedShelf = new ArrayList<>();
    private final List<JsonObject> mPrescriptionNotices = new ArrayList<>();
    private final List<JsonObject> mDynamicTypes = new ArrayList<>();
    private final List<JsonObject> mDynamics = new ArrayList<>();
    /** Per doctor: the month schedule's days. */
    private final java.util.Map<String, List<JsonObject>> mSchedules = new java.util.HashMap<>();
    /** Per doctor: the week schedule {keys, dalcount, dalfree, explainMsg}; keys are the slots' sorts. */
    private final java.util.Map<String, JsonObject> mWeekSchedules = new java.util.HashMap<>();
    /** Per doctor: the kind of the schedule last saved ("week" or "month"). */
    private final java.util.Map<String, String> mScheduleKinds = new java.util.HashMap<>();
    private final List<JsonObject> mAppointments = new ArrayList<>();
    private final List<JsonObject> mDepartments = new ArrayList<>();
    private final List<JsonObject> mCategories = new ArrayList<>();
    private final List<JsonObject> mArticles = new ArrayList<>();
    private final List<JsonObject> mPermissions = new ArrayList<>();
    /** Per doctor: the ids of the articles the doctor collected (the app reads collectFlag "0" as collected). */
    private final java.util.Map<String, java.util.Set<String>> mCollected = new java.util.concurrent.ConcurrentHashMap<>();
    private final List<JsonObject> mFreeCards = new ArrayList<>();
    private final List<JsonObject> mBills = new ArrayList<>();
    private final List<JsonObject> mPacks = new ArrayList<>();
    private final List<JsonObject> mScarcityDrugs = new ArrayList<>();
    private JsonObject mValueAdd = new JsonObject();
    /** Per doctor: the informed consent's status ("1" agreed). */
    private final java.util.Map<String, String> mInformed = new java.util.HashMap<>();
    private JsonObject mUsageChoices = new JsonObject();
    private String mZoneTip = "";
    private final java.util.Set<String> mNoZoneTip = new java.util.HashSet<>();
    private int mFollowUnread;
    /**
     * Per doctor: the drugs of the last binding that clash with drugs on sale (1014), kept until
     * the doctor replaces them or not.
     */
    private final java.util.Map<String, List<JsonObject>> mPendingRepeats = new java.util.HashMap<>();

    @Override
    public void register(StubServer server) {
        mServer = server;
        JsonObject seed = server.seed("home");
        fill(mTools, seed, "tools");
        fill(mChats, seed, "chats");
        fill(mSystemMsgs, seed, "systemMsgs");
        fill(mReports, seed, "reports");
        fill(mReportUsers, seed, "reportUsers");
        fill(mAssess, seed, "assessReports");
        fill(mAcademics, seed, "academics");
        fill(mStudies, seed, "studies");
        fill(mZoneDrugs, seed, "zoneDrugs");
        fill(mDrugs, seed, "drugs");
        fill(mDrugCategories, seed, "drugCategories");
        fill(mZones, seed, "zones");
        fill(mRepresents, seed, "represents");
        fill(mSeedShelf, seed, "shelf");
        fill(mPrescriptionNotices, seed, "prescriptionNotices");
        fill(mDynamicTypes, seed, "dynamicTypes");
        fill(mDynamics, seed, "dynamics");
        // seeded dynamics are dated relative to the server's start ("daysAgo" plus "clock")
        for (JsonObject d : mDynamics) {
            if (d.has("daysAgo")) {
                long day = System.currentTimeMillis() - d.get("daysAgo").getAsLong() * 24L * 3600L * 1000L;
                d.addProperty("date", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(day)) + " " + str(d, "clock"));
            }
        }
        fill(mDepartments, seed, "departments");
        fill(mAppointments, seed, "appointments");
        // seeded appointments are dated relative to the server's start ("daysAhead", negative for past ones)
        for (JsonObject ap : mAppointments) {
            ap.addProperty("scheduleTime", day(ap.get("daysAhead").getAsInt()));
        }
        fill(mCategories, seed, "categories");
        fill(mArticles, seed, "articles");
        fill(mPermissions, seed, "permissions");
        fill(mBills, seed, "bills");
        // seeded bills are dated relative to the server's start too
        for (JsonObject bill : mBills) {
            if (bill.has("daysAgo")) {
                long day = System.currentTimeMillis() - bill.get("daysAgo").getAsLong() * 24L * 3600L * 1000L;
                bill.addProperty("orderTime", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(day)) + " " + str(bill, "clock"));
            }
        }
        fill(mPacks, seed, "packs");
        if (seed.has("usageChoices")) {
            mUsageChoices = seed.getAsJsonObject("usageChoices");
        }
        if (seed.has("valueAdd")) {
            mValueAdd = seed.getAsJsonObject("valueAdd");
        }
        mZoneTip = seed.has("zoneTip") ? seed.get("zoneTip").getAsString() : "";
        mFollowUnread = seed.has("followUnread") ? seed.get("followUnread").getAsInt() : 0;

        // dashboard
        server.registerPath("GET", "/doctor/v2/app/union/api", (body, ctx) -> union());
        // the doctor's: real name from the doctor's record, signature from the Mine area, consent agreed here
        server.registerPath("GET", "/doctor/v2/settle/zzservice/status", (body, ctx) -> {
            String doctorId = ctx.requireDoctorId();
            JsonObject status = mValueAdd.deepCopy();
            status.addProperty("realNameStatus", str(mServer.area(NetworkArea.class).requireDoctor(ctx), "realNameStatus"));
            status.addProperty("isManualSign", str(mServer.area(MineArea.class).state(doctorId), "manualSign").isEmpty() ? "0" : "1");
            status.addProperty("isReadInformed", mInformed.getOrDefault(doctorId, "0"));
            return status;
        });
        server.registerPath("PUT", "/doctor/v2/settle/zzservice/setting/informedconsent", (body, ctx) -> {
            String status = body != null && body.isJsonObject() ? str(body.getAsJsonObject(), "status") : "";
            if (status.isEmpty()) {
                throw new StubError(601, "缺少参数status");
            }
            mInformed.put(ctx.requireDoctorId(), status);
            return null;
        });
        server.registerTask("KNOWLEDGE_REPOSITORY", (task, b, ctx) -> toArray(mTools));
        server.registerTask("HOME_CHAT", (task, b, ctx) -> toArray(mChats));

        // value-added service income: drug orders (bills) and service packages
        server.registerPath("GET", "/doctor/v2/settle/zzservice/bills/overview", (body, ctx) -> {
            double settled = 0, settling = 0, refund = 0;
            for (JsonObject bill : bills(ctx, false)) {
                double amount = Double.parseDouble(str(bill, "amount"));
                if ("1".equals(str(bill, "isRefund"))) {
                    refund += amount;
                } else if ("1".equals(str(bill, "settleStatus"))) {
                    settled += amount;
                } else {
                    settling += amount;
                }
            }
            JsonObject count = new JsonObject();
            count.addProperty("settledAmount", String.format(Locale.CHINA, "%.2f", settled));
            count.addProperty("settlingAmount", String.format(Locale.CHINA, "%.2f", settling));
            count.addProperty("refundAmount", String.format(Locale.CHINA, "%.2f", refund));
            return count;
        });
        server.registerPath("GET", "/doctor/v2/settle/zzservice/bills", (body, ctx) -> {
            JsonObject result = new JsonObject();
            result.add("list", pageList(bills(ctx, true), ctx, "pageNo"));
            return result;
        });
        server.registerPath("DELETE", "/doctor/v2/settle/zzservice/bills", (body, ctx) -> {
            deleteOrders(mBills, "id", body);
            return null;
        });
        server.registerPath("GET", "/doctor/v2/settle/zzservice/serverpacks/overview", (body, ctx) -> {
            double bought = 0, refund = 0;
            for (JsonObject pack : mPacks) {
                double amount = Double.parseDouble(str(pack, "serverPackAmount"));
                if ("1".equals(str(pack, "isRefund"))) {
                    refund += amount;
                } else {
                    bought += amount;
                }
            }
            JsonObject view = new JsonObject();
            view.addProperty("boughtAmount", String.format(Locale.CHINA, "%.2f", bought));
            view.addProperty("refundAmount", String.format(Locale.CHINA, "%.2f", refund));
            return view;
        });
        server.registerPath("GET", "/doctor/v2/settle/zzservice/serverpacks", (body, ctx) -> pageList(mPacks, ctx, "pageNo"));
        server.registerPath("DELETE", "/doctor/v2/settle/zzservice/serverpacks", (body, ctx) -> {
            deleteOrders(mPacks, "serverPackId", body);
            return null;
        });

        // academic recommendations and video study
        server.registerTask("ACADEMIC_RECOMMEND_LIST", (task, b, ctx) -> page(mAcademics, ctx, "pageNo"));
        server.registerTask("ACADEMIC_VIDEO_STUDY_LIST", (task, b, ctx) -> page(mStudies, ctx, "pageNo"));
        server.registerTask("DELETE_ACADEMIC_RECOMMEND", (task, b, ctx) -> {
            mAcademics.remove(find(mAcademics, "academicId", require(ctx, "academicId")));
            return null;
        });
        server.registerTask("READ_ACADEMIC_RECOMMEND", (task, b, ctx) -> {
            String academicId = ctx.param("academicId");
            for (JsonObject a : mAcademics) {
                if (academicId == null ? str(a, "zoneId").equals(ctx.param("zoneId")) : academicId.equals(str(a, "academicId"))) {
                    a.addProperty("readStatus", "1");
                }
            }
            return null;
        });
        server.registerTask("ACADEMIC_LIKE", (task, b, ctx) -> {
            JsonObject study = find(mStudies, "id", require(ctx, "id"));
            boolean like = "1".equals(ctx.param("likeStatus"));
            if (like == "1".equals(str(study, "likeStatus"))) {
                throw new StubError(601, like ? "已点赞" : "尚未点赞");
            }
            study.addProperty("likeStatus", like ? "1" : "0");
            study.addProperty("likeNum", String.valueOf(Math.max(0, num(study, "likeNum") + (like ? 1 : -1))));
            return null;
        });
        server.registerTask("DRUG_LIST_SPECIAL", (task, b, ctx) -> zoneDrugs(ctx));
        server.registerTask("DRUG_SPECIAL_MANAGE", (task, b, ctx) -> manageZoneDrugs(ctx));

        // representative's invitation code
        server.registerTask("GET_REPRESENT_INFO", (task, b, ctx) -> {
            JsonObject r = represent(require(ctx, "code"));
            JsonObject info = new JsonObject();
            info.addProperty("representName", str(r, "representName"));
            info.addProperty("companyName", str(r, "companyName"));
            JsonArray names = new JsonArray();
            for (JsonElement d : r.getAsJsonArray("drugs")) {
                names.add(str(d.getAsJsonObject(), "productName"));
            }
            info.add("drugNames", names);
            return info;
        });
        server.registerTask("REPRESENT_BINDING_STEP1", (task, b, ctx) -> {
            JsonObject r = represent(require(ctx, "code"));
            r.addProperty("boundDoctor", ctx.requireDoctorId());
            JsonObject result = new JsonObject();
            result.addProperty("drugNum", 0);
            return result;
        });
        server.registerTask("REPRESENT_BINDING_STEP2", (task, b, ctx) -> ground(ctx));
        server.registerTask("REPRESENT_REPLACE_DRUG", (task, b, ctx) -> replaceRepeat(ctx.requireDoctorId(), true));
        server.registerTask("REPRESENT_REPLACE_DRUG_CANCEL", (task, b, ctx) -> replaceRepeat(ctx.requireDoctorId(), false));
        server.registerTask("REPRESENT_REPLACE_DRUG_V2", (task, b, ctx) -> replaceRepeat(ctx.requireDoctorId(), "1".equals(ctx.param("type"))));
        server.registerTask("GET_REPET_DRUG_V2", (task, b, ctx) -> {
            List<JsonObject> pending = pending(ctx.requireDoctorId());
            if (!pending.isEmpty()) {
                throw repeatError(pending);
            }
            return new JsonArray();
        });

        // the scheme zone's first-visit tip, until the doctor asks not to be reminded
        server.registerPath("GET", "/doctor/v2/app/solution/zone", (body, ctx) -> {
            JsonObject tip = new JsonObject();
            tip.addProperty("isShowTip", mNoZoneTip.contains(ctx.requireDoctorId()) ? "0" : "1");
            tip.addProperty("solutionZoneTip", mZoneTip);
            return tip;
        });
        server.registerPath("POST", "/doctor/v2/app/solution/zone/setting", (body, ctx) -> {
            mNoZoneTip.add(ctx.requireDoctorId());
            return null;
        });

        // my pharmacy: common drugs, drugs on sale (scheme zone), common prescriptions
        // level 1: the top categories; level 2: the children of parentId
        server.registerTask("DRUG_CATEGORY_V3", (task, b, ctx) -> {
            String parent = parse(ctx.param("level"), 1) == 2 ? require(ctx, "parentId") : "0";
            JsonArray list = new JsonArray();
            for (JsonObject c : mDrugCategories) {
                if (parent.equals(str(c, "parentId"))) {
                    list.add(c);
                }
            }
            return "0".equals(parent) ? toArray(mServer.area(DrugArea.class).inDoctorOrder(ctx.requireDoctorId(), toList(list))) : list;
        });
        server.registerTask("BASE_DRUG_LIST_V2", (task, b, ctx) -> {
            String doctorId = ctx.requireDoctorId();
            String categoryId = opt(ctx, "category_id");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject d : mDrugs) {
                JsonObject category = findOrNull(mDrugCategories, "category_id", str(d, "categoryId"));
                boolean inCategory = categoryId.isEmpty() || "-1".equals(categoryId) || categoryId.equals(str(d, "categoryId"))
                        || (category != null && categoryId.equals(str(category, "parentId")));
                if (inCategory) {
                    list.add(drugJson(d, doctorId));
                }
            }
            return pageList(list, ctx, "pageNo");
        });
        server.registerTask("COMMON_DRUG_LIST_V2", (task, b, ctx) -> {
            String doctorId = ctx.requireDoctorId();
            List<JsonObject> list = new ArrayList<>();
            for (String id : common(doctorId)) {
                list.add(drugJson(drug(id), doctorId));
            }
            return pageList(list, ctx, "pageNo");
        });
        server.registerTask("DRUG_COMMON_MANAGE", (task, b, ctx) -> {
            if (!common(ctx.requireDoctorId()).remove(require(ctx, "drugStockId"))) {
                throw new StubError(601, "该药品不在常用药中");
            }
            pinned(ctx.requireDoctorId()).remove(require(ctx, "drugStockId"));
            return null;
        });
        // isTop is the drug's pin: 置顶 ("1") puts it first, 取消置顶 ("0") after the drugs still
        // pinned; a drag sends the drug's own isTop and puts it at destinationId
        server.registerTask("DRUG_COMMON_SLIDE_SORT", (task, b, ctx) -> {
            List<String> common = common(ctx.requireDoctorId());
            java.util.Set<String> pinned = pinned(ctx.requireDoctorId());
            String id = require(ctx, "id").replaceFirst("^c", "");
            if (!common.remove(id)) {
                throw new StubError(601, "该药品不在常用药中");
            }
            boolean top = "1".equals(ctx.param("isTop"));
            if (top) {
                pinned.add(id);
            } else {
                pinned.remove(id);
            }
            String destination = opt(ctx, "destinationId").replaceFirst("^c", "");
            int at = common.indexOf(destination);
            if (destination.isEmpty()) {
                at = 0;
                while (!top && at < common.size() && pinned.contains(common.get(at))) {
                    at++;
                }
            }
            common.add(at < 0 ? 0 : at, id);
            return null;
        });
        server.registerTask("DRUG_MANAGE", (task, b, ctx) -> manageDrug(ctx));
        // usage and dosage of a drug, and the choices for its method, frequency and dose unit
        server.registerTask("GET_DRUG_USEAGE", (task, b, ctx) -> {
            JsonObject d = drug(require(ctx, "drugstockId"));
            JsonObject usage = new JsonObject();
            usage.addProperty("drugId", str(d, "drugstock_id"));
            usage.addProperty("productName", str(d, "product_name"));
            usage.addProperty("conmonName", str(d, "common_name"));
            usage.addProperty("specification", str(d, "specification"));
            usage.addProperty("drugUrl", str(d, "drug_url"));
            usage.addProperty("price", str(d, "drug_price"));
            usage.addProperty("useage", str(d, "useage"));
            usage.addProperty("regularUse", str(d, "regularUse"));
            usage.addProperty("takingMethod", str(d, "takingMethod"));
            usage.addProperty("remark", "");
            usage.addProperty("num", "");
            usage.addProperty("leastPurchaseNum", "1");
            usage.addProperty("drugUnit", str(d, "drugUnit"));
            return usage;
        });
        server.registerTask("USE_DRUG_FREQUENCY", (task, b, ctx) -> {
            JsonObject d = drug(require(ctx, "drugId"));
            JsonObject choices = mUsageChoices.deepCopy();
            choices.addProperty("drugUnit", str(d, "drugUnit"));
            choices.addProperty("drugTotalCount", parse(str(d, "drugTotalCount"), 1));
            choices.addProperty("currentFreqValue", 1);
            choices.addProperty("leastPurchaseNum", "1");
            choices.addProperty("useage", str(d, "useage"));
            return choices;
        });
        // the drugs on sale of the zone zoneId names (by id or code); "-2" (the scheme zone tab) or none: of every zone
        server.registerTask("PREFECTURE_DRUG_LIST_V2", (task, b, ctx) -> {
            String doctorId = ctx.requireDoctorId();
            String categoryId = opt(ctx, "drugCategoryId");
            String zoneId = opt(ctx, "zoneId");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject onSale : shelf(doctorId)) {
                JsonObject d = findOrNull(mDrugs, "drugstock_id", str(onSale, "drugId"));
                JsonObject item = d == null ? null : drugJson(d, doctorId);
                boolean inZone = zoneId.isEmpty() || "-2".equals(zoneId) || inZone(zoneIdOf(zoneId), str(onSale, "drugId"));
                if (item != null && inZone && (categoryId.isEmpty() || categoryId.equals(str(d, "categoryId")))) {
                    list.add(item);
                }
            }
            return pageList(list, ctx, "pageNo");
        });
        server.registerTask("GET_REPET_DRUG", (task, b, ctx) -> {
            String doctorId = ctx.requireDoctorId();
            JsonObject d = drug(require(ctx, "drugId"));
            JsonObject onSale = findOrNull(shelf(doctorId), "commonName", str(d, "common_name"));
            if (onSale != null && !str(onSale, "drugId").equals(str(d, "drugstock_id"))) {
                JsonObject repeat = new JsonObject();
                repeat.add("off", shelfEntry(d));
                repeat.add("on", onSale);
                List<JsonObject> pending = pending(doctorId);
                pending.clear();
                pending.add(repeat);
                throw repeatError(pending);
            }
            return new JsonArray();
        });
        server.registerTask("GET_MY_OPTIMIZATION_INFO_ZONENO", (task, b, ctx) -> {
            JsonObject zone = findOrNull(mZones, "zoneCode", require(ctx, "zoneCode"));
            if (zone == null) {
                throw new StubError(601, "专区码不存在");
            }
            JsonObject bean = new JsonObject();
            bean.addProperty("zoneId", str(zone, "zoneId"));
            bean.addProperty("zoneName", str(zone, "zoneName"));
            bean.addProperty("zoneType", str(zone, "zoneType"));
            bean.addProperty("zoneIcon", str(zone, "zoneIcon"));
            return bean;
        });
        server.registerTask("GET_DOCTORPRESCRIPTION_LIST", (task, b, ctx) -> pageList(templates(ctx.requireDoctorId()), ctx, "pageNo"));
        server.registerTask("ADD_DOCTORPRESCRIPTION", (task, b, ctx) -> {
            List<JsonObject> templates = templates(ctx.requireDoctorId());
            JsonArray drugs = mServer.gson.fromJson(require(ctx, "drugs"), JsonArray.class);
            if (drugs == null || drugs.size() == 0) {
                throw new StubError(601, "请添加药品");
            }
            String componentId = opt(ctx, "componentId");
            JsonObject template = componentId.isEmpty() || "-1".equals(componentId) ? null : findOrNull(templates, "id", componentId);
            if (template == null) {
                template = new JsonObject();
                template.addProperty("id", (int) mServer.nextId());
                template.addProperty("qrCodeStatus", "0");
                template.addProperty("allQrCodeStatus", "1");
                templates.add(0, template);
            }
            template.addProperty("name", require(ctx, "name"));
            template.add("drugs", drugs);
            return null;
        });
        server.registerTask("DELETE_DOCTORPRESCRIPTION", (task, b, ctx) -> {
            List<JsonObject> templates = templates(ctx.requireDoctorId());
            // two deletes may come at once (each answered on its own thread)
            synchronized (templates) {
                templates.remove(find(templates, "id", require(ctx, "componentId")));
            }
            return null;
        });

        registerDrugDetail(server, seed);
        // the free desk card's banner, at the outside address the invite screen loads it from
        server.putFileAt("/doctor/invite_free_card.png", png(750, 220, (x, y) -> 0x37C2BC));

        // free desk card, scarce drugs
        server.registerTask("APPLY_FREE_CARD", (task, b, ctx) -> {
            String doctorId = ctx.requireDoctorId();
            for (JsonObject c : mFreeCards) {
                if (doctorId.equals(str(c, "doctorId"))) {
                    throw new StubError(601, "您已申请过桌牌，请勿重复申请");
                }
            }
            JsonObject card = new JsonObject();
            card.addProperty("doctorId", doctorId);
            card.addProperty("name", require(ctx, "name"));
            card.addProperty("phone", require(ctx, "phone"));
            card.addProperty("address", require(ctx, "address"));
            mFreeCards.add(card);
            return null;
        });
        server.registerTask("ADD_SCARCITY_DRUG", (task, b, ctx) -> {
            JsonObject drug = new JsonObject();
            drug.addProperty("id", String.valueOf(mServer.nextId()));
            drug.addProperty("drugName", require(ctx, "drugName"));
            drug.addProperty("companyName", opt(ctx, "companyName"));
            drug.addProperty("specification", opt(ctx, "specification"));
            drug.addProperty("remark", opt(ctx, "remark"));
            mScarcityDrugs.add(drug);
            return null;
        });

        // system notices
        server.registerTask("GET_SYSTEM_MSG_LIST", (task, b, ctx) -> pageList(mSystemMsgs, ctx, "pageIndex"));
        server.registerTask("READ_SYSTEM_MSG", (task, b, ctx) -> {
            find(mSystemMsgs, "id", require(ctx, "msgId")).addProperty("readFlag", "1");
            return null;
        });

        // service reports
        server.registerPath("GET", "/doctor/v2/cgrowth/docreports", (body, ctx) -> {
            List<JsonObject> list = new ArrayList<>();
            String year = ctx.param("year");
            for (JsonObject r : mReports) {
                if (year == null || year.isEmpty() || str(r, "time").startsWith(year)) {
                    list.add(r);
                }
            }
            JsonObject result = new JsonObject();
            result.add("list", pageList(list, ctx, "pageNo"));
            return result;
        });
        server.registerPath("PUT", "/doctor/v2/cgrowth/docreports/{reportId}/read", (body, ctx) -> {
            // as the app reads it: isRead "1" marks a report not yet read
            find(mReports, "id", ctx.pathParams.get("reportId")).addProperty("isRead", "0");
            return null;
        });
        server.registerPath("GET", "/doctor/v2/cgrowth/docreports/{reportId}/users", (body, ctx) -> {
            find(mReports, "id", ctx.pathParams.get("reportId"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject u : mReportUsers) {
                if (str(u, "reportId").equals(ctx.pathParams.get("reportId")) && str(u, "type").equals(ctx.param("type"))) {
                    list.add(u);
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("total", String.valueOf(list.size()));
            result.add("list", pageList(list, ctx, "pageNo"));
            return result;
        });
        server.registerPath("GET", "/doctor/v2/cgrowth/docreports/pdf/watermark/url", (body, ctx) -> {
            String pdfUrl = ctx.param("pdfUrl");
            if (pdfUrl == null || pdfUrl.isEmpty()) {
                throw new StubError(601, "报告地址为空");
            }
            String name = "report-" + Math.abs(pdfUrl.hashCode()) + "-" + ctx.param("watermarkId") + ".pdf";
            byte[] pdf = ("%PDF-1.4\n% report " + pdfUrl + " for doctor " + ctx.param("watermarkId") + "\n%%EOF\n").getBytes();
            JsonObject result = new JsonObject();
            result.addProperty("downLoadUrl", mServer.putFile(name, pdf));
            return result;
        });

        // assessment reports
        server.registerPath("GET", "/doctor/v2/cgrowth/height/reports", (body, ctx) -> {
            JsonObject result = new JsonObject();
            result.add("list", pageList(mAssess, ctx, "pageNo"));
            return result;
        });
        server.registerPath("PUT", "/doctor/v2/cgrowth/height/reports/{reportId}/read", (body, ctx) -> {
            find(mAssess, "id", ctx.pathParams.get("reportId")).addProperty("isRead", "1");
            return null;
        });

        // patient dynamics
        server.registerTask("PATIENT_DYNAMICS_TYPE", (task, b, ctx) -> toArray(mDynamicTypes));
        server.registerTask("PATIENT_DYNAMICS", (task, b, ctx) -> {
            String type = ctx.param("type");
            String date = ctx.param("date");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject d : mDynamics) {
                boolean typeOk = type == null || type.isEmpty() || type.equals(str(d, "type"));
                boolean dateOk = date == null || date.isEmpty() || str(d, "date").startsWith(date);
                if (typeOk && dateOk) {
                    list.add(d);
                }
            }
            return pageList(list, ctx, "pageIndex");
        });

        // month schedule
        // month_index: months from this one; month_all "y": the whole month, else from today on
        server.registerTask("MONTH_SCHEDULE_DETAIL", (task, b, ctx) -> {
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.add(java.util.Calendar.MONTH, parse(ctx.param("month_index"), 0));
            String month = new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(c.getTime());
            String from = "y".equals(ctx.param("month_all")) ? "" : day(0);
            List<JsonObject> days = new ArrayList<>();
            for (JsonObject d : schedule(ctx.requireDoctorId())) {
                if (str(d, "date").startsWith(month) && str(d, "date").compareTo(from) >= 0) {
                    days.add(d);
                }
            }
            return toArray(days);
        });
        server.registerTask("MONTH_SCHEDULE_SETTING", (task, b, ctx) -> {
            List<JsonObject> days = schedule(ctx.requireDoctorId());
            String dalcount = require(ctx, "dalcount");
            String dalfree = require(ctx, "dalfree");
            for (String date : require(ctx, "dates").split(",")) {
                JsonObject day = findOrNull(days, "date", date);
                if (day == null) {
                    day = new JsonObject();
                    day.addProperty("date", date);
                    day.addProperty("dalcount", 0);
                    day.add("list", new JsonArray());
                    days.add(day);
                }
                day.addProperty("available", Integer.parseInt(dalcount));
                day.addProperty("price", dalfree);
            }
            mScheduleKinds.put(ctx.requireDoctorId(), "month");
            return null;
        });
        server.registerTask("MONTH_SCHEDULE_CLEAN", (task, b, ctx) -> {
            List<JsonObject> days = schedule(ctx.requireDoctorId());
            String dates = opt(ctx, "dates");
            if (dates.isEmpty()) {
                days.clear();
            } else {
                for (String date : dates.split(",")) {
                    JsonObject day = findOrNull(days, "date", date);
                    if (day != null) {
                        days.remove(day);
                    }
                }
            }
            return null;
        });

        // week schedule; the schedule's state (kind, set or not, ever opened) and the card sent to patients
        server.registerTask("QUERY_DOCTOR_SCHEDULE", (task, b, ctx) -> weekRows(ctx.requireDoctorId()));
        // all fields empty clears the week; otherwise the slots (keys), count and fee are kept
        server.registerTask("DOCTOR_SCHEDULED_SETTING", (task, b, ctx) -> {
            String doctorId = ctx.requireDoctorId();
            if (opt(ctx, "keys").isEmpty() && opt(ctx, "dalcount").isEmpty() && opt(ctx, "dalfree").isEmpty()) {
                mWeekSchedules.remove(doctorId);
                return null;
            }
            if (parse(opt(ctx, "dalcount"), -1) < 0 || opt(ctx, "dalfree").isEmpty()) {
                throw new StubError(601, "请设置接诊量和挂号费");
            }
            JsonObject week = new JsonObject();
            for (String k : new String[]{"keys", "dalcount", "dalfree", "explainMsg"}) {
                week.addProperty(k, opt(ctx, k));
            }
            mWeekSchedules.put(doctorId, week);
            mScheduleKinds.put(doctorId, "week");
            return null;
        });
        // schedeuledStatus: the schedule of the kind last saved has slots; appointmentStatus: the
        // doctor has opened appointments (saved a schedule) before
        server.registerTask("DOCTOR_SCHEDULED", (task, b, ctx) -> {
            String doctorId = ctx.requireDoctorId();
            JsonObject state = new JsonObject();
            state.addProperty("scheduleKind", mScheduleKinds.getOrDefault(doctorId, ""));
            state.addProperty("schedeuledStatus", scheduled(doctorId) ? 1 : 0);
            state.addProperty("appointmentStatus", mScheduleKinds.containsKey(doctorId) ? 1 : 0);
            return state;
        });
        server.registerTask("SEND_DOCTOR_SCHEDULE", (task, b, ctx) -> {
            String doctorId = ctx.requireDoctorId();
            if (!scheduled(doctorId)) {
                throw new StubError(601, "您还没有设置出诊时间");
            }
            String kind = mScheduleKinds.get(doctorId);
            JsonObject card = new JsonObject();
            card.addProperty("doctorId", doctorId);
            card.addProperty("patientId", opt(ctx, "patientid"));
            card.addProperty("scheduleKind", kind);
            card.add("schedule", "week".equals(kind) ? weekRows(doctorId) : toArray(schedule(doctorId)));
            return card;
        });

        // booked patients
        server.registerTask("DAL_PATIENT_LIST_V2", (task, b, ctx) -> {
            String today = day(0);
            List<JsonObject> open = new ArrayList<>();
            List<JsonObject> stopped = new ArrayList<>();
            for (JsonObject ap : mAppointments) {
                if (str(ap, "scheduleTime").compareTo(today) >= 0) {
                    ("2".equals(str(ap, "confirmStatue")) ? stopped : open).add(ap);
                }
            }
            JsonObject result = new JsonObject();
            JsonObject nocancel = new JsonObject();
            nocancel.add("data", byDay(open));
            JsonObject cancel = new JsonObject();
            cancel.add("data", byDay(stopped));
            result.add("nocancel", nocancel);
            result.add("cancel", cancel);
            return result;
        });
        server.registerTask("CONFIRM_DAL_PATIENT", (task, b, ctx) -> setAppointments(require(ctx, "scheduledid"), "1"));
        server.registerTask("CANCLE_DAL_PATIENT", (task, b, ctx) -> setAppointments(require(ctx, "scheduledid"), "2"));
        server.registerTask("DELETE_DAL_PATIENTS", (task, b, ctx) -> {
            for (String id : require(ctx, "scheduledid").split(",")) {
                mAppointments.remove(find(mAppointments, "scheduledID", id.trim()));
            }
            return null;
        });
        server.registerTask("CHECK_DAL_PATIENTS", (task, b, ctx) -> {
            List<JsonObject> past = new ArrayList<>();
            for (JsonObject ap : mAppointments) {
                if (str(ap, "scheduleTime").compareTo(day(0)) < 0) {
                    past.add(ap);
                }
            }
            List<JsonObject> groups = new ArrayList<>();
            for (JsonElement g : byDay(past)) {
                groups.add(g.getAsJsonObject());
            }
            return pageList(groups, ctx, "pageNo");
        });
        // the next 7 days from the schedule of the kind last saved: the week schedule's slots on their
        // weekdays, or the month schedule's days
        server.registerTask("LATELY_WEEKDAY_SCHEDYLE", (task, b, ctx) -> {
            String doctorId = ctx.requireDoctorId();
            boolean weekly = "week".equals(mScheduleKinds.get(doctorId));
            List<JsonObject> days = weekly ? new ArrayList<>() : schedule(doctorId);
            JsonArray slots = weekly ? weekRows(doctorId) : new JsonArray();
            JsonArray week = new JsonArray();
            for (int i = 0; i < 7; i++) {
                String date = day(i);
                Date when = new Date(System.currentTimeMillis() + i * 24L * 3600L * 1000L);
                JsonObject day = new JsonObject();
                JsonObject set = findOrNull(days, "date", date);
                int booked = 0;
                for (JsonObject ap : mAppointments) {
                    if (date.equals(str(ap, "scheduleTime")) && !"2".equals(str(ap, "confirmStatue"))) {
                        booked++;
                    }
                }
                day.addProperty("date", date);
                day.addProperty("weekInfo", new SimpleDateFormat("EEEE", Locale.ENGLISH).format(when));
                day.addProperty("available", set == null ? 0 : set.get("available").getAsInt());
                day.addProperty("dalcount", booked);
                day.addProperty("price", set == null ? "0" : str(set, "price"));
                // the month schedule books the whole day as one morning period; the week schedule's slots
                // of this weekday (sort 1-21: Monday morning, afternoon, night, then Tuesday...) are the
                // day's periods, the day's bookings (which carry no period) on the first
                JsonArray periods = new JsonArray();
                int weekday = Integer.parseInt(new SimpleDateFormat("u", Locale.ENGLISH).format(when));
                for (JsonElement e : slots) {
                    JsonObject row = e.getAsJsonObject();
                    int sort = row.get("sort").getAsInt();
                    if ((sort - 1) / 3 + 1 == weekday) {
                        JsonObject period = new JsonObject();
                        period.addProperty("period", new String[]{"上午", "下午", "晚上"}[(sort - 1) % 3]);
                        period.addProperty("available", parse(str(row, "available"), 0));
                        period.addProperty("haveCount", periods.size() == 0 ? booked : 0);
                        period.addProperty("price", str(row, "price"));
                        periods.add(period);
                        day.addProperty("available", day.get("available").getAsInt() + parse(str(row, "available"), 0));
                        day.addProperty("price", str(row, "price"));
                    }
                }
                if (set != null) {
                    JsonObject period = new JsonObject();
                    period.addProperty("period", "上午");
                    period.addProperty("available", set.get("available").getAsInt());
                    period.addProperty("haveCount", booked);
                    period.addProperty("price", str(set, "price"));
                    periods.add(period);
                }
                day.add("list", periods);
                week.add(day);
            }
            return week;
        });

        // patient education
        server.registerTask("GET_TEACHING_DEPARTMENT", (task, b, ctx) -> toArray(mDepartments));
        // the categories of the department chosen in 患者教育 (PatientEducationCenter) or the doctor's own (PushTypeActivity)
        server.registerTask("GET_TEACHING_CATEGORY_LIST_V2", (task, b, ctx) -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : mCategories) {
                if (ofDepartment(str(c, "id"), opt(ctx, "departmentId"))) {
                    list.add(c);
                }
            }
            return toArray(list);
        });
        server.registerTask("GET_TEACHING_PERMISSION", (task, b, ctx) -> toArray(mPermissions));
        server.registerTask("GET_TEACHING_ARTICLE_LIST_V2", (task, b, ctx) -> {
            String categoryId = opt(ctx, "categoryId");
            String searchName = opt(ctx, "searchName");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : mArticles) {
                boolean published = "1".equals(str(a, "auditStatus"));
                boolean inCategory = categoryId.isEmpty() || ("," + str(a, "categoryId") + ",").contains("," + categoryId + ",");
                if (published && inCategory && ofDepartment(str(a, "categoryId"), opt(ctx, "departmentId")) && str(a, "title").contains(searchName)) {
                    list.add(a);
                }
            }
            return pageList(forDoctor(list, ctx), ctx, "pageIndex");
        });
        // MyCenterActivity sends type "1" while its tag_fa (published) tab is selected, "0" under tag_collect
        server.registerTask("GET_MY_TEACHING", (task, b, ctx) -> {
            String doctorId = ctx.requireDoctorId();
            boolean published = "1".equals(ctx.param("type"));
            java.util.Set<String> collected = collected(doctorId);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : mArticles) {
                if (published ? doctorId.equals(str(a, "authorId")) : collected.contains(str(a, "id"))) {
                    list.add(a);
                }
            }
            return pageList(forDoctor(list, ctx), ctx, "pageIndex");
        });
        // markStatus "0" collects, "1" takes the collection back (PatientFragment, MyCenterActivity)
        server.registerTask("ADD_COLLECT_V2", (task, b, ctx) -> {
            String id = str(find(mArticles, "id", require(ctx, "articleId")), "id");
            if ("1".equals(ctx.param("markStatus"))) {
                collected(ctx.requireDoctorId()).remove(id);
            } else {
                collected(ctx.requireDoctorId()).add(id);
            }
            return null;
        });
        // the article card that the app sends on as a "doctorArticle" message (DoctorScheduled)
        server.registerTask("SEND_ARTICLE_V2", (task, b, ctx) -> {
            String id = ctx.param("articleId");
            if (id == null && ctx.path != null) {
                id = ctx.path.replaceAll(".*/articles/([^/]+)/share$", "$1");
            }
            JsonObject a = find(mArticles, "id", id);
            if (!"1".equals(str(a, "auditStatus"))) {
                throw new StubError(601, "审核通过后的文章才可以发送");
            }
            JsonObject card = new JsonObject();
            card.addProperty("cardTit", str(a, "title"));
            card.addProperty("cardCon", "video".equals(str(a, "type")) ? "医生给您推荐了一个患教视频" : "医生给您推荐了一篇患教文章");
            card.addProperty("cardBot", "患者教育");
            card.addProperty("cardImg", str(a, "icon"));
            card.addProperty("cardUrl", str(a, "clickUrl"));
            card.addProperty("cardType", "doctorArticle");
            return scheduledCard(card);
        });
        // pictures of an article (PushTypeActivity, before PUBLISH_TEACHING_ARTICLE_V3): one url a file, in order
        server.registerTask("ARTICLE_FILE_UPLOAD", (task, b, ctx) -> uploaded(ctx));
        // a video and its cover, sent plain to the upload service
        server.registerPath("POST", "/app/file/upload", (body, ctx) -> uploaded(ctx));
        server.registerTask("TEACHING_READ_NUMBER", (task, b, ctx) -> {
            JsonObject a = find(mArticles, "id", require(ctx, "articleId"));
            a.addProperty("readNum", String.valueOf(num(a, "readNum") + 1));
            return null;
        });
        server.registerTask("GET_SHARE_DATA_V2", (task, b, ctx) -> {
            JsonObject a = find(mArticles, "id", require(ctx, "articleId"));
            JsonObject share = new JsonObject();
            share.addProperty("clickUrl", str(a, "clickUrl"));
            share.addProperty("clickUrl_wx", str(a, "clickUrl") + "?from=wx");
            return share;
        });
        server.registerTask("SHARE_ARTICLE_V2", (task, b, ctx) -> {
            JsonObject a = find(mArticles, "id", require(ctx, "articleId"));
            a.addProperty("shareNum", String.valueOf(num(a, "shareNum") + 1));
            return null;
        });
        server.registerTask("GET_TEACHING_ARTICLE_V3", (task, b, ctx) -> {
            String id = ctx.param("articleId");
            if (id == null && ctx.path != null) {
                id = ctx.path.substring(ctx.path.lastIndexOf('/') + 1);
            }
            return article(find(mArticles, "id", id));
        });
        server.registerTask("DELETE_ARTICLE", (task, b, ctx) -> {
            JsonObject a = find(mArticles, "id", require(ctx, "articleId"));
            if (!ctx.requireDoctorId().equals(str(a, "authorId"))) {
                throw new StubError(601, "只能删除自己发表的文章");
            }
            mArticles.remove(a);
            return null;
        });
        server.registerTask("PUBLISH_TEACHING_ARTICLE_V3", (task, b, ctx) -> publish(ctx));
    }

    // ---------------------------------------------------------------- dashboard

    private JsonObject union() {
        JsonObject union = new JsonObject();
        JsonObject report = new JsonObject();
        JsonObject lastReport = mReports.isEmpty() ? null : mReports.get(0);
        report.addProperty("isShow", lastReport == null ? "0" : "1");
        report.addProperty("title", lastReport == null ? "" : str(lastReport, "title"));
        report.addProperty("time", lastReport == null ? "" : str(lastReport, "time"));
        report.addProperty("noReadCount", String.valueOf(countUnread(mReports, "isRead", "0")));
        union.add("lastDocreports", report);

        JsonObject follow = new JsonObject();
        follow.addProperty("noReadCount", String.valueOf(mFollowUnread));
        union.add("followNum", follow);

        union.add("lastAcademicMsg", latest(mAcademics, "title", "time", countUnread(mAcademics, "readStatus", "1")));
        union.add("lastPrescriptionNotify", latest(mPrescriptionNotices, "title", "time", countUnread(mPrescriptionNotices, "read", "1")));
        union.add("eportsNum", latest(mAssess, "title", "evaluationTime", countUnread(mAssess, "isRead", "1")));

        JsonObject system = latest(mSystemMsgs, "title", null, countUnread(mSystemMsgs, "readFlag", "1"));
        if (!mSystemMsgs.isEmpty()) {
            system.addProperty("msgContent", str(mSystemMsgs.get(0), "msgContent"));
            system.addProperty("time", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(mSystemMsgs.get(0).get("time").getAsLong())));
        }
        union.add("lastSystemMsg", system);
        return union;
    }

    private JsonObject latest(List<JsonObject> list, String titleKey, String timeKey, int unread) {
        JsonObject item = new JsonObject();
        if (!list.isEmpty()) {
            item.addProperty("title", str(list.get(0), titleKey));
            if (timeKey != null) {
                item.addProperty("time", str(list.get(0), timeKey));
            }
        }
        item.addProperty("noReadCount", String.valueOf(unread));
        return item;
    }

    private int countUnread(List<JsonObject> list, String key, String readValue) {
        int count = 0;
        for (JsonObject o : list) {
            if (!readValue.equals(str(o, key))) {
                count++;
            }
        }
        return count;
    }

    /** The bills matching the list's filters: settle status ("" all) and, with keyword, the patient's name. */
    private List<JsonObject> bills(Session ctx, boolean withKeyword) {
        String settleStatus = opt(ctx, "settleStatus");
        String keyword = withKeyword ? opt(ctx, "keyword") : "";
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject bill : mBills) {
            if ((settleStatus.isEmpty() || settleStatus.equals(str(bill, "settleStatus")))
                    && str(bill, "patientName").contains(keyword)
                    && MineArea.inRange(str(bill, "orderTime"), ctx.param("orderTimeType"), ctx.param("startTime"), ctx.param("endTime"))) {
                list.add(bill);
            }
        }
        return list;
    }

    /** deleteType "2" clears every order, "1" the listed ids. */
    private static void deleteOrders(List<JsonObject> orders, String idKey, JsonElement body) throws StubError {
        JsonObject request = body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        if ("2".equals(str(request, "deleteType"))) {
            orders.clear();
            return;
        }
        if (!request.has("ids") || !request.get("ids").isJsonArray() || request.getAsJsonArray("ids").size() == 0) {
            throw new StubError(601, "请选择要删除的订单");
        }
        for (JsonElement id : request.getAsJsonArray("ids")) {
            orders.remove(find(orders, idKey, id.getAsString()));
        }
    }

    private static String day(int offset) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(System.currentTimeMillis() + offset * 24L * 3600L * 1000L));
    }

    /** Appointments grouped by day, in day order: [{scheduleTime, schedulePatients}]. */
    private static JsonArray byDay(List<JsonObject> appointments) {
        java.util.TreeMap<String, JsonArray> days = new java.util.TreeMap<>();
        for (JsonObject ap : appointments) {
            days.computeIfAbsent(str(ap, "scheduleTime"), k -> new JsonArray()).add(ap);
        }
        JsonArray groups = new JsonArray();
        for (java.util.Map.Entry<String, JsonArray> e : days.entrySet()) {
            JsonObject group = new JsonObject();
            group.addProperty("scheduleTime", e.getKey());
            group.add("schedulePatients", e.getValue());
            groups.add(group);
        }
        return groups;
    }

    /** Confirms ("1") or stops ("2") the listed appointments; a stopped one can't be confirmed. */
    private Object setAppointments(String ids, String status) throws StubError {
        for (String id : ids.split(",")) {
            JsonObject ap = find(mAppointments, "scheduledID", id.trim());
            if ("2".equals(str(ap, "confirmStatue"))) {
                throw new StubError(601, "该预约已停诊");
            }
            ap.addProperty("confirmStatue", status);
        }
        return null;
    }

    public List<JsonObject> appointments() {
        return mAppointments;
    }

    // ---------------------------------------------------------------- zone drugs, representatives

    private JsonObject zoneDrugs(Session ctx) throws StubError {
        String zoneId = zoneIdOf(ctx.param("zoneId"));
        String academicId = ctx.param("academicId");
        if (academicId != null && !academicId.isEmpty()) {
            zoneId = str(find(mAcademics, "academicId", academicId), "zoneId");
        }
        if (zoneId == null || zoneId.isEmpty()) {
            throw new StubError(601, "专区编号为空");
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject d : mZoneDrugs) {
            if (zoneId.equals(str(d, "zoneId"))) {
                list.add(d);
            }
        }
        JsonObject result = new JsonObject();
        result.add("data", pageList(list, ctx, "pageIndex"));
        result.addProperty("total", list.size());
        result.addProperty("existsRelation", 0);
        return result;
    }

    /**
     * opr "2" puts the zone's drugs on sale: all of them (isAddAll "1") or the one drugStockId.
     * Drugs already on sale are left as they are.
     */
    private Object manageZoneDrugs(Session ctx) throws StubError {
        if (!"2".equals(ctx.param("opr"))) {
            throw new StubError(601, "不支持的操作");
        }
        String zoneId = zoneIdOf(opt(ctx, "zoneId"));
        if (zoneId.isEmpty()) {
            zoneId = str(find(mAcademics, "academicId", require(ctx, "academicId")), "zoneId");
        }
        boolean all = "1".equals(ctx.param("isAddAll"));
        String drugStockId = opt(ctx, "drugStockId");
        List<JsonObject> shelf = shelf(ctx.requireDoctorId());
        int added = 0;
        for (JsonObject d : mZoneDrugs) {
            if (zoneId.equals(str(d, "zoneId")) && (all || drugStockId.equals(str(d, "drugStockId")))
                    && findOrNull(shelf, "drugId", str(d, "drugStockId")) == null) {
                JsonObject drug = new JsonObject();
                drug.addProperty("drugId", str(d, "drugStockId"));
                drug.addProperty("productName", str(d, "productName"));
                drug.addProperty("commonName", str(d, "commonName"));
                drug.addProperty("supplier", str(d, "companyName"));
                shelf.add(drug);
                added++;
            }
        }
        if (added == 0 && !all) {
            throw new StubError(601, "该药品已在售");
        }
        return null;
    }

    /** The app sends a zone's code (typed in) or its id as zoneId: the zone's id. */
    private String zoneIdOf(String codeOrId) {
        JsonObject zone = findOrNull(mZones, "zoneCode", codeOrId);
        return zone != null ? str(zone, "zoneId") : codeOrId;
    }

    /** Whether the drug is one of the zone's. */
    private boolean inZone(String zoneId, String drugId) {
        for (JsonObject d : mZoneDrugs) {
            if (zoneId.equals(str(d, "zoneId")) && drugId.equals(str(d, "drugStockId"))) {
                return true;
            }
        }
        return false;
    }

    private synchronized List<String> common(String doctorId) {
        return mCommon.computeIfAbsent(doctorId, k -> {
            List<String> ids = new ArrayList<>();
            for (JsonObject d : mDrugs) {
                if (d.has("common") && d.get("common").getAsBoolean()) {
                    ids.add(str(d, "drugstock_id"));
                }
            }
            return ids;
        });
    }

    private synchronized java.util.Set<String> pinned(String doctorId) {
        return mPinned.computeIfAbsent(doctorId, k -> java.util.concurrent.ConcurrentHashMap.newKeySet());
    }

    private synchronized List<JsonObject> templates(String doctorId) {
        return mTemplates.computeIfAbsent(doctorId, k -> new ArrayList<>());
    }

    private JsonObject drug(String id) throws StubError {
        JsonObject d = findOrNull(mDrugs, "drugstock_id", id);
        if (d == null) {
            throw new StubError(601, "药品不存在");
        }
        return d;
    }

    static JsonObject shelfEntry(JsonObject d) {
        JsonObject drug = new JsonObject();
        drug.addProperty("drugId", str(d, "drugstock_id"));
        drug.addProperty("productName", str(d, "product_name"));
        drug.addProperty("commonName", str(d, "common_name"));
        drug.addProperty("supplier", str(d, "companyName"));
        return drug;
    }

    /** A catalog drug as the app's DrugList, with this doctor's common and on-sale state. */
    private JsonObject drugJson(JsonObject d, String doctorId) {
        String id = str(d, "drugstock_id");
        JsonObject j = d.deepCopy();
        j.remove("common");
        j.addProperty("drugId", id);
        j.addProperty("productName", str(d, "product_name"));
        j.addProperty("commonName", str(d, "common_name"));
        j.addProperty("drugPrice", str(d, "drug_price"));
        j.addProperty("packing", str(d, "specification"));
        j.addProperty("supplier", str(d, "companyName"));
        List<String> common = common(doctorId);
        j.addProperty("common_status", common.contains(id) ? "1" : "0");
        j.addProperty("doctor_common_drug_id", "c" + id);
        j.addProperty("sort", String.valueOf(Math.max(0, common.indexOf(id))));
        j.addProperty("isTop", pinned(doctorId).contains(id) ? "1" : "0");
        j.addProperty("soldstatus", findOrNull(shelf(doctorId), "drugId", id) != null ? "1" : "0");
        return j;
    }

    /**
     * opr "2" adds to the common drugs; "1" puts on sale (替换: the drug on sale that GET_REPET_DRUG
     * reported as clashing with it goes off sale), and so do "4" and "7" once DrugArea.follow has
     * taken the drug in; "0" and "5" take off sale.
     */
    private Object manageDrug(Session ctx) throws StubError {
        String doctorId = ctx.requireDoctorId();
        JsonObject d = drug(require(ctx, "drugStockId"));
        String id = str(d, "drugstock_id");
        List<JsonObject> shelf = shelf(doctorId);
        JsonObject onSale = findOrNull(shelf, "drugId", id);
        switch (require(ctx, "opr")) {
            case "2":
                List<String> common = common(doctorId);
                if (common.contains(id)) {
                    throw new StubError(601, "已加入常用");
                }
                common.add(0, id);
                break;
            case "4":
            case "7":
                mServer.area(DrugArea.class).follow(ctx, ctx.param("opr"));
                // fall through: on sale as with opr "1", 替换 from the mall included
            case "1":
                if (onSale == null) {
                    shelf.add(shelfEntry(d));
                }
                for (JsonObject repeat : new ArrayList<>(pending(doctorId))) {
                    if (id.equals(str(repeat.getAsJsonObject("off"), "drugId"))) {
                        shelf.remove(repeat.getAsJsonObject("on"));
                        pending(doctorId).remove(repeat);
                    }
                }
                break;
            case "0":
            case "5":
                if (onSale == null) {
                    throw new StubError(601, "该药品未上架");
                }
                shelf.remove(onSale);
                break;
            default:
                throw new StubError(601, "不支持的操作");
        }
        return null;
    }

    private JsonObject represent(String code) throws StubError {
        JsonObject r = findOrNull(mRepresents, "code", code);
        if (r == null) {
            throw new StubError(601, "邀请码不存在");
        }
        return r;
    }

    /**
     * Puts the representative's drugs on sale. A drug whose common name is already on sale from
     * another supplier is held back and reported as 1014 with one repetArray entry per clash.
     */
    private JsonObject ground(Session ctx) throws StubError {
        JsonObject r = represent(require(ctx, "code"));
        if (!ctx.requireDoctorId().equals(str(r, "boundDoctor"))) {
            throw new StubError(601, "请先绑定医药代表");
        }
        String doctorId = ctx.requireDoctorId();
        List<JsonObject> shelf = shelf(doctorId);
        List<JsonObject> pending = pending(doctorId);
        int grounded = 0;
        pending.clear();
        for (JsonElement e : r.getAsJsonArray("drugs")) {
            JsonObject drug = e.getAsJsonObject().deepCopy();
            drug.addProperty("supplier", str(r, "companyName"));
            JsonObject onSale = findOrNull(shelf, "commonName", str(drug, "commonName"));
            if (onSale == null) {
                shelf.add(drug);
                grounded++;
            } else if (!str(onSale, "drugId").equals(str(drug, "drugId"))) {
                JsonObject repeat = new JsonObject();
                repeat.add("off", drug);
                repeat.add("on", onSale);
                pending.add(repeat);
            }
        }
        if (!pending.isEmpty()) {
            throw repeatError(pending);
        }
        JsonObject result = new JsonObject();
        result.addProperty("drugNum", grounded);
        return result;
    }

    private StubError repeatError(List<JsonObject> pending) {
        JsonArray repetArray = new JsonArray();
        for (JsonObject repeat : pending) {
            JsonObject off = repeat.getAsJsonObject("off");
            JsonObject on = repeat.getAsJsonObject("on");
            JsonObject item = new JsonObject();
            item.addProperty("offSZName", str(off, "supplier"));
            item.addProperty("targetInfo", str(off, "productName"));
            item.addProperty("onSZName", str(on, "supplier"));
            item.addProperty("destinationInfo", str(on, "productName"));
            repetArray.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("repetArray", repetArray);
        return new StubError(1014, "与在售药品重复", data);
    }

    /**
     * Replace: the clashing drugs on sale give way to the representative's. Either way the
     * pending clashes are settled.
     */
    private Object replaceRepeat(String doctorId, boolean replace) throws StubError {
        List<JsonObject> pending = pending(doctorId);
        if (pending.isEmpty()) {
            throw new StubError(601, "没有需要处理的重复药品");
        }
        if (replace) {
            List<JsonObject> shelf = shelf(doctorId);
            for (JsonObject repeat : pending) {
                shelf.remove(repeat.getAsJsonObject("on"));
                shelf.add(repeat.getAsJsonObject("off"));
            }
        }
        pending.clear();
        return null;
    }

    /** The drugs a doctor has on sale (read by tests and other areas). */
    public synchronized List<JsonObject> shelf(String doctorId) {
        List<JsonObject> shelf = mShelves.get(doctorId);
        if (shelf == null) {
            shelf = new ArrayList<>();
            for (JsonObject drug : mSeedShelf) {
                shelf.add(drug.deepCopy());
            }
            mShelves.put(doctorId, shelf);
        }
        return shelf;
    }

    private synchronized List<JsonObject> pending(String doctorId) {
        return mPendingRepeats.computeIfAbsent(doctorId, k -> new ArrayList<>());
    }

    /** A service report (read by tests). */
    public JsonObject report(String id) {
        return findOrNull(mReports, "id", id);
    }

    /** The month schedule of a doctor (read by tests). */
    public synchronized List<JsonObject> schedule(String doctorId) {
        return mSchedules.computeIfAbsent(doctorId, k -> new ArrayList<>());
    }

    /**
     * The week schedule as rows (DoctorTable): one per chosen slot (sort 1-21: Monday morning,
     * afternoon, night, then Tuesday...), each with the count and the fee.
     */
    private JsonArray weekRows(String doctorId) {
        JsonArray rows = new JsonArray();
        JsonObject week = mWeekSchedules.get(doctorId);
        if (week == null) {
            return rows;
        }
        for (String key : str(week, "keys").split(",")) {
            int sort = parse(key.trim(), 0);
            if (sort >= 1 && sort <= 21) {
                JsonObject row = new JsonObject();
                row.addProperty("scheduleId", doctorId + "-" + sort);
                row.addProperty("sort", sort);
                row.addProperty("dalcount", str(week, "dalcount"));
                row.addProperty("available", str(week, "dalcount"));
                row.addProperty("price", str(week, "dalfree"));
                rows.add(row);
            }
        }
        return rows;
    }

    /** Whether the doctor's schedule of the kind last saved has any slot or day. */
    private boolean scheduled(String doctorId) {
        String kind = mScheduleKinds.getOrDefault(doctorId, "");
        return "week".equals(kind) ? weekRows(doctorId).size() > 0 : "month".equals(kind) && !schedule(doctorId).isEmpty();
    }

    public List<JsonObject> freeCards() {
        return mFreeCards;
    }

    public List<JsonObject> scarcityDrugs() {
        return mScarcityDrugs;
    }

    /** The drug catalogue (DrugArea answers its other tasks). */
    public List<JsonObject> drugs() {
        return mDrugs;
    }

    /** A catalogue drug as the app's DrugList for this doctor (DrugArea). */
    JsonObject drugRow(JsonObject d, String doctorId) {
        return drugJson(d, doctorId);
    }

    /** The doctor's common drug ids, in order (DrugArea, tests). */
    public List<String> commonDrugs(String doctorId) {
        return common(doctorId);
    }

    List<JsonObject> drugCategories() {
        return mDrugCategories;
    }

    List<JsonObject> zones() {
        return mZones;
    }

    List<JsonObject> zoneDrugs() {
        return mZoneDrugs;
    }

    // ---------------------------------------------------------------- drug detail, template sharing, diagnoses

    /** Per doctor: the drug ids with an arrival notice, and the phone each notice goes to. */
    private final java.util.Map<String, java.util.Map<String, String>> mArrivalNotices = new java.util.HashMap<>();
    /** Per doctor: the drug ids the doctor asked to know more about. */
    private final java.util.Map<String, java.util.Set<String>> mKnowMore = new java.util.HashMap<>();
    /** Per doctor: the academic page's secret key. */
    private final java.util.Map<String, String> mSecretKeys = new java.util.HashMap<>();
    /** Per doctor and reading activity: the milliseconds spent on the drug's academic page. */
    private final java.util.Map<String, Long> mStayMillis = new java.util.HashMap<>();
    /** Per doctor: the common diagnoses, in the doctor's order. */
    private final java.util.Map<String, List<String>> mCommonDiagnoses = new java.util.HashMap<>();
    private final List<JsonObject> mReadingActivities = new ArrayList<>();
    private final List<String> mDiagnoses = new ArrayList<>();
    private JsonObject mSharePages = new JsonObject();

    private void registerDrugDetail(StubServer server, JsonObject seed) {
        fill(mReadingActivities, seed, "readingActivities");
        if (seed.has("diagnoses")) {
            for (JsonElement e : seed.getAsJsonArray("diagnoses")) {
                mDiagnoses.add(e.getAsString());
            }
        }
        if (seed.has("sharePages")) {
            mSharePages = seed.getAsJsonObject("sharePages");
        }
        // the key the academic page of a drug is opened with, one per doctor
        server.registerTask("OBTAIN_SECRETKEY", (task, b, ctx) -> {
            JsonObject key = new JsonObject();
            synchronized (mSecretKeys) {
                key.addProperty("secretKey", mSecretKeys.computeIfAbsent(ctx.requireDoctorId(),
                        k -> java.util.UUID.randomUUID().toString().replace("-", "")));
            }
            return key;
        });
        // a drug with a reading activity shows the activity (showStatus) until the doctor has read
        // its academic page for the activity's seconds, then the award (showAward)
        server.registerTask("READING_AWARD_TAG", (task, b, ctx) -> {
            JsonObject d = drug(require(ctx, "drugId"));
            JsonObject activity = findOrNull(mReadingActivities, "drugId", str(d, "drugstock_id"));
            JsonObject tag = new JsonObject();
            boolean read = activity != null && stayMillis(ctx.requireDoctorId(), str(activity, "activityId"))
                    >= num(activity, "awardSeconds") * 1000L;
            tag.addProperty("showStatus", activity != null && !read ? "1" : "0");
            tag.addProperty("showAward", read ? "1" : "0");
            tag.addProperty("activityId", activity == null ? "" : str(activity, "activityId"));
            tag.addProperty("productVideoScienceId", activity == null ? "" : str(activity, "productVideoScienceId"));
            return tag;
        });
        server.registerTask("DRUG_DETAIL_STAY_TIME", (task, b, ctx) -> {
            // a drug without a reading activity sends an empty one: there is nothing to count
            if (opt(ctx, "activityId").isEmpty()) {
                return null;
            }
            JsonObject activity = find(mReadingActivities, "activityId", require(ctx, "activityId"));
            long stay = Long.parseLong(require(ctx, "endTime")) - Long.parseLong(require(ctx, "starTime"));
            if (stay < 0) {
                throw new StubError(601, "停留时间有误");
            }
            String key = ctx.requireDoctorId() + "/" + str(activity, "activityId");
            synchronized (mStayMillis) {
                mStayMillis.merge(key, stay, Long::sum);
            }
            return null;
        });
        // a drug is shared as its page, sent to a WeChat chat (type "2")
        server.registerTask("SHARE_WECHAR", (task, b, ctx) -> {
            JsonObject d = drug(require(ctx, "drugId"));
            return shareBean(str(mSharePages, "drug") + "?drugId=" + str(d, "drugstock_id") + "&doctorId=" + ctx.requireDoctorId(),
                    str(d, "product_name"), str(d, "common_name") + " " + str(d, "specification"), str(d, "drug_url"));
        });
        server.registerTask("QUERY_ARRIVAL_NOTIFICATION", (task, b, ctx) -> {
            String drugId = str(drug(require(ctx, "drugId")), "drugstock_id");
            JsonArray list = new JsonArray();
            if (arrivalNotices(ctx.requireDoctorId()).containsKey(drugId)) {
                JsonObject notice = new JsonObject();
                notice.addProperty("drugId", drugId);
                list.add(notice);
            }
            return list;
        });
        server.registerTask("ARRIVAL_NOTIFICATION", (task, b, ctx) -> {
            String drugId = str(drug(require(ctx, "drugId")), "drugstock_id");
            java.util.Map<String, String> notices = arrivalNotices(ctx.requireDoctorId());
            if (notices.containsKey(drugId)) {
                throw new StubError(601, "该商品已登记过到货通知");
            }
            notices.put(drugId, require(ctx, "phone"));
            return null;
        });
        server.registerTask("ACADEMIC_CLICK_KNOW_MORE", (task, b, ctx) -> {
            String drugId = str(drug(require(ctx, "drugId")), "drugstock_id");
            synchronized (mKnowMore) {
                mKnowMore.computeIfAbsent(ctx.requireDoctorId(), k -> new java.util.HashSet<>()).add(drugId);
            }
            return null;
        });

        // a common prescription is shared as its page; its own QR code is switched on and off
        server.registerTask("PRESCRIPTION_SHARE_WECHAR", (task, b, ctx) -> {
            JsonObject template = find(templates(ctx.requireDoctorId()), "id", require(ctx, "prescriptionId"));
            StringBuilder names = new StringBuilder();
            for (JsonElement e : template.getAsJsonArray("drugs")) {
                names.append(names.length() > 0 ? "、" : "").append(str(e.getAsJsonObject(), "productName"));
            }
            return shareBean(str(mSharePages, "prescription") + "?prescriptionId=" + str(template, "id") + "&doctorId=" + ctx.requireDoctorId(),
                    str(template, "name"), names.toString(), "");
        });
        server.registerTask("SINGLE_PRESCRIPTION_QRCODE_SETTING", (task, b, ctx) -> {
            JsonObject template = find(templates(ctx.requireDoctorId()), "id", require(ctx, "prescriptionId"));
            boolean open = "1".equals(require(ctx, "qrCodeStatus"));
            template.addProperty("qrCodeStatus", open ? "1" : "0");
            template.addProperty("qrCodeUrl", open ? mServer.putFile("prescription-qr-" + str(template, "id") + ".png",
                    image(str(mSharePages, "prescription") + "?prescriptionId=" + str(template, "id"))) : "");
            JsonObject answer = new JsonObject();
            answer.addProperty("qrCodeStatus", str(template, "qrCodeStatus"));
            answer.addProperty("qrCodeUrl", str(template, "qrCodeUrl"));
            return answer;
        });

        // diagnoses: the catalogue searched by name (one comma-joined page), the doctor's common ones
        server.registerTask("SEARCH_DIAGNOSE", (task, b, ctx) -> {
            String key = require(ctx, "keyName");
            List<String> found = new ArrayList<>();
            for (String name : mDiagnoses) {
                if (name.contains(key)) {
                    found.add(name);
                }
            }
            int page = Math.max(1, parse(ctx.param("pageNo"), 1));
            int size = Math.max(1, parse(ctx.param("pageSize"), 10));
            return String.join(",", found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size)));
        });
        server.registerTask("GET_COMMON_DIAGOSE", (task, b, ctx) -> {
            JsonObject list = new JsonObject();
            JsonArray names = new JsonArray();
            for (String name : commonDiagnoses(ctx.requireDoctorId())) {
                names.add(name);
            }
            list.add("diagoseList", names);
            return list;
        });
        server.registerTask("SAVE_COMMON_DIAGOSE", (task, b, ctx) -> {
            JsonArray names = mServer.gson.fromJson(require(ctx, "diagoseList"), JsonArray.class);
            java.util.LinkedHashSet<String> kept = new java.util.LinkedHashSet<>();
            for (JsonElement e : names) {
                if (!e.isJsonNull() && !e.getAsString().trim().isEmpty()) {
                    kept.add(e.getAsString().trim());
                }
            }
            List<String> common = commonDiagnoses(ctx.requireDoctorId());
            common.clear();
            common.addAll(kept);
            return null;
        });
    }

    private JsonObject shareBean(String url, String title, String description, String image) {
        JsonObject page = new JsonObject();
        page.addProperty("webpageUrl", url);
        page.addProperty("title", title);
        page.addProperty("description", description);
        page.addProperty("hdImageData", image);
        JsonObject share = new JsonObject();
        share.addProperty("type", "2");
        share.addProperty("isSharWeChatButton", "1");
        share.add("weChatUser", page);
        return share;
    }

    /** A PNG standing in for the QR code of text (plain blocks drawn from its hash). */
    static byte[] image(String text) {
        int hash = text.hashCode();
        return png(200, 200, (x, y) -> ((hash >>> ((x / 25 + y / 25) % 32)) & 1) == 1 ? 0x000000 : 0xFFFFFF);
    }

    static byte[] png(int width, int height, java.util.function.IntBinaryOperator color) {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                img.setRGB(x, y, color.applyAsInt(x, y));
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private synchronized java.util.Map<String, String> arrivalNotices(String doctorId) {
        return mArrivalNotices.computeIfAbsent(doctorId, k -> new java.util.concurrent.ConcurrentHashMap<>());
    }

    private long stayMillis(String doctorId, String activityId) {
        synchronized (mStayMillis) {
            return mStayMillis.getOrDefault(doctorId + "/" + activityId, 0L);
        }
    }

    private synchronized List<String> commonDiagnoses(String doctorId) {
        return mCommonDiagnoses.computeIfAbsent(doctorId, k -> new java.util.concurrent.CopyOnWriteArrayList<>());
    }

    /** The drugs with an arrival notice of a doctor, and the phone for each (read by tests). */
    public java.util.Map<String, String> arrivalNoticesOf(String doctorId) {
        return arrivalNotices(doctorId);
    }

    /** The common prescriptions of a doctor (read by tests). */
    public List<JsonObject> templatesOf(String doctorId) {
        return templates(doctorId);
    }

    /** The common diagnoses of a doctor (read by tests). */
    public List<String> commonDiagnosesOf(String doctorId) {
        return commonDiagnoses(doctorId);
    }

    // ---------------------------------------------------------------- education

    private java.util.Set<String> collected(String doctorId) {
        return mCollected.computeIfAbsent(doctorId, id -> java.util.concurrent.ConcurrentHashMap.newKeySet());
    }

    /**
     * Whether one of the categories (ids, comma-separated) is of the department. "" is all departments, and
     * so is a department the patient-education tree lacks (PushTypeActivity sends the doctor's own, 0 if none).
     */
    private boolean ofDepartment(String categoryIds, String departmentId) {
        if (departmentId.isEmpty() || !inTree(toArray(mDepartments), departmentId)) {
            return true;
        }
        for (JsonObject c : mCategories) {
            if (departmentId.equals(str(c, "departmentId")) && ("," + categoryIds + ",").contains("," + str(c, "id") + ",")) {
                return true;
            }
        }
        return false;
    }

    /** Whether a department of the tree (GET_TEACHING_DEPARTMENT: value, children) has the value. */
    private static boolean inTree(JsonArray departments, String value) {
        for (JsonElement e : departments) {
            JsonObject d = e.getAsJsonObject();
            if (value.equals(str(d, "value")) || d.has("children") && inTree(d.getAsJsonArray("children"), value)) {
                return true;
            }
        }
        return false;
    }

    /** Copies of the articles with collectFlag as the requesting doctor sees it ("0" collected, "1" not). */
    private List<JsonObject> forDoctor(List<JsonObject> list, Session ctx) throws StubError {
        java.util.Set<String> collected = collected(ctx.requireDoctorId());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : list) {
            JsonObject copy = a.deepCopy();
            copy.addProperty("collectFlag", collected.contains(str(a, "id")) ? "0" : "1");
            out.add(copy);
        }
        return out;
    }

    /** Keeps each uploaded file (served under files/) and answers their urls as UploadFileRespond. */
    private JsonArray uploaded(Session ctx) throws StubError {
        if (ctx.fileList.isEmpty()) {
            throw new StubError(601, "请选择要上传的文件");
        }
        JsonArray urls = new JsonArray();
        for (Session.FilePart f : ctx.fileList) {
            JsonObject u = new JsonObject();
            u.addProperty("url", mServer.putFile("article/" + mServer.nextId() + "/" + f.fileName, f.bytes));
            urls.add(u);
        }
        return urls;
    }

    private JsonObject article(JsonObject a) {
        JsonObject detail = new JsonObject();
        detail.addProperty("id", str(a, "id"));
        detail.addProperty("name", str(a, "title"));
        detail.addProperty("type", str(a, "type"));
        detail.addProperty("icon", str(a, "icon"));
        detail.addProperty("videoUrl", str(a, "videoUrl"));
        detail.addProperty("categoryId", str(a, "categoryId"));
        detail.addProperty("propertySource", str(a, "propertySource"));
        detail.addProperty("permissionId", str(a, "permissionId"));
        detail.addProperty("permissionValue", str(a, "permissionValue"));
        detail.add("contentList", a.has("contentList") ? a.get("contentList") : new JsonArray());
        return detail;
    }

    /**
     * A new article (or an edit of one's own) waits for review: auditStatus "0"; it shows in
     * "my articles" at once and in the public lists after review.
     */
    private Object publish(Session ctx) throws StubError {
        String doctorId = ctx.requireDoctorId();
        String title = require(ctx, "title");
        String categoryIds = require(ctx, "categoryIds");
        JsonArray content = mServer.gson.fromJson(require(ctx, "contentList"), JsonArray.class);
        if (content == null || content.size() == 0) {
            throw new StubError(601, "文章内容为空");
        }
        String articleId = opt(ctx, "articleId");
        JsonObject a;
        if (articleId.isEmpty() || "null".equals(articleId)) {
            a = new JsonObject();
            a.addProperty("id", String.valueOf(mServer.nextId()));
            a.addProperty("authorId", doctorId);
            a.addProperty("readNum", "0");
            a.addProperty("shareNum", "0");
            a.addProperty("clickUrl", mServer.getBaseUrl() + "articles/" + str(a, "id"));
            mArticles.add(0, a);
        } else {
            a = find(mArticles, "id", articleId);
            if (!doctorId.equals(str(a, "authorId"))) {
                throw new StubError(601, "只能编辑自己发表的文章");
            }
        }
        String type = opt(ctx, "type");
        a.addProperty("title", title);
        a.addProperty("type", type);
        a.addProperty("categoryId", categoryIds);
        a.addProperty("propertySource", opt(ctx, "propertySource"));
        a.addProperty("permissionId", opt(ctx, "permissionId"));
        JsonObject permission = findOrNull(mPermissions, "permissionId", opt(ctx, "permissionId"));
        a.addProperty("permissionValue", permission == null ? "" : str(permission, "permissionValue"));
        a.add("contentList", content);
        JsonObject first = content.get(0).getAsJsonObject();
        if ("video".equals(type)) {
            a.addProperty("videoUrl", str(first, "content"));
            a.addProperty("icon", str(first, "videoIcon"));
        }
        a.addProperty("auditStatus", "0");
        a.addProperty("isCanEdit", "1");
        return null;
    }

    // ---------------------------------------------------------------- helpers (DrugArea uses them too)

    static void fill(List<JsonObject> list, JsonObject seed, String key) {
        if (seed.has(key)) {
            for (JsonElement e : seed.getAsJsonArray(key)) {
                list.add(e.getAsJsonObject());
            }
        }
    }

    private static List<JsonObject> toList(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    static JsonArray toArray(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject o : list) {
            array.add(o);
        }
        return array;
    }

    /** One page of list; the page number comes from pageKey (1-based), the size from pageSize. */
    static JsonArray pageList(List<JsonObject> list, Session ctx, String pageKey) {
        int page = Math.max(1, parse(ctx.param(pageKey), 1));
        int size = Math.max(1, parse(ctx.param("pageSize"), 20));
        JsonArray array = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
            array.add(list.get(i));
        }
        return array;
    }

    /** A page as {records, total}, the shape of the academic lists. */
    private static JsonObject page(List<JsonObject> list, Session ctx, String pageKey) {
        JsonObject page = new JsonObject();
        page.add("records", pageList(list, ctx, pageKey));
        page.addProperty("total", list.size());
        return page;
    }

    static int parse(String s, int def) {
        try {
            return s == null ? def : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static JsonObject find(List<JsonObject> list, String key, String value) throws StubError {
        JsonObject o = findOrNull(list, key, value);
        if (o == null) {
            throw new StubError(601, "数据不存在");
        }
        return o;
    }

    private static JsonObject findOrNull(List<JsonObject> list, String key, String value) {
        if (value == null) {
            return null;
        }
        for (JsonObject o : list) {
            if (value.equals(str(o, key))) {
                return o;
            }
        }
        return null;
    }

    /** The chat card message that the app sends on for a card (DoctorScheduled reads it). */
    static JsonObject scheduledCard(JsonObject card) {
        JsonObject answer = new JsonObject();
        answer.addProperty("type", "card");
        answer.addProperty("apptype", "DOCTOR_SCHEDULED");
        answer.addProperty("schedeuledStatus", "");
        answer.addProperty("medicine", "{}");
        answer.addProperty("click", "");
        answer.addProperty("card", card.toString());
        return answer;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(JsonObject o, String key) {
        return parse(str(o, key), 0);
    }

    static String require(Session ctx, String name) throws StubError {
        String v = ctx.param(name);
        if (v == null || v.isEmpty()) {
            throw new StubError(601, "缺少参数" + name);
        }
        return v;
    }

    static String opt(Session ctx, String name) {
        String v = ctx.param(name);
        return v == null ? "" : v;
    }
}
