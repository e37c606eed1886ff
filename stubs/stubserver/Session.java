// Stand-in server (not app code): what one request to the stand-in server carries.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One request as the handlers see it. Header names are lower case.
 */
public class Session {

    /** A file part of a multipart request. */
    public static class FilePart {
        public final String field;
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        public FilePart(String field, String fileName, String contentType, byte[] bytes) {
            this.field = field;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public final StubServer server;
    public final String method;
    public final String path;
    public final Map<String, String> query = new HashMap<>();
    public final Map<String, String> headers = new HashMap<>();
    public final Map<String, String> pathParams = new HashMap<>();
    public final Map<String, FilePart> files = new HashMap<>();
    /** every file part in the order sent (a field may carry several) */
    public final List<FilePart> fileList = new ArrayList<>();
    /** ApiService: the task and the decrypted businessData; null for plain requests */
    public String task;
    public JsonObject business;
    /** the whole decrypted gateway request (token, imei, businessData...) */
    public JsonObject envelope;

    Session(StubServer server, String method, String path) {
        this.server = server;
        this.method = method;
        this.path = path;
    }

    /** A value from businessData, the query or the path parameters (in that order), or null. */
    public String param(String name) {
        if (business != null && business.has(name) && !business.get(name).isJsonNull()) {
            JsonElement e = business.get(name);
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        if (query.containsKey(name)) {
            return query.get(name);
        }
        return pathParams.get(name);
    }

    /** The access token the app sent (gateway "token", header "token" or query "access_token"). */
    public String token() {
        if (envelope != null && envelope.has("token") && !envelope.get("token").isJsonNull()) {
            return envelope.get("token").getAsString();
        }
        if (headers.containsKey("token")) {
            return headers.get("token");
        }
        return query.get("access_token");
    }

    /**
     * The doctor this request is made for: the doctor of the token, else the doctorId sent
     * (which is the token itself when the app sends tokens as ids). Null when neither is known.
     */
    public String doctorId() {
        String byToken = server.doctorIdForToken(token());
        if (byToken != null) {
            return byToken;
        }
        String id = param("doctorId");
        if (id == null || id.isEmpty()) {
            id = param("doctorid");
        }
        if (id == null || id.isEmpty()) {
            return null;
        }
        String mapped = server.doctorIdForToken(id);
        return mapped != null ? mapped : id;
    }

    /** doctorId(), or the "login expired" gateway answer (code 2) when nobody is logged in. */
    public String requireDoctorId() throws StubError {
        String id = doctorId();
        if (id == null) {
            throw StubError.gateway("2", "登录已失效，请重新登录");
        }
        return id;
    }
}
