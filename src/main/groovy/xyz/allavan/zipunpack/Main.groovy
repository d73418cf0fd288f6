/*
 * Starts the service: evaluates the config script, then serves each enabled route with deploy.
 */
package xyz.allavan.zipunpack

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.util.zip.ZipInputStream

class Main {
    static void main(String[] args) {
        new GroovyShell().evaluate(new File(args[0]))
        // Used when the config script registered no server.
        ServerDSL server = ServerDSL.getServer() ?: new ServerDSL()
        HttpServer http = HttpServer.create(new InetSocketAddress(server.getHost(), server.getPort()), 0)
        PathDSL.getPaths().each { PathDSL p ->
            if (!p.isThisDisabled()) {
                // Each handler captures its own p, so it deploys only into that route's folder.
                http.createContext(p.getRoute()) { HttpExchange exchange -> deploy(server.getToken(), p, exchange) }
            }
        }
        http.start()
        println "Listening on http://${server.getHost()}:${server.getPort()}"
    }

    static void deploy(String token, PathDSL path, HttpExchange exchange) {
        // Stays the reply unless the token matches or a step throws.
        int code = 401
        String reply = 'Wrong token'
        try {
            if (token == null || token == exchange.getRequestHeaders().getFirst('Token')) {
                // Before commands run first; after commands run only if unpacking returned; any
                // exception gives 500 with its message.
                run(path.getBefore())
                reply = unpack(new ZipInputStream(exchange.getRequestBody()), path.getPath())
                run(path.getAfter())
                code = 200
            }
        } catch (Exception e) {
            code = 500
            reply = e.getMessage()
        }
        // The GString turns the count into text, e.g. 2 files give "2".
        byte[] bytes = "$reply".getBytes('UTF-8')
        exchange.sendResponseHeaders(code, bytes.length)
        exchange.getResponseBody().withStream { it.write(bytes) }
    }

    static void run(List<String> cmds) {
        // Runs each command through sh in turn, waiting for it; exit codes are ignored.
        cmds.each { new ProcessBuilder('sh', '-c', it).inheritIO().start().waitFor() }
    }

    static int unpack(ZipInputStream zip, String folder) {
        int count = 0
        for (def entry = zip.getNextEntry(); entry; entry = zip.getNextEntry()) {
            File file = new File(folder, entry.getName())
            if (entry.isDirectory()) {
                file.mkdirs()
            } else {
                file.getParentFile().mkdirs()
                // Copies only the current entry, since the zip stream ends reads at the entry
                // boundary.
                file.withOutputStream { it << zip }
                // Directories are not counted.
                count++
            }
        }
        return count
    }
}
