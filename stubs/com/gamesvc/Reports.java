/*
 * Stand-in for the analytics (dlog) report server, not project code.
 * Paths: CalbeDexV2API.PATH_FLOW "dlog/v2/report" and CalbeDexV2API.PATH_TRACK "dlog/track/event".
 * A report is a form POST with an "event" parameter; it is kept in GameServer's request log and
 * answered {"err_code":0,"err_msg":"","result":"ok"}. A report without "event", or not a POST, gets err_code 1.
 */
package com.gamesvc;

final class Reports {

    private Reports() {
    }

    static void install(GameServer server) {
        GameServer.Route route = Reports::answer;
        server.route("dlog/v2/report", route);
        server.route("dlog/track/event", route);
    }

    private static GameServer.Reply answer(GameServer.Request request) {
        String event = request.param("event");
        boolean ok = "POST".equals(request.method) && event != null && !event.isEmpty();
        return new GameServer.Reply(200, ok
                ? "{\"err_code\":0,\"err_msg\":\"\",\"result\":\"ok\"}"
                : "{\"err_code\":1,\"err_msg\":\"a report is a POST with an event\",\"result\":\"\"}");
    }
}
