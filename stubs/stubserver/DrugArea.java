// Stand-in server (not app code): the drug catalogue's tasks beside HomeArea's pharmacy: the
// category entries, a drug's policies (上架), search, the optimization mall and the doctor's own
// optimization list, and the category analysis.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Works on HomeArea's catalogue (drugs, common drugs, drugs on sale) and keeps what is its own:
 * the category entries of seed-drug.json.
 */
public class DrugArea implements StubArea {

    private StubServer mServer;
    private final List<JsonObject> mCategoriesV4 = new ArrayList<>();

    @Override
    public void register(StubServer server) {
        mServer = server;
        JsonObject seed = server.seed("drug");
        fill(mCategoriesV4, seed, "categoriesV4");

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

    /** The drug's policies as DrugPolicyBean: price in fen. */
    private static List<JsonObject> policies(JsonObject d) {
        List<JsonObject> list = new ArrayList<>();
        JsonObject policy = new JsonObject();
        policy.addProperty("drugId", str(d, "drugstock_id"));
        policy.addProperty("policyId", str(d, "policyId"));
        policy.addProperty("price", String.valueOf(Math.round(Double.parseDouble(str(d, "drug_price")) * 100)));
        policy.addProperty("drugStarCount", str(d, "drugStarCount"));
        policy.addProperty("hotLevel", str(d, "drugStarCount"));
        policy.addProperty("stockNum", str(d, "stock_num"));
        list.add(policy);
        return list;
    }

    // ---------------------------------------------------------------- helpers

    private static void fill(List<JsonObject> list, JsonObject seed, String key) {
        if (seed.has(key)) {
            for (JsonElement e : seed.getAsJsonArray(key)) {
                list.add(e.getAsJsonObject());
            }
        }
    }

    private static JsonArray toArray(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject o : list) {
            array.add(o);
        }
        return array;
    }

    private static int parse(String s, int def) {
        try {
            return s == null ? def : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String require(Session ctx, String name) throws StubError {
        String v = ctx.param(name);
        if (v == null || v.isEmpty()) {
            throw new StubError(601, "缺少参数" + name);
        }
        return v;
    }

    private static String opt(Session ctx, String name) {
        String v = ctx.param(name);
        return v == null ? "" : v;
    }
}
