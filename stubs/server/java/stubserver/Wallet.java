// Stand-in for the app's REST server.
package stubserver;
import com.google.gson.*;
final class Wallet {
    static void register(StubServer s) { }
    static double profitTotal(Store st, long uid) { return 0; }
    static double withdrawn(Store st, long uid) { return 0; }
    static void profit(Store st, JsonObject buyer, double amount, String course, String memo) { }
    static void coinLog(Store st, JsonObject u, long coins, String detail) { }
}
