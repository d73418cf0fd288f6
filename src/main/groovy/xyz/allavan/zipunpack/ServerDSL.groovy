/*
 * Holds one server configuration: make runs the closure against a new instance, whose defaults are
 * localhost, port 8282 and no token, and stores it statically.
 */
package xyz.allavan.zipunpack

class ServerDSL {
    private static ServerDSL server

    private String host = "localhost"
    private int port = 8282
    private String token

    static make(@DelegatesTo(ServerDSL)Closure closure) {
        ServerDSL dsl = new ServerDSL()
        closure.delegate = dsl
        closure()
        // Each make call replaces the stored server, and getServer returns null before the first
        // call.
        server = dsl
    }

    static ServerDSL getServer() {
        return server
    }

    void host(String host) {
        this.host = host
    }
    void port(int port) {
        this.port = port
    }
    void token(String token) {
        this.token = token
    }

    String getHost() {
        return host
    }

    int getPort() {
        return port
    }

    String getToken() {
        return token
    }
}
