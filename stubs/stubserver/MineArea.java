// Stand-in server (not app code): the Mine tab of the stand-in server - earnings and withdrawals,
// bank cards, points, order lists and logistics, drug-use records, service settings, tutorials,
// value-added service fee, profile notes, account state, feedback and the handwritten signature.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each doctor has one state object: the seed's "template", overlaid by "doctors"/&lt;id&gt; of
 * seed-mine.json, made on the doctor's first request. Profile texts and the head photo are kept on
 * the doctor of NetworkArea, so DOCTOR_INFO shows what was saved here.
 */
public class MineArea implements StubArea {

    private final Map<String, JsonObject> mStates = new ConcurrentHashMap<>();
    private StubServer mServer;
    private JsonObject mSeed;

    @Override
    public void register(StubServer server) {
        mServer = server;
        mSeed = server.seed("mine");
        registerSummaryAndProfile(server);
        registerEarnings(server);
        registerPoints(server);
        registerOrders(server);
        registerDrugRecords(server);
        registerServiceSettings(server);
        registerTutorials(server);
        registerValueAdd(server);
    }

    // ---------------------------------------------------------------- for tests

    /** The Mine state of a doctor (created from the seed on first use); change it in place. */
    public JsonObject state(String doctorId) {
        return mStates.computeIfAbsent(doctorId, id -> {
            JsonObject s = mSeed.getAsJsonObject("template").deepCopy();
            JsonObject docs = mSeed.getAsJsonObject("doctors");
            if (docs != null && docs.has(id)) {
                for (Map.Entry<String, JsonElement> e : docs.getAsJsonObject(id).entrySet()) {
                    s.add(e.getKey(), e.getValue().deepCopy());
                }
            }
            dated(s);
            return s;
        });
    }

