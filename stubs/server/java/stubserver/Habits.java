// Stand-in for the app's REST server.
package stubserver;

final class Habits {
    static void register(StubServer s) { }
}
