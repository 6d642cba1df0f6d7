/*
 * Part of the backend stand-in (see BackendServer): endpoints of shared/API.md.
 */
package stub.backend;

final class AccountEndpoints {

    private AccountEndpoints() {
    }

    static void register(BackendServer server) {
    }
}
