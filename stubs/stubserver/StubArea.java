// Stand-in server (not app code): one area of the stand-in server registers its handlers here.
package stubserver;

/**
 * One area of the stand-in server. StubServer finds every class in package stubserver whose
 * simple name ends with "Area" and that implements this interface (public no-arg constructor),
 * creates one instance per server and calls register(). Keep the area's state in its fields;
 * seed it from server.seed("&lt;area&gt;") (stubs/stubserver/seed-&lt;area&gt;.json).
 */
public interface StubArea {
    void register(StubServer server);
}
