/*
 * Stand-in for the game's native engine (libFatApp), which is absent: Robolectric shadows of the
 * Java side's native methods. Each call prints one line and is kept in `calls`; the answers are only
 * what lets the Java side go on.
 */
package enginestandin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class Engine {
    /** Every call the engine got, as printed: "Class.method(args)". */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    static void call(String method, Object... args) {
        StringBuilder line = new StringBuilder(method).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) line.append(", ");
            Object a = args[i];
            line.append(a instanceof Object[] ? Arrays.deepToString((Object[]) a)
                    : a instanceof int[] ? Arrays.toString((int[]) a) : String.valueOf(a));
        }
        String text = line.append(')').toString();
        calls.add(text);
        System.out.println("[engine] " + text);
    }

    /** True once the engine has been called this way, e.g. "Gateway.nativeActivityCreate". */
    public static boolean called(String prefix) {
        synchronized (calls) {
            for (String c : calls) if (c.startsWith(prefix)) return true;
        }
        return false;
    }
}
