package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.drateno.mas.UnityHost;
import com.drateno.mas.UntiyYodo1Mas;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays Unity's part: starts the server stand-in and an Activity under Robolectric (as the tests'
 * UnityHost does) and calls the UntiyYodo1Mas static
 * methods of a call file (-Dscript=FILE), one a line: the method name, then its arguments. The
 * Activity argument is added by itself. A JSON argument runs to the end of the line, a quoted one
 * is a string, an unquoted number an int. "wait MS" lets that much time pass; "close" is the player
 * tapping the close button of the house ad on screen. Between calls the
 * main looper runs; every message Unity receives is printed by the UnityPlayer stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    @Test
    public void run() throws Exception {
        String script = System.getProperty("script");
        if (script == null) throw new IllegalArgumentException("give the call file: -Dscript=example/init.txt");
        Activity activity = UnityHost.start();
        for (String line : Files.readAllLines(Paths.get(script))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            int space = line.indexOf(' ');
            String name = space < 0 ? line : line.substring(0, space);
            List<String> args = split(space < 0 ? "" : line.substring(space + 1).trim());
            if (name.equals("close")) {
                UnityHost.closeHouseAd(activity);
                UnityHost.settle();
            } else if (name.equals("wait")) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(args.get(0))));
            } else {
                int before = UnityPlayer.messages.size();
                long start = System.currentTimeMillis();
                Object result = call(activity, name, args);
                if (result != null) {
                    System.out.println("< " + result);
                } else {
                    // the server's answers come on another thread: wait a while for a message
                    UnityHost.waitFor(() -> UnityPlayer.messages.size() > before || System.currentTimeMillis() - start > 5000);
                }
            }
        }
    }

    private static List<String> split(String rest) {
        List<String> args = new ArrayList<>();
        while (!rest.isEmpty()) {
            int end;
            if (rest.startsWith("{") || rest.startsWith("[")) {
                end = rest.length();
            } else if (rest.startsWith("\"")) {
                end = rest.indexOf('"', 1) + 1;
            } else {
                end = rest.indexOf(' ') < 0 ? rest.length() : rest.indexOf(' ');
            }
            args.add(rest.substring(0, end));
            rest = rest.substring(end).trim();
        }
        return args;
    }

    private static Object call(Activity activity, String name, List<String> args) throws Exception {
        for (Method method : UntiyYodo1Mas.class.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            int offset = types.length > 0 && types[0] == Activity.class ? 1 : 0;
            if (!method.getName().equals(name) || types.length - offset != args.size()) continue;
            Object[] values = new Object[types.length];
            if (offset == 1) values[0] = activity;
            boolean fits = true;
            for (int i = 0; i < args.size() && fits; i++) {
                String arg = args.get(i);
                boolean number = arg.matches("-?\\d+");
                Class<?> type = types[i + offset];
                if (type == int.class && number) values[i + offset] = Integer.parseInt(arg);
                else if (type == boolean.class && arg.matches("true|false")) values[i + offset] = Boolean.parseBoolean(arg);
                else if (type == String.class && !number) values[i + offset] = arg.startsWith("\"") ? arg.substring(1, arg.length() - 1) : arg;
                else fits = false;
            }
            if (fits) return method.invoke(null, values);
        }
        throw new IllegalArgumentException("UntiyYodo1Mas has no " + name + " for " + args);
    }
}
