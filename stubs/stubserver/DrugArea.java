// Stand-in server (not app code): the drug catalogue's tasks beside HomeArea's pharmacy: the
// category entries, a drug's policies (上架), search, the optimization mall and the doctor's own
// optimization list, and the category analysis.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static stubserver.HomeArea.fill;
import static stubserver.HomeArea.opt;
import static stubserver.HomeArea.pageList;
import static stubserver.HomeArea.parse;
import static stubserver.HomeArea.require;
import static stubserver.HomeArea.str;
import static stubserver.HomeArea.toArray;

/**
 * Works on HomeArea's catalogue (drugs, common drugs, drugs on sale) and keeps what is its own:
 * the category entries of seed-drug.json.
 */
public class DrugArea implements StubArea {

    private StubServer mServer;
    private final List<JsonObject> mCategoriesV4 = new ArrayList<>();
    /** The optimization mall (优选商城): catalogue drugs with the doctor's fee (fen) and labels. */
    private final List<JsonObject> mMall = new ArrayList<>();
    /** Categories of the category analysis. */
    private final List<JsonObject> mAnalyzeCategories = new ArrayList<>();
    /** Per doctor: the drugs taken into "my optimization" (opr 4/7), newest first. */
    private final Map<String, List<String>> mFollowed = new HashMap<>();
    /** Per doctor: the order of the top categories (UPDATE_CATEGORY_SORT). */
    private final Map<String, List<String>> mCategoryOrder = new HashMap<>();
    /** Per doctor: the names the doctor gave to zones (MY_OPTIMIZATION_EDIT), by zone id. */
    private final Map<String, Map<String, String>> mZoneNames = new HashMap<>();

    @Override
    public void register(StubServer server) {
        mServer = server;
        JsonObject seed = server.seed("drug");
        fill(mCategoriesV4, seed, "categoriesV4");
        fill(mMall, seed, "mall");
        fill(mAnalyzeCategories, seed, "analyzeCategories");

        // the category entries shown above the catalogue's categories; "type" says for which
        // screen (5: picking drugs for a common prescription)
        server.registerTask("DRUG_CATEGORY_V4", (task, b, ctx) -> {
            ctx.requireDoctorId();
            String scene = require(ctx, "type");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : mCategoriesV4) {
                if (scene.equals(str(c, "scene"))) {
                    JsonObject entry = c.deepCopy();
                    entry.remove("scene");
                    list.add(entry);
                }
            }
            list.sort((x, y) -> Integer.compare(parse(str(x, "selfSort"), 0), parse(str(y, "selfSort"), 0)));
            return toArray(list);
        });

        // a drug's policies: the academic one asked for (policyType "0"), else every policy of the drug
        server.registerTask("GET_DRUG_POLICYLIST", (task, b, ctx) -> {
            ctx.requireDoctorId();
            JsonObject d = drug(require(ctx, "drugId"));
            String policyId = opt(ctx, "policyId");
            JsonArray list = new JsonArray();
            for (JsonObject policy : policies(d)) {
                if (!"0".equals(ctx.param("policyType")) || "-1".equals(policyId) || policyId.equals(str(policy, "policyId"))) {
                    list.add(policy);
                }
            }
            return list;
        });

