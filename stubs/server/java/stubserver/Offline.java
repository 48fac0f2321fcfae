// Stand-in for the app's REST server.
package stubserver;

final class Offline {
    static void register(StubServer s) { }
}
