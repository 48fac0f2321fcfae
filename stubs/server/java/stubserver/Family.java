// Stand-in for the app's REST server.
package stubserver;

final class Family {
    static void register(StubServer s) { }
}
