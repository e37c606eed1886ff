// Stand-in server (not app code): answers one NewApiService path (plain {ret,msg,data} JSON).
package stubserver;

import com.google.gson.JsonElement;

/**
 * Answers a plain-JSON request by method and path. {@code body} is the parsed request body
 * (JSON body, or form/multipart fields as an object; null when there is none); query
 * parameters and path parameters ("{id}" in the registered pattern) are in ctx.
 * The returned object becomes "data" of {ret:200,msg:"成功",data}; throw StubError for another ret.
 */
public interface PathHandler {
    Object handle(JsonElement body, Session ctx) throws StubError;
}