        // search: method "0" answers the type-ahead names, else one page of matching drugs
        server.registerTask("DRUG_SEARCH_V3", (task, b, ctx) -> {
            String doctorId = ctx.requireDoctorId();
            String key = opt(ctx, "keyname").trim();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject d : home().drugs()) {
                boolean inZone = !"1".equals(ctx.param("zoneType")) || mallEntry(str(d, "drugstock_id")) != null;
                if (inZone && matches(key, str(d, "product_name"), str(d, "common_name"), str(d, "companyName"))) {
                    JsonObject row = home().drugRow(d, doctorId);
                    // the catalogue's drugs are western medicines (1) unless one says otherwise
                    if (!row.has("drugSpecies")) {
                        row.addProperty("drugSpecies", "1");
                    }
                    list.add(row);
                }
            }
            if ("0".equals(ctx.param("method"))) {
                return hints(list, "product_name");
            }
            list = bySold(list, "soldstatus", opt(ctx, "sold_method"));
            sort(list, opt(ctx, "sort_method"), "drug_price", "stock_num");
            return pageList(list, ctx, "pageNo");
        });
        // the order of the top categories, as the doctor dragged them
        server.registerTask("UPDATE_CATEGORY_SORT", (task, b, ctx) -> {
            List<String> ids = new ArrayList<>(java.util.Arrays.asList(require(ctx, "categoryIds").split(",")));
            synchronized (this) {
                mCategoryOrder.put(ctx.requireDoctorId(), ids);
            }
            return null;
        });

        // the optimization mall: a page (keyName with method "1"), or the type-ahead names
        server.registerTask("LIANGYI_OPTIMIZATION_LIST", (task, b, ctx) -> {
            List<JsonObject> list = mall(ctx);
            sort(list, opt(ctx, "sort_method"), "drugPrice", "stockNum");
            return pageList(list, ctx, "pageNo");
        });
        server.registerTask("LIANGYI_OPTIMIZATION_SEARCH", (task, b, ctx) -> hints(mall(ctx), "productName"));

        // my optimization: the drugs taken in (opr 4/7), and the zones whose drugs the doctor sells
        server.registerTask("GET_MY_OPTIMIZATION", (task, b, ctx) -> {
            String doctorId = ctx.requireDoctorId();
            List<JsonObject> list = new ArrayList<>();
            for (String id : followed(doctorId)) {
                list.add(home().drugRow(drug(id), doctorId));
            }
            list = bySold(list, "soldstatus", opt(ctx, "sold_method"));
            sort(list, opt(ctx, "sort_method"), "drug_price", "stock_num");
            return pageList(list, ctx, "pageNo");
        });
        server.registerTask("MY_OPTIMIZATION_CATEGORY", (task, b, ctx) -> {
            String doctorId = ctx.requireDoctorId();
            JsonArray list = new JsonArray();
            for (JsonObject zone : home().zones()) {
                if (!zoneDrugsOnSale(doctorId, str(zone, "zoneId")).isEmpty()) {
                    list.add(zoneBean(doctorId, zone));
                }
            }
            return list;
        });
        server.registerTask("MY_OPTIMIZATION_EDIT", (task, b, ctx) -> {
            String doctorId = ctx.requireDoctorId();
            String zoneId = zone(require(ctx, "zoneId"));
            String name = require(ctx, "zoneIcon");
            synchronized (this) {
                mZoneNames.computeIfAbsent(doctorId, k -> new HashMap<>()).put(zoneId, name);
            }
            return null;
        });
        // takes every drug of the zone off sale
        server.registerTask("OFF_PREFECTURE_DRUG", (task, b, ctx) -> {
            String doctorId = ctx.requireDoctorId();
            List<JsonObject> onSale = zoneDrugsOnSale(doctorId, zone(require(ctx, "prefectureId")));
            if (onSale.isEmpty()) {
                throw new StubError(601, "该专区没有在售药品");
            }
            home().shelf(doctorId).removeAll(onSale);
            return null;
        });

        // category analysis: the categories to choose from, and the drugs of the chosen ones ("0",
        // the screen's default entry, stands for every category)
        server.registerTask("ANALYZE_CHECK_LIST", (task, b, ctx) -> {
            ctx.requireDoctorId();
            return toArray(mAnalyzeCategories);
        });
        server.registerTask("ANALYZE_DEFAULT_LIST", (task, b, ctx) -> {
            String doctorId = ctx.requireDoctorId();
            List<String> checked = new ArrayList<>();
            for (String id : opt(ctx, "checkId").split(",")) {
                if (!id.trim().isEmpty()) {
                    checked.add(id.trim());
                }
            }
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject d : home().drugs()) {
                if (checked.isEmpty() || checked.contains("0") || checked.contains(str(d, "categoryId"))) {
                    list.add(analyzeBean(d, doctorId));
                }
            }
            return pageList(list, ctx, "pageNo");
        });
    }

    private HomeArea home() {
        return mServer.area(HomeArea.class);
    }

    private JsonObject drug(String id) throws StubError {
        for (JsonObject d : home().drugs()) {
            if (id.equals(str(d, "drugstock_id"))) {
                return d;
            }
        }
        throw new StubError(601, "药品不存在");
    }

    /** The drug's policies as DrugPolicyBean; the app shows and passes on price as the yuan price of its drug lists. */
    private static List<JsonObject> policies(JsonObject d) {
        List<JsonObject> list = new ArrayList<>();
        JsonObject policy = new JsonObject();
        policy.addProperty("drugId", str(d, "drugstock_id"));
        policy.addProperty("policyId", str(d, "policyId"));
        policy.addProperty("price", str(d, "drug_price"));
        policy.addProperty("drugStarCount", str(d, "drugStarCount"));
        policy.addProperty("hotLevel", str(d, "drugStarCount"));
        policy.addProperty("stockNum", str(d, "stock_num"));
        list.add(policy);
        return list;
    }


    /** DRUG_MANAGE opr "4" (加入优选) and "7" (and into the common drugs): the drug is taken in (HomeArea.manageDrug puts it on sale). */
    Object follow(Session ctx, String opr) throws StubError {
        String doctorId = ctx.requireDoctorId();
        JsonObject d = drug(require(ctx, "drugStockId"));
        String id = str(d, "drugstock_id");
        List<String> followed = followed(doctorId);
        if (followed.contains(id) && !"7".equals(opr)) {
            throw new StubError(601, "已加入优选");
        }
        if (!followed.contains(id)) {
            followed.add(0, id);
        }
        List<String> common = home().commonDrugs(doctorId);
        if ("7".equals(opr) && !common.contains(id)) {
            common.add(0, id);
        }
        return null;
    }

    /** The top categories in the doctor's order (those the doctor never sorted keep theirs, after). */
    List<JsonObject> inDoctorOrder(String doctorId, List<JsonObject> categories) {
        List<String> order;
        synchronized (this) {
            order = mCategoryOrder.get(doctorId);
        }
        List<JsonObject> sorted = new ArrayList<>(categories);
        if (order != null) {
            sorted.sort(Comparator.comparingInt(c -> {
                int at = order.indexOf(str(c, "category_id"));
                return at < 0 ? Integer.MAX_VALUE : at;
            }));
        }
        return sorted;
    }

    /** The drugs followed by this doctor (read by tests). */
    public synchronized List<String> followed(String doctorId) {
        return mFollowed.computeIfAbsent(doctorId, k -> new ArrayList<>());
    }

    private JsonObject mallEntry(String drugId) {
        for (JsonObject m : mMall) {
            if (drugId.equals(str(m, "drugId"))) {
                return m;
            }
        }
        return null;
    }

    /**
     * The mall as LySelectBean (drugPrice in yuan as the app shows it, doctorFee in fen), filtered
     * by keyName, category and attentionStatus ("1" taken in).
     */
    private List<JsonObject> mall(Session ctx) throws StubError {
        String doctorId = ctx.requireDoctorId();
        String key = opt(ctx, "keyName").trim();
        String category = opt(ctx, "drugCategoryId");
        String attention = opt(ctx, "attentionStatus");
        List<String> followed = followed(doctorId);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : mMall) {
            JsonObject d = drug(str(m, "drugId"));
            String id = str(d, "drugstock_id");
            JsonObject row = new JsonObject();
            row.addProperty("drugStockId", id);
            row.addProperty("policyId", str(d, "policyId"));
            row.addProperty("productName", str(d, "product_name"));
            row.addProperty("commonName", str(d, "common_name"));
            row.addProperty("companyName", str(d, "companyName"));
            row.addProperty("specification", str(d, "specification"));
            row.addProperty("useage", str(d, "useage"));
            row.addProperty("has_useage", str(d, "has_useage"));
            row.addProperty("hasUseage", str(d, "has_useage"));
            row.addProperty("drugUrl", str(d, "drug_url"));
            row.addProperty("drugPrice", str(d, "drug_price"));
            row.addProperty("doctorFee", str(m, "doctorFee"));
            row.addProperty("drugStarCount", str(d, "drugStarCount"));
            row.addProperty("hotLevel", str(d, "drugStarCount"));
            row.addProperty("stockNum", str(d, "stock_num"));
            row.addProperty("soldStatus", parse(str(d, "stock_num"), 0) > 0 ? "1" : "0");
            row.addProperty("leastPurchaseNum", "1");
            row.addProperty("attentionStatus", followed.contains(id) ? "1" : "0");
            row.addProperty("advertisizeFlag", str(m, "advertisizeFlag"));
            row.add("labels", m.has("labels") ? m.get("labels") : new JsonArray());
            boolean inCategory = category.isEmpty() || "-1".equals(category) || category.equals(str(d, "categoryId"))
                    || category.equals(parentOf(str(d, "categoryId")));
            boolean attended = attention.isEmpty() || "-1".equals(attention) || ("1".equals(attention) == followed.contains(id));
            if (inCategory && attended && matches(key, str(d, "product_name"), str(d, "common_name"), str(d, "companyName"))) {
                list.add(row);
            }
        }
        return list;
    }

    private String parentOf(String categoryId) {
        for (JsonObject c : home().drugCategories()) {
            if (categoryId.equals(str(c, "category_id"))) {
                return str(c, "parentId");
            }
        }
        return "";
    }

    /** A zone by its id or its code, as its id. */
    private String zone(String idOrCode) throws StubError {
        for (JsonObject z : home().zones()) {
            if (idOrCode.equals(str(z, "zoneId")) || idOrCode.equals(str(z, "zoneCode"))) {
                return str(z, "zoneId");
            }
        }
        throw new StubError(601, "专区不存在");
    }

    private List<JsonObject> zoneDrugsOnSale(String doctorId, String zoneId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : home().shelf(doctorId)) {
            for (JsonObject zd : home().zoneDrugs()) {
                if (zoneId.equals(str(zd, "zoneId")) && str(zd, "drugStockId").equals(str(s, "drugId")) && !list.contains(s)) {
                    list.add(s);
                }
            }
        }
        return list;
    }

    /** A zone as NewSpecialsBean; zoneIcon carries the doctor's own name for it, if any. */
    private synchronized JsonObject zoneBean(String doctorId, JsonObject zone) {
        JsonObject bean = new JsonObject();
        bean.addProperty("zoneId", str(zone, "zoneId"));
        bean.addProperty("zoneName", str(zone, "zoneName"));
        bean.addProperty("zoneType", str(zone, "zoneType"));
        String name = mZoneNames.getOrDefault(doctorId, new HashMap<>()).get(str(zone, "zoneId"));
        bean.addProperty("zoneIcon", name != null ? name : str(zone, "zoneIcon"));
        return bean;
    }

    private JsonObject analyzeBean(JsonObject d, String doctorId) {
        JsonObject row = home().drugRow(d, doctorId);
        JsonObject bean = new JsonObject();
        bean.addProperty("drugStockId", str(d, "drugstock_id"));
        bean.addProperty("policyId", str(d, "policyId"));
        bean.addProperty("productName", str(d, "product_name"));
        bean.addProperty("commonName", str(d, "common_name"));
        bean.addProperty("companyName", str(d, "companyName"));
        bean.addProperty("supplier", str(d, "companyName"));
        bean.addProperty("specification", str(d, "specification"));
        bean.addProperty("drugPrice", str(d, "drug_price"));
        bean.addProperty("drugUrl", str(d, "drug_url"));
        bean.addProperty("hasUseage", str(d, "has_useage"));
        bean.addProperty("stockNum", parse(str(d, "stock_num"), 0));
        bean.addProperty("drugStarCount", str(d, "drugStarCount"));
        bean.addProperty("hotLevel", str(d, "drugStarCount"));
        bean.addProperty("soldStatus", str(row, "soldstatus"));
        bean.addProperty("commonStatus", str(row, "common_status"));
        bean.addProperty("attentionStatus", followed(doctorId).contains(str(d, "drugstock_id")) ? "1" : "0");
        return bean;
    }

    /** The type-ahead answer (SearchTextBean): the matching names, comma-joined. */
    private static JsonObject hints(List<JsonObject> list, String nameKey) {
        StringBuilder names = new StringBuilder();
        for (JsonObject d : list) {
            if (names.indexOf(str(d, nameKey)) < 0) {
                names.append(names.length() > 0 ? "," : "").append(str(d, nameKey));
            }
        }
        JsonObject hint = new JsonObject();
        hint.addProperty("titleSearchDrug", names.toString());
        return hint;
    }

    private static boolean matches(String key, String... texts) {
        for (String t : texts) {
            if (t.contains(key)) {
                return true;
            }
        }
        return false;
    }

    /** sold_method: "1" the drugs off sale, "2" those on sale, else all. */
    private static List<JsonObject> bySold(List<JsonObject> list, String key, String soldMethod) {
        if (!"1".equals(soldMethod) && !"2".equals(soldMethod)) {
            return list;
        }
        List<JsonObject> kept = new ArrayList<>();
        for (JsonObject d : list) {
            if ("1".equals(str(d, key)) == "2".equals(soldMethod)) {
                kept.add(d);
            }
        }
        return kept;
    }

    /** sort_method: 2/3 stock up/down (the catalogue keeps no sales), 4/5 price up/down, else as stored. */
    private static void sort(List<JsonObject> list, String sortMethod, String priceKey, String stockKey) {
        String key = "4".equals(sortMethod) || "5".equals(sortMethod) ? priceKey
                : "2".equals(sortMethod) || "3".equals(sortMethod) ? stockKey : null;
        if (key != null) {
            Comparator<JsonObject> by = Comparator.comparingDouble(d -> Double.parseDouble("0" + str(d, key)));
            list.sort("3".equals(sortMethod) || "5".equals(sortMethod) ? by.reversed() : by);
        }
    }
}