    /**
     * Seed entries give their time as "daysAgo" (so the seeded lists stay inside the app's default
     * "last month" filter): the time fields of such entries are set from it, at any depth.
     */
    private static void dated(JsonElement e) {
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                dated(x);
            }
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("daysAgo")) {
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DAY_OF_MONTH, -o.remove("daysAgo").getAsInt());
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(c.getTime());
                for (String k : new String[]{"orderCreatTime", "orderTime", "createTime", "creatTime"}) {
                    if (o.has(k)) {
                        o.addProperty(k, time);
                    }
                }
                if (o.has("createdTime")) {
                    o.addProperty("createdTime", c.getTimeInMillis());
                }
            }
            for (Map.Entry<String, JsonElement> x : o.entrySet()) {
                dated(x.getValue());
            }
        }
    }

    // ---------------------------------------------------------------- earnings summary, profile, account cancellation, feedback, filing, signature

    private void registerSummaryAndProfile(StubServer server) {
        server.registerTask("EARNING", (t, b, ctx) -> state(ctx).getAsJsonObject("earning"));
        server.registerTask("ORDER_MARK_READ", (t, b, ctx) -> {
            String source = str(ctx.param("orderSource"));
            for (JsonElement o : state(ctx).getAsJsonArray("orders")) {
                if (source.equals(str(o.getAsJsonObject(), "orderSource"))) {
                    o.getAsJsonObject().addProperty("isRead", "1");
                }
            }
            return null;
        });
        server.registerTask("UPDATE_DOCTORURL", (t, b, ctx) -> {
            JsonObject doctor = doctor(ctx);
            Session.FilePart file = ctx.files.get("file");
            if (file == null || file.bytes.length == 0) {
                throw new StubError(601, "请选择头像图片");
            }
            String url = mServer.putFile("head_" + ctx.doctorId() + "_" + mServer.nextId() + ".jpg", file.bytes);
            doctor.addProperty("photoUrl", url);
            JsonObject answer = new JsonObject();
            answer.addProperty("uploadImageUrl", url);
            return StubServer.beside(answer);
        });
        server.registerTask("DOCTOR_NOTE_INFO", (t, b, ctx) -> {
            JsonObject doctor = doctor(ctx);
            JsonObject note = new JsonObject();
            note.addProperty("doctorId", ctx.doctorId());
            note.addProperty("note_info", str(doctor, noteField(ctx.param("note_key"))));
            return note;
        });
        server.registerTask("UPDATE_NOTE_INFO", (t, b, ctx) -> {
            JsonObject doctor = doctor(ctx);
            String field = noteField(ctx.param("note_key"));
            String text = str(ctx.param("note_info")).trim();
            int max = field.equals("doctorDescription") ? 1000 : field.equals("doctorSpecialties") ? 500 : 200;
            if (text.isEmpty() || text.length() > max) {
                throw new StubError(601, "内容不能为空且不能超过" + max + "字");
            }
            doctor.addProperty(field, text);
            return null;
        });
        server.registerPath("GET", "/doctor/v2/sys/licence", (body, ctx) -> mSeed.getAsJsonArray("licences"));
        server.registerTask("GET_ACCOUNT_STATUS", (t, b, ctx) -> state(ctx).getAsJsonObject("account"));
        server.registerTask("APPLY_LOGOUT", (t, b, ctx) -> {
            JsonObject account = state(ctx).getAsJsonObject("account");
            if ("1".equals(str(account, "account_status"))) {
                throw new StubError(601, "注销申请审核中，请勿重复提交");
            }
            String reason = str(ctx.param("destroy_reason")).trim();
            if (reason.isEmpty()) {
                throw new StubError(601, "请填写注销原因");
            }
            account.addProperty("account_status", "1");
            account.addProperty("destroy_reason", reason);
            account.addProperty("auth_reason", "");
            return null;
        });
        // The app clears its token right after sending this, so an unknown token is no error.
        server.registerTask("DOCTOR_LOGOUT", (t, b, ctx) -> {
            String id = ctx.doctorId();
            if (id != null) {
                mServer.dropTokens(id);
            }
            return null;
        });
        server.registerTask("USER_FEEDBACK", (t, b, ctx) -> {
            String content = str(ctx.param("content")).trim();
            if (content.isEmpty()) {
                throw new StubError(601, "请填写投诉或建议内容");
            }
            JsonObject fb = new JsonObject();
            fb.addProperty("type", str(ctx.param("type")));
            fb.addProperty("content", content);
            fb.addProperty("phone", str(ctx.param("phone")));
            JsonArray pics = new JsonArray();
            for (Session.FilePart f : ctx.fileList) {
                pics.add(mServer.putFile("feedback_" + mServer.nextId() + ".jpg", f.bytes));
            }
            fb.add("pics", pics);
            fb.addProperty("time", now());
            state(ctx).getAsJsonArray("feedback").add(fb);
            return null;
        });
        server.registerTask("HOSPITAL_RECORD_DATA", (t, b, ctx) -> hospitalRecord(ctx));
        server.registerTask("HOSPITAL_RECORD_SUBMIT", (t, b, ctx) -> {
            JsonObject r = hospitalRecord(ctx);
            for (String k : new String[]{"practice", "qualification", "professional", "photo"}) {
                if (!"已上传".equals(str(r.getAsJsonObject(k), "status"))) {
                    throw new StubError(601, "请先完善备案资料");
                }
            }
            if (!"已实名".equals(str(r.getAsJsonObject("idCard"), "status"))
                    || !"已签署".equals(str(r.getAsJsonObject("manualSign"), "status"))
                    || str(r, "doctorDescriptionPrefix").isEmpty() || str(r, "doctorSpecialtiesPrefix").isEmpty()) {
                throw new StubError(601, "请先完善备案资料");
            }
            doctor(ctx).addProperty("internetAuitStatus", "0");
            return null;
        });
        server.registerTask("CHECK_SIGN_FILE", (t, b, ctx) -> {
            JsonObject sign = new JsonObject();
            sign.addProperty("manualSignFileURL", str(state(ctx), "manualSign"));
            return sign;
        });
        server.registerTask("ADD_SIGNATURE", (t, b, ctx) -> {
            Session.FilePart file = ctx.files.get("manual_sign_file");
            if (file == null || file.bytes.length == 0) {
                throw new StubError(601, "请完成签名");
            }
            state(ctx).addProperty("manualSign",
                    mServer.putFile("sign_" + ctx.requireDoctorId() + "_" + mServer.nextId() + ".jpg", file.bytes));
            return null;
        });
    }

    // ---------------------------------------------------------------- internet-hospital filing

    /**
     * The filing checklist, read from the doctor (real name, certificate photos, the record photo
     * and texts, as StartArea's certify uploads keep them) and from the signature saved here.
     */
    private JsonObject hospitalRecord(Session ctx) throws StubError {
        JsonObject doctor = doctor(ctx);
        JsonObject record = new JsonObject();
        record.addProperty("doctorDescriptionPrefix", str(doctor, "doctorDescription"));
        record.addProperty("doctorSpecialtiesPrefix", str(doctor, "doctorSpecialties"));
        String real = str(doctor, "realNameStatus");
        record.add("idCard", item("status", "1".equals(real) ? "已实名" : "未实名"));
        record.add("practice", uploaded(doctor, "titleCertOtherUrl", "titleCertOtherUrl"));
        record.add("qualification", uploaded(doctor, "teacherCertPhoto", "newVersionUrl"));
        record.add("professional", uploaded(doctor, "phyCertNew", "newVersionUrl"));
        String sign = str(state(ctx), "manualSign");
        JsonObject manualSign = item("status", sign.isEmpty() ? "未签署" : "已签署");
        manualSign.addProperty("manualSignURL", sign);
        record.add("manualSign", manualSign);
        record.add("photo", uploaded(doctor, "doctorPhotoUrl", "photoURL"));
        return record;
    }

    private static JsonObject uploaded(JsonObject doctor, String field, String urlName) {
        JsonObject o = item("status", str(doctor, field).isEmpty() ? "未上传" : "已上传");
        o.addProperty(urlName, str(doctor, field));
        return o;
    }

    private static JsonObject item(String name, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(name, value);
        return o;
    }

    /** Which doctor field a profile note_key edits. */
    private static String noteField(String key) throws StubError {
        switch (str(key)) {
            case "introduce":
                return "doctorDescription";
            case "specialties":
                return "doctorSpecialties";
            case "announce":
                return "doctorAnnounce";
            default:
                throw new StubError(601, "未知的资料项：" + key);
        }
    }

    // ---------------------------------------------------------------- earnings, bank cards

    private void registerEarnings(StubServer server) {
        server.registerTask("EARNING_LIST", (t, b, ctx) ->
                page(newestFirst(state(ctx).getAsJsonArray("earningList")), ctx.param("pageNo"), ctx.param("pageSize")));
        server.registerTask("GET_CARD", (t, b, ctx) -> state(ctx).getAsJsonArray("cards"));
        server.registerTask("GET_IDENTITY_CARD", (t, b, ctx) -> state(ctx).getAsJsonArray("idCards"));
        server.registerTask("DELETE_CARD", (t, b, ctx) -> {
            JsonObject s = state(ctx);
            JsonObject card = card(s, ctx.param("account"));
            s.getAsJsonArray("cards").remove(card);
            if (str(card, "account").equals(str(s, "lastCard"))) {
                s.addProperty("lastCard", "");
            }
            return null;
        });
        server.registerTask("ADD_CARD_V2", (t, b, ctx) -> {
            JsonObject s = state(ctx);
            String account = str(ctx.param("account")).replace(" ", "");
            if (!account.matches("\\d{12,19}")) {
                throw new StubError(601, "请输入正确的银行卡号");
            }
            if (str(ctx.param("bank")).isEmpty()) {
                throw new StubError(601, "请输入银行名称");
            }
            for (JsonElement c : s.getAsJsonArray("cards")) {
                if (account.equals(str(c.getAsJsonObject(), "account"))) {
                    throw new StubError(601, "该银行卡已添加");
                }
            }
            JsonObject card = new JsonObject();
            card.addProperty("account", account);
            card.addProperty("cardNo", account);
            card.addProperty("bankCardId", String.valueOf(mServer.nextId()));
            card.addProperty("bankName", ctx.param("bank"));
            card.addProperty("cardType", str(ctx.param("cardType")));
            card.addProperty("bankaddr", str(ctx.param("bankaddr")));
            card.addProperty("name", str(ctx.param("name")));
            s.getAsJsonArray("cards").add(card);
            return null;
        });
        server.registerTask("ADD_IDENTITY_CARD", (t, b, ctx) -> {
            String name = str(ctx.param("idCardName"));
            String no = str(ctx.param("idCardNo"));
            if (name.isEmpty() || !no.matches("\\d{17}[\\dXx]")) {
                throw new StubError(601, "身份证信息识别不完整，请重新拍摄");
            }
            JsonObject card = new JsonObject();
            card.addProperty("type", "2");
            for (String k : new String[]{"idCardName", "idCardNo", "idCardSex", "idCardNation", "idCardBirth",
                    "idCardAddress", "idCardSignOffice", "idCardSignData", "idCardUnvaildDate"}) {
                card.addProperty(k, str(ctx.param(k)));
            }
            card.addProperty("showChoiceMan", "1");
            card.add("idCardImgs", new JsonArray());
            state(ctx).getAsJsonArray("idCards").add(card);
            return null;
        });
        server.registerTask("LAST_CARDNO", (t, b, ctx) -> {
            JsonObject s = state(ctx);
            JsonObject answer = withdrawRule(ctx);
            JsonArray cards = s.getAsJsonArray("cards");
            JsonObject card = null;
            for (JsonElement c : cards) {
                if (str(c.getAsJsonObject(), "account").equals(str(s, "lastCard"))) {
                    card = c.getAsJsonObject();
                }
            }
            if (card == null && cards.size() > 0) {
                card = cards.get(0).getAsJsonObject();
            }
            if (card != null) {
                for (Map.Entry<String, JsonElement> e : card.entrySet()) {
                    answer.add(e.getKey(), e.getValue());
                }
            }
            return answer;
        });
        server.registerTask("WITHDRAW_DEPOSIT", (t, b, ctx) -> {
            JsonObject s = state(ctx);
            JsonObject card = card(s, ctx.param("account"));
            JsonObject earning = s.getAsJsonObject("earning");
            BigDecimal money = withdraw(ctx, earning, "earning", ctx.param("money"), ctx.param("realMoney"), fixedFee());
            s.addProperty("lastCard", str(card, "account"));
            s.getAsJsonArray("earningList").add(earningRecord(ctx, "提现到" + str(card, "bankName"), money, "-", "提现中"));
            return null;
        });
    }

    private JsonObject withdrawRule(Session ctx) throws StubError {
        JsonObject rule = mSeed.getAsJsonObject("withdrawRule");
        JsonObject answer = new JsonObject();
        for (String k : new String[]{"minAmount", "serviceCharge", "serviceFeeType", "tips"}) {
            answer.addProperty(k, str(rule, k));
        }
        boolean verified = "1".equals(str(doctor(ctx), "verifyStatus"));
        answer.addProperty("isCanWithdraw", verified ? "1" : "0");
        answer.addProperty("withdrawReason", verified ? "" : "资质认证通过后才可提现");
        return answer;
    }

    private JsonObject fixedFee() {
        JsonObject rule = mSeed.getAsJsonObject("withdrawRule");
        JsonObject fee = new JsonObject();
        fee.addProperty("serviceFeeType", str(rule, "serviceFeeType"));
        fee.addProperty("serviceCharge", str(rule, "serviceCharge"));
        return fee;
    }

    /**
     * Checks a withdrawal of {@code moneyText} from balance field {@code field} of {@code account}
     * (at least minAmount, at most the balance less its frozen part, realMoney = money less the fee: fixed for fee type
     * "0", else money × rate rounded half-up) and takes it off the balance.
     */
    private BigDecimal withdraw(Session ctx, JsonObject account, String field, String moneyText, String realText,
                                JsonObject fee) throws StubError {
        // the value-added fee has a frozen part that cannot be withdrawn
        String freeze = "zzServiceFee".equals(field) ? str(account, "zzServiceFeeFreeze") : "0";
        if (!"1".equals(str(doctor(ctx), "verifyStatus"))) {
            throw new StubError(601, "资质认证通过后才可提现");
        }
        BigDecimal money = amount(moneyText);
        BigDecimal min = amount(str(mSeed.getAsJsonObject("withdrawRule"), "minAmount"));
        BigDecimal balance = amount(str(account, field));
        if (money.signum() <= 0 || money.compareTo(min) < 0) {
            throw new StubError(601, "提现金额不能少于" + min.toPlainString() + "元");
        }
        if (money.compareTo(balance.subtract(amount(freeze))) > 0) {
            throw new StubError(601, "提现金额超过可提现余额");
        }
        BigDecimal charge = amount(str(fee, "serviceCharge"));
        BigDecimal real = "0".equals(str(fee, "serviceFeeType")) ? money.subtract(charge)
                : money.subtract(money.multiply(charge).setScale(2, RoundingMode.HALF_UP));
        if (realText != null && amount(realText).compareTo(real) != 0) {
            throw new StubError(601, "实际到账金额有误");
        }
        account.addProperty(field, balance.subtract(money).setScale(2, RoundingMode.HALF_UP).toPlainString());
        return money;
    }

    private JsonObject earningRecord(Session ctx, String title, BigDecimal money, String oriented, String status) {
        JsonObject r = new JsonObject();
        r.addProperty("doctorId", ctx.doctorId());
        r.addProperty("money", money.setScale(2, RoundingMode.HALF_UP).toPlainString());
        r.addProperty("oriented", oriented);
        r.addProperty("orderNo", "E" + mServer.nextId());
        r.addProperty("orderStatus", status);
        r.addProperty("orderTime", now());
        r.addProperty("orderTitle", title);
        r.addProperty("orderType", "2");
        r.addProperty("readStatus", "1");
        r.addProperty("remark", "");
        return r;
    }

    private static JsonObject card(JsonObject state, String account) throws StubError {
        for (JsonElement c : state.getAsJsonArray("cards")) {
            if (str(c.getAsJsonObject(), "account").equals(str(account))) {
                return c.getAsJsonObject();
            }
        }
        throw new StubError(601, "银行卡不存在");
    }

    // ---------------------------------------------------------------- points

    private void registerPoints(StubServer server) {
        server.registerTask("GET_INTEGRAL_PRODUCT_LIST", (t, b, ctx) -> mSeed.getAsJsonArray("products"));
        server.registerTask("INTEGRAL_RULE_LIST", (t, b, ctx) -> mSeed.getAsJsonArray("rules"));
        server.registerTask("GET_INTEGRAL_PRODUCT_DETAIL", (t, b, ctx) -> product(ctx.param("productId")));
        server.registerTask("INTEGRAL_EXCHANGE", (t, b, ctx) -> {
            JsonObject product = product(ctx.param("productId"));
            JsonObject earning = state(ctx).getAsJsonObject("earning");
            int have = Integer.parseInt(str(earning, "integral"));
            int cost = product.get("integralValue").getAsInt();
            JsonArray attribute = parseArray(ctx.param("attribute"));
            for (JsonElement a : attribute) {
                if (str(a.getAsJsonObject(), "attributeValue").isEmpty()) {
                    throw new StubError(601, "请完善兑换信息");
                }
            }
            if ("1".equals(str(product, "attributeType"))) {
                JsonObject logis = parseObject(ctx.param("logisData"));
                for (String k : new String[]{"linkName", "linkPhone", "linkAddress", "province"}) {
                    if (str(logis, k).isEmpty()) {
                        throw new StubError(601, "请完善收货信息");
                    }
                }
            } else if (attribute.size() == 0) {
                throw new StubError(601, "请输入兑换的手机号码");
            }
            if (have < cost) {
                throw new StubError(601, "积分不足");
            }
            earning.addProperty("integral", String.valueOf(have - cost));
            JsonObject log = new JsonObject();
            log.addProperty("name", "兑换" + str(product, "name"));
            log.addProperty("type", "2");
            log.addProperty("integralValue", cost);
            log.addProperty("createdTime", System.currentTimeMillis());
            state(ctx).getAsJsonArray("pointLog").add(log);
            JsonObject answer = new JsonObject();
            answer.addProperty("order_success_msg", "兑换成功，" + str(product, "name") + "将在7个工作日内发放");
            return answer;
        });
        server.registerTask("GET_INTEGRAL_LIST", (t, b, ctx) -> {
            String type = str(ctx.param("type"));
            JsonArray list = new JsonArray();
            for (JsonElement e : newestFirst(state(ctx).getAsJsonArray("pointLog"))) {
                if (type.isEmpty() || type.equals(str(e.getAsJsonObject(), "type"))) {
                    list.add(e);
                }
            }
            return page(list, ctx.param("pageIndex"), ctx.param("pageSize"));
        });
        // points with the value-added service (isShowIntegral "1"): summary, flow and extraction
        server.registerPath("GET", "/doctor/v2/settle/zzservice/points/flow/statics", (body, ctx) -> {
            JsonObject s = state(ctx);
            JsonObject sum = new JsonObject();
            sum.addProperty("total", str(s.getAsJsonObject("earning"), "integral"));
            sum.addProperty("extractAppStatus", today().equals(str(s, "extractDay")) ? "1" : "0");
            return sum;
        });
        server.registerPath("GET", "/doctor/v2/settle/zzservice/points/flow", (body, ctx) -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : newestFirst(state(ctx).getAsJsonArray("pointLog"))) {
                JsonObject p = e.getAsJsonObject();
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                        .format(new Date(p.get("createdTime").getAsLong()));
                if (!inRange(time, ctx.param("orderTimeType"), ctx.param("startTime"), ctx.param("endTime"))) {
                    continue;
                }
                JsonObject item = new JsonObject();
                item.addProperty("amount", ("1".equals(str(p, "type")) ? "+" : "-") + p.get("integralValue").getAsString());
                item.addProperty("inOutType", str(p, "type"));
                item.addProperty("typeDesc", str(p, "name"));
                item.addProperty("description", "");
                item.addProperty("time", time);
                list.add(item);
            }
            return page(list, ctx.param("pageNo"), ctx.param("pageSize"));
        });
        server.registerPath("POST", "/doctor/v2/settle/zzservice/points/apply/extract", (body, ctx) -> {
            JsonObject s = state(ctx);
            if (today().equals(str(s, "extractDay"))) {
                throw new StubError(601, "今天已申请，请明天再来");
            }
            if (Integer.parseInt(str(s.getAsJsonObject("earning"), "integral")) <= 0) {
                throw new StubError(601, "暂无可兑换的积分");
            }
            s.addProperty("extractDay", today());
            JsonObject tip = new JsonObject();
            tip.addProperty("tip", "申请已提交，积分将在3个工作日内兑换为增值服务费");
            return tip;
        });
    }

    private JsonObject product(String id) throws StubError {
        for (JsonElement p : mSeed.getAsJsonArray("products")) {
            if (p.getAsJsonObject().get("id").getAsString().equals(str(id))) {
                return p.getAsJsonObject();
            }
        }
        throw new StubError(601, "商品不存在");
    }

    // ---------------------------------------------------------------- order lists, logistics

    private void registerOrders(StubServer server) {
        server.registerTask("MY_ORDER_PAGE", (t, b, ctx) -> orderPage(ctx, null));
        server.registerTask("ORDER_SEARCH_PAGE", (t, b, ctx) -> {
            String key = firstNonEmpty(ctx.param("keyName"), ctx.param("drugName"), ctx.param("commonName"));
            return orderPage(ctx, key);
        });
        server.registerTask("DELETE_ORDER", (t, b, ctx) -> {
            String source = str(ctx.param("orderSource"));
            boolean all = "2".equals(ctx.param("deleteType"));
            JsonArray orders = state(ctx).getAsJsonArray("orders");
            boolean found = false;
            for (int i = orders.size() - 1; i >= 0; i--) {
                JsonObject o = orders.get(i).getAsJsonObject();
                if (source.equals(str(o, "orderSource")) && (all || str(o, "orderId").equals(ctx.param("orderId")))) {
                    orders.remove(i);
                    found = true;
                }
            }
            if (!all && !found) {
                throw new StubError(601, "订单不存在");
            }
            return null;
        });
        // drug names of the last monthCount months of orders, newest first, each name once
        server.registerTask("BILLING_HISTORY", (t, b, ctx) -> {
            JsonArray records = new JsonArray();
            java.util.Set<String> seen = new java.util.HashSet<>();
            Calendar from = Calendar.getInstance();
            from.add(Calendar.MONTH, -parseInt(ctx.param("monthCount"), 3));
            String since = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(from.getTime());
            for (JsonElement e : newestFirst(state(ctx).getAsJsonArray("orders"))) {
                if (str(e.getAsJsonObject(), "orderCreatTime").compareTo(since) < 0) {
                    continue;
                }
                for (JsonElement d : e.getAsJsonObject().getAsJsonArray("drugs")) {
                    String name = str(d.getAsJsonObject(), "drugName");
                    if (seen.add(name)) {
                        JsonObject r = new JsonObject();
                        r.addProperty("drugName", name);
                        r.addProperty("commonName", name);
                        records.add(r);
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("records", page(records, ctx.param("current"), ctx.param("size")));
            return answer;
        });
        // the names in the doctor's orders that contain the typed key
        server.registerTask("ORDER_KEYWORD", (t, b, ctx) -> {
            String key = str(ctx.param("keyName")).trim();
            java.util.LinkedHashSet<String> hits = new java.util.LinkedHashSet<>();
            for (JsonElement e : state(ctx).getAsJsonArray("orders")) {
                JsonObject o = e.getAsJsonObject();
                if (!key.isEmpty() && str(o, "patientName").contains(key)) {
                    hits.add(str(o, "patientName"));
                }
                for (JsonElement d : o.getAsJsonArray("drugs")) {
                    String name = str(d.getAsJsonObject(), "drugName");
                    if (!key.isEmpty() && name.contains(key)) {
                        hits.add(name);
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("titleSearchDrug", String.join(",", hits));
            answer.add("titleSearchKeyValue", new JsonObject());
            return answer;
        });
        server.registerTask("LOGISTICS_INFO", (t, b, ctx) -> {
            JsonObject order = null;
            for (JsonElement e : state(ctx).getAsJsonArray("orders")) {
                if (str(e.getAsJsonObject(), "orderId").equals(ctx.param("orderId"))) {
                    order = e.getAsJsonObject();
                }
            }
            if (order == null) {
                throw new StubError(601, "订单不存在");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("logisticsCompany", str(order, "logisticsCompany"));
            answer.addProperty("logisticsNo", str(order, "logisticsNo"));
            answer.add("traces", order.getAsJsonArray("traces"));
            return answer;
        });
    }

    /**
     * One page of the doctor's orders of one source: status filter (orderStatue 1 all, 2..5 that
     * status), tip filter (orderTipType 1 all, else that tip type), time filter and an optional
     * search key on patient or drug names. The totals count every matching order except refunded
     * ones (status 6). The newest latest logistics trace goes with each order.
     */
    private JsonObject orderPage(Session ctx, String key) throws StubError {
        String source = str(ctx.param("orderSource"));
        String status = str(ctx.param("orderStatue"));
        String tip = str(ctx.param("orderTipType"));
        JsonArray hits = new JsonArray();
        int drugs = 0;
        int orders = 0;
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonElement e : newestFirst(state(ctx).getAsJsonArray("orders"))) {
            JsonObject o = e.getAsJsonObject();
            if (!source.equals(str(o, "orderSource"))
                    || (!status.isEmpty() && !"1".equals(status) && !status.equals(str(o, "orderStatue")))
                    || (!tip.isEmpty() && !"1".equals(tip) && !tip.equals(str(o, "tipType")))
                    || !inRange(str(o, "orderCreatTime"), ctx.param("orderTimeType"), ctx.param("startTime"), ctx.param("endTime"))
                    || (key != null && !key.isEmpty() && !orderMatches(o, key))) {
                continue;
            }
            JsonObject item = o.deepCopy();
            JsonArray traces = o.getAsJsonArray("traces");
            if (traces != null && traces.size() > 0) {
                item.add("logisticsInfo", traces.get(0));
            }
            hits.add(item);
            if (!"6".equals(str(o, "orderStatue"))) {
                orders++;
                sum = sum.add(amount(str(o, "totalPrice")));
                for (JsonElement d : o.getAsJsonArray("drugs")) {
                    drugs += parseInt(str(d.getAsJsonObject(), "count"), 0);
                }
            }
        }
        int size = Math.max(1, parseInt(ctx.param("size"), 10));
        JsonObject page = new JsonObject();
        page.addProperty("current", str(ctx.param("current")));
        page.addProperty("pages", String.valueOf((hits.size() + size - 1) / size));
        page.addProperty("orderCount", String.valueOf(orders));
        page.addProperty("drugsCount", String.valueOf(drugs));
        page.addProperty("sumMoneyCount", sum.setScale(2, RoundingMode.HALF_UP).toPlainString());
        page.add("records", page(hits, ctx.param("current"), ctx.param("size")));
        return page;
    }

    private static boolean orderMatches(JsonObject order, String key) {
        if (str(order, "patientName").contains(key)) {
            return true;
        }
        for (JsonElement d : order.getAsJsonArray("drugs")) {
            if (str(d.getAsJsonObject(), "drugName").contains(key)) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- drug-use records

    private void registerDrugRecords(StubServer server) {
        server.registerTask("PRESCRIPTION_STATISTICS_V2", (t, b, ctx) -> {
            int drugs = 0;
            BigDecimal sum = BigDecimal.ZERO;
            JsonArray hits = drugRecords(ctx);
            for (JsonElement e : hits) {
                drugs += parseInt(str(e.getAsJsonObject(), "drugNum"), 0);
                sum = sum.add(amount(str(e.getAsJsonObject(), "orderAmount")));
            }
            JsonObject stat = new JsonObject();
            stat.addProperty("currentOrderNum", String.valueOf(hits.size()));
            stat.addProperty("currentDrugNum", String.valueOf(drugs));
            stat.addProperty("currentOrderAmount", sum.setScale(2, RoundingMode.HALF_UP).toPlainString());
            return stat;
        });
        server.registerTask("PRESCRIPTION_LIST_V2", (t, b, ctx) -> {
            JsonObject data = new JsonObject();
            data.add("orderList", page(drugRecords(ctx), ctx.param("pageNo"), ctx.param("pageSize")));
            return data;
        });
        server.registerTask("PRESCRIPTION_DELETE", (t, b, ctx) -> {
            JsonArray records = state(ctx).getAsJsonArray("drugRecords");
            for (int i = 0; i < records.size(); i++) {
                if (str(records.get(i).getAsJsonObject(), "orderId").equals(ctx.param("orderid"))) {
                    records.remove(i);
                    return null;
                }
            }
            throw new StubError(601, "记录不存在");
        });
        server.registerTask("PRESCRIPTION_DELETE_DOCTORID", (t, b, ctx) -> {
            state(ctx).add("drugRecords", new JsonArray());
            return null;
        });
    }

    /**
     * The records matching staticType ("" or "0" all, "1" last 7 days, "2" last 30 days, "3" the
     * month staticPeriodTime yyyy-MM) and keyname (part of the drug names), newest first.
     */
    private JsonArray drugRecords(Session ctx) throws StubError {
        String type = str(ctx.param("staticType"));
        String month = str(ctx.param("staticPeriodTime"));
        String key = str(ctx.param("keyname")).trim();
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, "1".equals(type) ? -7 : -30);
        String since = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(from.getTime());
        JsonArray hits = new JsonArray();
        for (JsonElement e : newestFirst(state(ctx).getAsJsonArray("drugRecords"))) {
            JsonObject r = e.getAsJsonObject();
            String time = str(r, "createTime");
            boolean inTime = ("1".equals(type) || "2".equals(type)) ? time.compareTo(since) >= 0
                    : !"3".equals(type) || time.startsWith(month);
            if (inTime && (key.isEmpty() || str(r, "drugNames").contains(key))) {
                hits.add(r);
            }
        }
        return hits;
    }

    // ---------------------------------------------------------------- service settings

    private void registerServiceSettings(StubServer server) {
        server.registerTask("GET_DEFAULT_CHAT_FEE", (t, b, ctx) -> {
            JsonObject s = state(ctx);
            JsonObject fee = s.getAsJsonObject("chatFee").deepCopy();
            fee.addProperty("isOpenAutoResponse", str(s.getAsJsonObject("autoResponse"), "isOpen"));
            fee.addProperty("isOpenNoteReminder", str(s.getAsJsonObject("noteReminder"), "isOpen"));
            return fee;
        });
        server.registerTask("SET_DEFAULT_CHAT_FEE", (t, b, ctx) -> {
            BigDecimal fee = amount(ctx.param("chatFee"));
            int free = parseInt(ctx.param("freeMsgNum"), -1);
            int limit = parseInt(ctx.param("msgCountLimit"), -1);
            if (fee.signum() < 0 || fee.compareTo(new BigDecimal("50000")) > 0 || free < 0 || limit < 0) {
                throw new StubError(601, "咨询设置有误");
            }
            JsonObject chat = state(ctx).getAsJsonObject("chatFee");
            chat.addProperty("chatFee", fee.setScale(2, RoundingMode.HALF_UP));
            chat.addProperty("freeMsgNum", free);
            chat.addProperty("msgCountLimit", limit);
            chat.addProperty("serverTime", str(ctx.param("serverTime")));
            if (ctx.param("serverExplain") != null) {
                chat.addProperty("serverExplain", ctx.param("serverExplain"));
            }
            return null;
        });
        // the doctor's default explanation (PayExplainActivity without a userId)
        server.registerTask("GET_SERVER_EXPLAIN", (t, b, ctx) -> str(state(ctx).getAsJsonObject("chatFee"), "serverExplain"));
        server.registerTask("SAVE_SERVER_EXPLAIN", (t, b, ctx) -> {
            String text = str(ctx.param("serverExplain"));
            if (text.length() > 500) {
                throw new StubError(601, "收费说明不能超过500字");
            }
            state(ctx).getAsJsonObject("chatFee").addProperty("serverExplain", text);
            return null;
        });
        server.registerTask("GET_AUTO_RESPONSE_INFO", (t, b, ctx) -> state(ctx).getAsJsonObject("autoResponse"));
        server.registerTask("SET_AUTO_RESPONSE_INFO", (t, b, ctx) -> {
            if ("1".equals(ctx.param("isOpen")) && str(ctx.param("content")).trim().isEmpty()) {
                throw new StubError(601, "请输入自动回复内容");
            }
            saveTimes(ctx, "autoResponse");
            state(ctx).getAsJsonObject("autoResponse").addProperty("content", str(ctx.param("content")));
            return null;
        });
        server.registerTask("GET_NOTE_REMINDER_INFO", (t, b, ctx) -> state(ctx).getAsJsonObject("noteReminder"));
        server.registerTask("SET_NOTE_REMINDER_INFO", (t, b, ctx) -> {
            saveTimes(ctx, "noteReminder");
            return null;
        });
        server.registerTask("GET_PRESCRIPTION_QRCODE_STATUS", (t, b, ctx) -> status(ctx, "qrCodeStatus", "qrCodeStatus"));
        server.registerTask("PRESCRIPTION_QRCODE_SETTING", (t, b, ctx) -> {
            state(ctx).addProperty("qrCodeStatus", "1".equals(ctx.param("qrCodeStatus")) ? "1" : "0");
            return status(ctx, "qrCodeStatus", "qrCodeStatus");
        });
        server.registerTask("DOCTOR_PATIENT_NEWSSTATUS", (t, b, ctx) -> status(ctx, "newsStatus", "status"));
        server.registerTask("DOCTOR_PATIENT_NEWSSTATUS_SETTING", (t, b, ctx) -> {
            state(ctx).addProperty("newsStatus", "1".equals(ctx.param("status")) ? "1" : "0");
            return status(ctx, "newsStatus", "status");
        });
    }

    private JsonObject status(Session ctx, String field, String name) throws StubError {
        JsonObject answer = new JsonObject();
        answer.addProperty(name, str(state(ctx), field));
        return answer;
    }

    /** isOpen, timeType ("0" all day, "1" the windows in times) and times [{startTime,endTime}]. */
    private void saveTimes(Session ctx, String field) throws StubError {
        JsonArray times = parseArray(ctx.param("times"));
        if ("1".equals(ctx.param("timeType"))) {
            for (JsonElement e : times) {
                String start = str(e.getAsJsonObject(), "startTime");
                String end = str(e.getAsJsonObject(), "endTime");
                if (!start.matches("\\d{2}:\\d{2}") || !end.matches("\\d{2}:\\d{2}") || start.compareTo(end) >= 0) {
                    throw new StubError(601, "开始时间需早于结束时间");
                }
            }
        }
        JsonObject s = state(ctx).getAsJsonObject(field);
        s.addProperty("isOpen", "1".equals(ctx.param("isOpen")) ? "1" : "0");
        s.addProperty("timeType", "1".equals(ctx.param("timeType")) ? "1" : "0");
        s.add("times", times);
    }

    // ---------------------------------------------------------------- tutorials and rewards

    private void registerTutorials(StubServer server) {
        server.registerTask("USER_HELP_LIST", (t, b, ctx) -> {
            JsonArray list = new JsonArray();
            JsonArray rewarded = ctx.doctorId() == null ? new JsonArray() : state(ctx).getAsJsonArray("rewarded");
            for (JsonElement e : mSeed.getAsJsonArray("helps")) {
                JsonObject h = e.getAsJsonObject().deepCopy();
                rewardState(h, h, rewarded);
                h.remove("richTextContent");
                h.remove("rewardAmount");
                list.add(h);
            }
            JsonObject answer = new JsonObject();
            answer.add("records", page(list, ctx.param("current"), ctx.param("size")));
            return answer;
        });
        server.registerTask("USER_VIDEO_DETAIL", (t, b, ctx) -> {
            JsonObject h = help(ctx.param("videoId"));
            JsonObject v = new JsonObject();
            v.addProperty("videoId", str(h, "helpId"));
            for (String k : new String[]{"title", "videoUrl", "posterUrl", "richTextContent"}) {
                v.addProperty(k, str(h, k));
            }
            rewardState(v, h, state(ctx).getAsJsonArray("rewarded"));
            return v;
        });
        server.registerTask("RICH_TEXT_CONTENT", (t, b, ctx) -> {
            JsonObject h = help(ctx.param("richTextId"));
            JsonObject r = new JsonObject();
            r.addProperty("richTextId", str(h, "helpId"));
            r.addProperty("title", str(h, "title"));
            r.addProperty("richTextContent", str(h, "richTextContent"));
            return r;
        });
        // a reward is paid once per tutorial, into the doctor's earnings
        server.registerTask("ASK_REWARD", (t, b, ctx) -> {
            String id = firstNonEmpty(ctx.param("videoId"), ctx.param("richTextId"), null);
            JsonObject h = help(id);
            JsonObject s = state(ctx);
            if (str(h, "rewardAmount").isEmpty()) {
                throw new StubError(601, "该教程没有奖励");
            }
            if (s.getAsJsonArray("rewarded").contains(h.get("helpId"))) {
                throw new StubError(601, "该教程的奖励已领取");
            }
            BigDecimal reward = amount(str(h, "rewardAmount"));
            JsonObject earning = s.getAsJsonObject("earning");
            earning.addProperty("earning", amount(str(earning, "earning")).add(reward)
                    .setScale(2, RoundingMode.HALF_UP).toPlainString());
            s.getAsJsonArray("rewarded").add(h.get("helpId"));
            s.getAsJsonArray("earningList").add(earningRecord(ctx, "学习奖励：" + str(h, "title"), reward, "+", "已到账"));
            JsonObject answer = new JsonObject();
            answer.addProperty("title", "恭喜获得学习奖励");
            answer.addProperty("count", reward.setScale(2, RoundingMode.HALF_UP).toPlainString());
            answer.addProperty("tip", "奖励已存入我的收益");
            return answer;
        });
    }

    /** As the app reads them: hasReward "1" when the tutorial pays a reward, reward "2" while it is not yet claimed, "1" after. */
    private static void rewardState(JsonObject out, JsonObject help, JsonArray rewarded) {
        out.addProperty("hasReward", str(help, "rewardAmount").isEmpty() ? "0" : "1");
        out.addProperty("reward", rewarded.contains(help.get("helpId")) ? "1" : "2");
    }

    private JsonObject help(String id) throws StubError {
        for (JsonElement e : mSeed.getAsJsonArray("helps")) {
            if (str(e.getAsJsonObject(), "helpId").equals(str(id))) {
                return e.getAsJsonObject();
            }
        }
        throw new StubError(601, "教程不存在");
    }

    // ---------------------------------------------------------------- value-added service

    private void registerValueAdd(StubServer server) {
        server.registerPath("GET", "/doctor/v2/settle/zzservice/capitalflows", (body, ctx) -> {
            JsonObject answer = new JsonObject();
            answer.add("list", page(newestFirst(state(ctx).getAsJsonArray("valueAddFlows")),
                    ctx.param("pageIndex"), ctx.param("pageSize")));
            return answer;
        });
        server.registerPath("GET", "/doctor/v2/settle/zzservice/withdraw/online/lastcardno", (body, ctx) -> {
            JsonObject answer = valueAddRule(ctx, fixedFee());
            JsonObject s = state(ctx);
            JsonArray cards = s.getAsJsonArray("cards");
            if (cards.size() > 0) {
                JsonObject card = cards.get(0).getAsJsonObject();
                for (JsonElement c : cards) {
                    if (str(c.getAsJsonObject(), "account").equals(str(s, "lastCard"))) {
                        card = c.getAsJsonObject();
                    }
                }
                for (String k : new String[]{"bankCardId", "bankName", "cardNo", "cardType"}) {
                    answer.addProperty(k, str(card, k));
                }
            }
            return answer;
        });
        server.registerPath("POST", "/doctor/v2/settle/zzservice/withdraw/online", (body, ctx) -> {
            JsonObject s = state(ctx);
            JsonObject card = card(s, ctx.param("account"));
            BigDecimal money = withdraw(ctx, s.getAsJsonObject("earning"), "zzServiceFee",
                    ctx.param("money"), ctx.param("realMoney"), fixedFee());
            s.addProperty("lastCard", str(card, "account"));
            s.getAsJsonArray("valueAddFlows").add(flow("提现到" + str(card, "bankName"), money));
            return null;
        });
        server.registerPath("GET", "/doctor/v2/settle/zzservice/withdraw/offline/status", (body, ctx) ->
                valueAddRule(ctx, offlineFee()));
        server.registerPath("POST", "/doctor/v2/settle/zzservice/withdraw/offline", (body, ctx) -> {
            JsonObject s = state(ctx);
            BigDecimal money = withdraw(ctx, s.getAsJsonObject("earning"), "zzServiceFee",
                    ctx.param("money"), ctx.param("realMoney"), offlineFee());
            BigDecimal charge = money.multiply(amount(str(offlineFee(), "serviceCharge"))).setScale(2, RoundingMode.HALF_UP);
            JsonObject apply = new JsonObject();
            apply.addProperty("id", String.valueOf(mServer.nextId()));
            apply.addProperty("appliedAmount", money.setScale(2, RoundingMode.HALF_UP).toPlainString());
            apply.addProperty("serviceCharge", charge.toPlainString());
            apply.addProperty("actualAmount", money.subtract(charge).setScale(2, RoundingMode.HALF_UP).toPlainString());
            apply.addProperty("created", now());
            apply.addProperty("status", "0");
            s.getAsJsonArray("offlineApplies").add(apply);
            s.getAsJsonArray("valueAddFlows").add(flow("线下核销", money));
            return null;
        });
        server.registerPath("GET", "/doctor/v2/settle/zzservice/withdraw/offline/list", (body, ctx) -> {
            JsonObject answer = new JsonObject();
            answer.add("list", page(newestFirst(state(ctx).getAsJsonArray("offlineApplies")),
                    ctx.param("pageNo"), ctx.param("pageSize")));
            return answer;
        });
        // the doctor confirms that the paid-out money arrived (status 1 -> 2)
        server.registerPath("PUT", "/doctor/v2/settle/zzservice/withdraw/offline/{id}", (body, ctx) -> {
            JsonObject apply = offlineApply(ctx);
            if (!"1".equals(str(apply, "status"))) {
                throw new StubError(601, "该申请尚未打款，无法确认收款");
            }
            apply.addProperty("status", "2");
            return null;
        });
        server.registerPath("DELETE", "/doctor/v2/settle/zzservice/withdraw/offline/{id}", (body, ctx) -> {
            JsonObject apply = offlineApply(ctx);
            if ("1".equals(str(apply, "status"))) {
                throw new StubError(601, "待确认收款的记录不能删除");
            }
            if ("0".equals(str(apply, "status"))) {
                // withdrawing an unprocessed application gives the money back
                JsonObject earning = state(ctx).getAsJsonObject("earning");
                earning.addProperty("zzServiceFee", amount(str(earning, "zzServiceFee"))
                        .add(amount(str(apply, "appliedAmount"))).setScale(2, RoundingMode.HALF_UP).toPlainString());
            }
            state(ctx).getAsJsonArray("offlineApplies").remove(apply);
            return null;
        });
        server.registerPath("GET", "/doctor/v2/settle/zzservice/serverpacks/manger", (body, ctx) -> {
            JsonObject s = state(ctx);
            JsonObject answer = new JsonObject();
            answer.addProperty("isAllSelect", str(s, "isAllSelect"));
            answer.add("list", page(s.getAsJsonArray("servicePacks"), ctx.param("pageNo"), ctx.param("pageSize")));
            return answer;
        });
        // publishType "2": every pack (and new ones automatically); "1": only the ids given
        server.registerPath("PUT", "/doctor/v2/settle/zzservice/serverpacks/manger/publish", (body, ctx) -> {
            JsonObject s = state(ctx);
            boolean all = "2".equals(ctx.param("publishType"));
            JsonArray ids = body != null && body.isJsonObject() && body.getAsJsonObject().has("ids")
                    && body.getAsJsonObject().get("ids").isJsonArray() ? body.getAsJsonObject().getAsJsonArray("ids") : new JsonArray();
            if (!all && ids.size() == 0) {
                throw new StubError(601, "请选择要发布的服务包");
            }
            for (JsonElement p : s.getAsJsonArray("servicePacks")) {
                JsonObject pack = p.getAsJsonObject();
                pack.addProperty("isPublish", all || ids.contains(pack.get("serverPackId")) ? "1" : "0");
            }
            s.addProperty("isAllSelect", all ? "1" : "0");
            return null;
        });
    }

    private JsonObject offlineFee() {
        JsonObject fee = new JsonObject();
        fee.addProperty("serviceFeeType", "1");
        fee.addProperty("serviceCharge", str(mSeed.getAsJsonObject("withdrawRule"), "offlineServiceCharge"));
        return fee;
    }

    private JsonObject valueAddRule(Session ctx, JsonObject fee) throws StubError {
        JsonObject answer = withdrawRule(ctx);
        answer.addProperty("serviceFeeType", str(fee, "serviceFeeType"));
        answer.addProperty("serviceCharge", str(fee, "serviceCharge"));
        JsonObject earning = state(ctx).getAsJsonObject("earning");
        answer.addProperty("withdrawMoney", amount(str(earning, "zzServiceFee"))
                .subtract(amount(str(earning, "zzServiceFeeFreeze"))).setScale(2, RoundingMode.HALF_UP).toPlainString());
        return answer;
    }

    private JsonObject flow(String title, BigDecimal money) {
        JsonObject f = new JsonObject();
        f.addProperty("id", String.valueOf(mServer.nextId()));
        f.addProperty("title", title);
        f.addProperty("subTitle", "");
        f.addProperty("amount", money.setScale(2, RoundingMode.HALF_UP).toPlainString());
        f.addProperty("inOutType", "2");
        f.addProperty("createTime", now());
        return f;
    }

    private JsonObject offlineApply(Session ctx) throws StubError {
        for (JsonElement e : state(ctx).getAsJsonArray("offlineApplies")) {
            if (str(e.getAsJsonObject(), "id").equals(ctx.pathParams.get("id"))) {
                return e.getAsJsonObject();
            }
        }
        throw new StubError(601, "记录不存在");
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject state(Session ctx) throws StubError {
        return state(ctx.requireDoctorId());
    }

    private JsonObject doctor(Session ctx) throws StubError {
        return mServer.area(NetworkArea.class).requireDoctor(ctx);
    }

    /** Entries are stored oldest first (appended); lists are shown newest first. */
    private static JsonArray newestFirst(JsonArray list) {
        JsonArray out = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) {
            out.add(list.get(i));
        }
        return out;
    }

    /** Page {@code page} (1-based) of {@code size} entries; no size means everything. */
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

    /**
     * Whether "yyyy-MM-dd ..." time lies in the app's time filter: 1 one month, 2 three months, 3
     * six months, 4 this year, 5 startTime..endTime (yyyy-MM-dd, inclusive), 6 this month; no type
     * means any time.
     */
    static boolean inRange(String time, String type, String start, String end) {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String from;
        String to = "9999";
        switch (str(type)) {
            case "1":
                c.add(Calendar.MONTH, -1);
                from = day.format(c.getTime());
                break;
            case "2":
                c.add(Calendar.MONTH, -3);
                from = day.format(c.getTime());
                break;
            case "3":
                c.add(Calendar.MONTH, -6);
                from = day.format(c.getTime());
                break;
            case "4":
                from = c.get(Calendar.YEAR) + "-01-01";
                break;
            case "5":
                from = str(start);
                to = str(end).isEmpty() ? to : str(end) + " 99";
                break;
            case "6":
                from = new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(c.getTime());
                break;
            default:
                return true;
        }
        return time.compareTo(from) >= 0 && time.compareTo(to) <= 0;
    }

    private static BigDecimal amount(String text) throws StubError {
        try {
            return new BigDecimal(str(text).trim().isEmpty() ? "0" : str(text).trim());
        } catch (NumberFormatException e) {
            throw new StubError(601, "金额格式有误");
        }
    }

    private static JsonArray parseArray(String json) throws StubError {
        try {
            JsonElement e = JsonParser.parseString(str(json).isEmpty() ? "[]" : json);
            return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        } catch (RuntimeException e) {
            throw new StubError(601, "数据格式有误");
        }
    }

    private static JsonObject parseObject(String json) throws StubError {
        try {
            JsonElement e = JsonParser.parseString(str(json).isEmpty() ? "{}" : json);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            throw new StubError(601, "数据格式有误");
        }
    }

    private static int parseInt(String text, int fallback) {
        try {
            return (int) Double.parseDouble(str(text));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String firstNonEmpty(String a, String b, String c) {
        return !str(a).isEmpty() ? a : !str(b).isEmpty() ? b : str(c);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}
