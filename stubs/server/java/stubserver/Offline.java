// Stand-in for the app's REST server.
package stubserver;
import com.google.gson.*;
final class Offline {
    static void register(StubServer s) { }
    static void paid(Store st, JsonObject ord) { }
}
