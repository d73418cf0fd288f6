/*
 * Builds path configurations from closures: make runs the closure against a fresh instance, whose
 * calls set the route, path, before and after command lists and the disabled flag, then appends it
 * to one static list that getPaths returns.
 */
package xyz.allavan.zipunpack

/**
 * DSL класс для одной конфигурации пути
 */
class PathDSL {
    /**
     * Shared by every make call and never cleared here, so each call adds one entry, duplicates
     * included.
     */
    private static final ArrayList<PathDSL> paths = new ArrayList<>()
    private String route
    private String path
    private List<String> arrbefore = new ArrayList<>()
    private List<String> arrafter = new ArrayList<>()
    private boolean disabled = false

    static make(@DelegatesTo(PathDSL)Closure closure) {
        PathDSL dsl = new PathDSL()
        closure.delegate = dsl
        closure()
        paths.add(dsl)
    }

    void route(String route) {
        // A leading slash is added when missing, so "api" becomes "/api" while "/api" stays the
        // same.
        this.route = (route.startsWith('/'))?route:('/' + route)
    }
    void path(String path) {
        this.path = path
    }
    void disable(boolean disable) {
        this.disabled = disable
    }

    String getRoute() {
        return route
    }

    String getPath() {
        return path
    }

    void before(List<String> cmds) {
        // Replaces the list rather than appending to it, so the last call wins.
        this.arrbefore = cmds
    }
    void after(List<String> cmds) {
        this.arrafter = cmds
    }

    List<String> getBefore() {
        return arrbefore
    }

    List<String> getAfter() {
        return arrafter
    }

    public boolean isThisDisabled() {
        return disabled
    }

    static ArrayList<PathDSL> getPaths() {
        return paths
    }
}
