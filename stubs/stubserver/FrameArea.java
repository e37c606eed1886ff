// Stand-in server (not app code): what the main frame sends on every start - the daily login
// points - and the app's reports: error messages and push-tag changes.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The daily login points go into the doctor's points of MineArea (balance and history) once a
 * day, by the rule "每日登录" of seed-mine.json. Error reports and push-tag reports are kept here.
 */
public class FrameArea implements StubArea {
    private StubServer mServer;
    private int mLoginPoints;
    private final List<JsonObject> mErrors = new ArrayList<>();
    private final List<JsonObject> mTagReports = new ArrayList<>();

    @Override
    public void register(StubServer server) {
        mServer = server;
        for (JsonElement rule : server.seed("mine").getAsJsonArray("rules")) {
            if ("每日登录".equals(rule.getAsJsonObject().get("name").getAsString())) {
                mLoginPoints = rule.getAsJsonObject().get("integralValue").getAsInt();
            }
        }
        server.registerTask("LOGIN_APP_ADD_INTEGRAL", (task, b, ctx) -> loginPoints(ctx.requireDoctorId()));
        server.registerTask("APP_ERROR_COLLECT", (task, b, ctx) -> {
            mErrors.add(report(ctx));
            return null;
        });
        server.registerTask("APP_JIGUANG_TAG", (task, b, ctx) -> {
            JsonObject report = report(ctx);
            report.addProperty("tag", param(ctx, "tag"));
            report.addProperty("phone", param(ctx, "phone"));
            mTagReports.add(report);
            return null;
        });
    }

    /** Credits the day's login points on the first start of the day; answers the points added (0 later that day). */
    private synchronized JsonObject loginPoints(String doctorId) {
        JsonObject state = mServer.area(MineArea.class).state(doctorId);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        int added = 0;
        if (!today.equals(state.has("loginPointDay") ? state.get("loginPointDay").getAsString() : "")) {
            added = mLoginPoints;
            state.addProperty("loginPointDay", today);
            JsonObject earning = state.getAsJsonObject("earning");
            for (String k : new String[]{"integral", "totalIntegral"}) {
                earning.addProperty(k, String.valueOf(Integer.parseInt(earning.get(k).getAsString()) + added));
            }
            JsonObject log = new JsonObject();
            log.addProperty("name", "每日登录");
            log.addProperty("type", "1");
            log.addProperty("integralValue", added);
            log.addProperty("createdTime", System.currentTimeMillis());
            state.getAsJsonArray("pointLog").add(log);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("integral", added);
        return answer;
    }

    private static JsonObject report(Session ctx) {
        JsonObject report = new JsonObject();
        report.addProperty("doctorId", ctx.doctorId());
        report.addProperty("source", param(ctx, "source"));
        report.addProperty("errormsg", param(ctx, "errormsg"));
        report.addProperty("time", System.currentTimeMillis());
        return report;
    }

    private static String param(Session ctx, String name) {
        String v = ctx.param(name);
        return v == null ? "" : v;
    }
}
