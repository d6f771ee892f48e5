package norterex;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Text dumps of the layout state, one line per row, for finding layout faults.
 */
public final class GraphDump {
    private GraphDump() {
    }

    /**
     * A line per holder: row, column, max column, the key and its parents, then with routes set
     * each route of the row.
     */
    public static List lines(List holders, CommitGraph graph, Function<Object, String> format, boolean withRoutes) {
        List lines = new ArrayList();
        for (Object item : holders) {
            Node node = ((NodeHolder) item).getNode();
            StringBuilder line = new StringBuilder();
            line.append(node.getRow()).append(' ').append(node.getColumn()).append(' ').append(node.getMaxColumn());
            line.append(' ').append(format.apply(node.getKey())).append(" ->");
            for (Object parent : graph.getParents(node.getKey())) {
                line.append(' ').append(format.apply(parent));
            }
            if (withRoutes) {
                for (Object route : node.getRoutes()) {
                    line.append(" | ").append(route);
                }
            }
            lines.add(line.toString());
        }
        return lines;
    }

    public static void write(List lines, PrintWriter writer, boolean numbered) {
        for (int i = 0; i < lines.size(); i++) {
            writer.println(numbered ? i + ": " + lines.get(i) : lines.get(i));
        }
    }
}
