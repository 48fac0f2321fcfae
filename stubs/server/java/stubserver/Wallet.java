// Stand-in for the app's REST server.
package stubserver;

final class Wallet {
    static void register(StubServer s) { }
    static double profitTotal(Store st, long uid) { return 0; }
    static double withdrawn(Store st, long uid) { return 0; }
}
