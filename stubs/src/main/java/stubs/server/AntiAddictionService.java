package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the anti-addiction service (the real one checks players against an identity
 * register). Players are kept in memory by app_id and open_id. Each call is POST /anti/{call} with
 * a JSON body; every answer gives the player's open_id and whether they are certified:
 * - verifyCertificationInfo (real_name, id_number): a name and an 18-character id number (17
 *   digits, then a digit or X) whose characters 7-14 are a past birth date certify the player;
 *   the answer gives their age. Anything else is refused with 400.
 * - online: a session starts. offline: it ends (409 when none was started); the answer gives the
 *   seconds played over all sessions.
 * - verifyPurchase: "allowed" is true for certified players of 18 or more.
 * - reportProductReceipt (receipt): kept with the player (404 for an unknown player); the answer
 *   counts their receipts.
 */
class AntiAddictionService {
    private static class Player {
        int age = -1;
        long onlineSince = -1;
        long playedMillis;
        final List<String> receipts = new ArrayList<>();
    }

    private final StubServer server;
    private final Map<String, Player> players = new HashMap<>();

    AntiAddictionService(StubServer server) {
        this.server = server;
    }

    synchronized void handle(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestURI().getPath().substring("/anti/".length());
        JSONObject out = new JSONObject();
        int code = 200;
        try {
            JSONObject in = new JSONObject(server.read(exchange));
            String key = in.optString("app_id") + "/" + in.optString("open_id");
            Player player = players.get(key);
            long now = System.currentTimeMillis();
            switch (call) {
                case "verifyCertificationInfo":
                    int age = age(in.optString("id_number"));
                    if (in.optString("real_name").trim().isEmpty() || age < 0) {
                        code = 400;
                        out.put("error", "real name or id number is not valid");
                        break;
                    }
                    if (player == null) players.put(key, player = new Player());
                    player.age = age;
                    out.put("age", age);
                    break;
                case "online":
                    if (player == null) players.put(key, player = new Player());
                    player.onlineSince = now;
                    break;
                case "offline":
                    if (player == null || player.onlineSince < 0) {
                        code = 409;
                        out.put("error", "player is not online");
                        break;
                    }
                    player.playedMillis += now - player.onlineSince;
                    player.onlineSince = -1;
                    out.put("played_seconds", player.playedMillis / 1000);
                    break;
                case "verifyPurchase":
                    out.put("allowed", player != null && player.age >= 18);
                    out.put("transaction_id", in.optString("transaction_id"));
                    break;
                case "reportProductReceipt":
                    if (player == null) {
                        code = 404;
                        out.put("error", "unknown player");
                        break;
                    }
                    player.receipts.add(in.getString("receipt"));
                    out.put("receipts", player.receipts.size());
                    break;
                default:
                    code = 404;
                    out.put("error", "unknown call");
            }
            out.put("open_id", in.optString("open_id"));
            out.put("certified", player != null && player.age >= 0);
        } catch (JSONException e) {
            code = 400;
            out = new JSONObject(Map.of("error", "malformed request"));
        }
        StubServer.reply(exchange, code, out.toString());
    }

    /** The age that an id number's birth date gives today, or -1 when it is no id number. */
    private static int age(String idNumber) {
        if (!idNumber.matches("\\d{17}[\\dX]")) return -1;
        try {
            LocalDate birth = LocalDate.parse(idNumber.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birth.isAfter(LocalDate.now()) ? -1 : Period.between(birth, LocalDate.now()).getYears();
        } catch (DateTimeParseException e) {
            return -1;
        }
    }
}
