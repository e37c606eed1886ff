// Stand-in server (not app code): answers one gateway operation of the app's ApiService.
package stubserver;

import com.google.gson.JsonObject;

/**
 * Answers one ApiService operation. {@code business} is the decrypted "businessData" object
 * (all form fields, plus doctorId/doctorid/editionCode/task). The returned object becomes the
 * inner "data" of the gateway envelope {code:"0",data:{ret:200,msg,data}}; throw StubError for
 * any other ret (or for a gateway code, StubError.gateway).
 */
public interface TaskHandler {
    Object handle(String task, JsonObject business, Session ctx) throws StubError;
}
