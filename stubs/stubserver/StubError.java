// Stand-in server (not app code): an error answer of the stand-in server.
package stubserver;

/**
 * An error answer. For ApiService: gateway code "0" with inner {ret, msg} (or, when
 * gatewayCode is set, that gateway code with the message). For NewApiService: {ret, msg, data}.
 */
public class StubError extends Exception {
    public final int ret;
    public final String gatewayCode;
    public final Object data;

    public StubError(int ret, String msg) {
        this(ret, msg, null, null);
    }

    public StubError(int ret, String msg, Object data) {
        this(ret, msg, null, data);
    }

    private StubError(int ret, String msg, String gatewayCode, Object data) {
        super(msg);
        this.ret = ret;
        this.gatewayCode = gatewayCode;
        this.data = data;
    }

    /** A gateway-level error: {code: code, message: msg} */
    public static StubError gateway(String code, String msg) {
        return new StubError(0, msg, code, null);
    }
}
