package norterex;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Log: a row per commit reachable from HEAD, newest first, with the graph, message, author and
 * date.
 */
public final class LogView {
    static final int COLUMN_WIDTH = 14;
    private static final int[][] PALETTE = {{0, 114, 189}, {217, 83, 25}, {119, 172, 48}, {126, 47, 142}, {237, 177, 32}, {77, 190, 238}, {162, 20, 47}};

    private final Composite composite;
    private final Table table;
    private CommitGraph graph;
    private List<String[]> commits = new ArrayList<>();

    public LogView(@NotNull Composite parent) {
        composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new FillLayout());
        table = new Table(composite, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
        table.setHeaderVisible(true);
        for (String name : new String[] {"Graph", "Message", "Author", "Date"}) {
            TableColumn column = new TableColumn(table, SWT.LEFT);
            column.setText(name);
            column.setWidth(name.equals("Message") ? 400 : 150);
        }
        table.addListener(SWT.PaintItem, this::paintGraph);
    }

    @NotNull
    public Table getTable() {
        return table;
    }

    @Nullable
    public CommitGraph getGraph() {
        return graph;
    }

    /**
     * Shows the log of the repository, or an empty log for null or a repository without commits.
     */
    public void show(@Nullable Path repository) {
        table.removeAll();
        graph = null;
        commits = new ArrayList<>();
        if (repository != null) {
            try {
                commits = readCommits(repository);
            }
            catch (IOException ex) {
                LoggerFactory.get("norterex.log").info(ex.getMessage());
            }
        }
        graph = layout(commits);
        int maxColumn = 0;
        for (int i = 0; i < commits.size(); i++) {
            String[] commit = commits.get(i);
            TableItem item = new TableItem(table, SWT.NONE);
            item.setText(new String[] {"", commit[4], commit[2], commit[3]});
            maxColumn = Math.max(maxColumn, ((NodeHolder) graph.getHolders().get(i)).getNode().getMaxColumn());
        }
        table.getColumn(0).setWidth((maxColumn + 2) * COLUMN_WIDTH);
    }

    /**
     * Reads the commits reachable from HEAD, newest first and every commit before its parents:
     * id, parent ids, author, date, message.
     */
    @NotNull
    public static List<String[]> readCommits(@NotNull Path repository) throws IOException {
        List<String[]> commits = new ArrayList<>();
        for (String line : Git.run(repository, "log", "--date-order", "--date=format:%Y-%m-%d %H:%M", "--format=%H%x1f%P%x1f%an%x1f%ad%x1f%s", "HEAD", "--")) {
            commits.add(line.split("\u001f", -1));
        }
        return commits;
    }

    /**
     * Builds the graph of the commits and lays it out: with the setting log.graph.rowLayout by
     * CommitRowLayout, else by GraphLayouter; then every route gets its lane value.
     */
    @NotNull
    public static CommitGraph layout(@NotNull List<String[]> commits) {
        CommitGraph graph = new CommitGraph();
        for (String[] commit : commits) {
            graph.add(commit[0], commit[1].isEmpty() ? List.of() : Arrays.asList(commit[1].split(" ")));
        }
        List holders = graph.getHolders();
        if (!holders.isEmpty()) {
            if (Preferences.getBoolean("log.graph.rowLayout", false)) {
                new CommitRowLayout(graph, new LaneColumnIndexer(graph)).layout(holders);
            }
            else {
                new GraphLayouter(graph, new LayoutConfig(), new NodeInfoSource()).layout(new LayoutState(holders));
            }
            new LaneAssigner(graph).assignColumns(holders);
        }
        return graph;
    }

    private void paintGraph(Event event) {
        if (event.index != 0 || graph == null) {
            return;
        }
        int row = table.indexOf((TableItem) event.item);
        Node node = ((NodeHolder) graph.getHolders().get(row)).getNode();
        GraphPainter painter = new GraphPainter(event.gc, event.x, event.y, event.height, row);
        event.gc.setAntialias(SWT.ON);
        event.gc.setLineWidth(2);
        for (Route route : (Iterable<Route>) node.getRoutes()) {
            painter.setColor(route.getValueSlot().getEffectiveValue());
            route.render(node, node, painter, painter);
            painter.finish();
            SegmentType arrow = route.getArrowAt(node);
            if (arrow == SegmentType.ARROW_DOWN || arrow == SegmentType.ARROW_UP) {
                int column = route.findYAt(node, Anchor.START);
                painter.drawArrow(column >= 0 ? column : Route.lastEndOr(route, route.getFrom().getColumn()), arrow == SegmentType.ARROW_DOWN);
            }
        }
        painter.setColor(null);
        Point center = painter.transform(row, node.getColumn(), Anchor.START);
        event.gc.setBackground(event.gc.getForeground());
        event.gc.fillOval(center.x - 4, center.y - 4, 9, 9);
        painter.dispose();
    }

    /**
     * Draws the routes of one row into its cell: rows and columns become pixels around the cell's
     * row, every anchor at the middle of its row.
     */
    private static final class GraphPainter implements PathVisitor, Transform {
        private final GC gc;
        private final int x;
        private final int y;
        private final int height;
        private final int row;
        private org.eclipse.swt.graphics.Path path;
        private boolean empty;
        private Color color;

        GraphPainter(GC gc, int x, int y, int height, int row) {
            this.gc = gc;
            this.x = x;
            this.y = y;
            this.height = height;
            this.row = row;
        }

        void setColor(@Nullable Object lane) {
            dispose();
            if (lane instanceof Integer) {
                int[] rgb = PALETTE[((Integer) lane).intValue() % PALETTE.length];
                color = new Color(rgb[0], rgb[1], rgb[2]);
                gc.setForeground(color);
            }
            else {
                gc.setForeground(gc.getDevice().getSystemColor(SWT.COLOR_DARK_GRAY));
            }
        }

        @Override
        public Point transform(int row, int column, Anchor anchor) {
            return new Point(x + column * COLUMN_WIDTH + COLUMN_WIDTH / 2, y + (row - this.row) * height + height / 2);
        }

        @Override
        public void drawRoute(Route route, List fromWithConstraints) {
            finish();
            path = new org.eclipse.swt.graphics.Path(gc.getDevice());
            empty = true;
        }

        @Override
        public void visitSegment(@NotNull Segment segment, @NotNull Transform transform) {
            Point p = transform.transform(segment.getRow(), segment.getColumn(), segment.getAnchor());
            if (segment.getType() == SegmentType.JUMP) {
                path.moveTo(p.x, p.y);
            }
            else if (segment.getType() == SegmentType.CURVE) {
                float[] from = new float[2];
                fillPoint(from);
                float middle = (from[1] + p.y) / 2;
                path.cubicTo(from[0], middle, p.x, middle, p.x, p.y);
            }
            else {
                path.lineTo(p.x, p.y);
            }
        }

        @Override
        public void fillPoint(float[] pointOut) {
            path.getCurrentPoint(pointOut);
        }

        @Override
        public void addPoint(float x, float y) {
            if (empty) {
                path.moveTo(x, y);
                empty = false;
            }
            else {
                path.lineTo(x, y);
            }
        }

        void drawArrow(int column, boolean down) {
            Point p = transform(row, column, Anchor.MIDDLE);
            int tip = down ? height / 2 - 1 : -height / 2 + 1;
            int base = down ? tip - 5 : tip + 5;
            gc.setBackground(gc.getForeground());
            gc.fillPolygon(new int[] {p.x - 4, p.y + base, p.x + 4, p.y + base, p.x, p.y + tip});
        }

        void finish() {
            if (path != null) {
                gc.drawPath(path);
                path.dispose();
                path = null;
            }
        }

        void dispose() {
            finish();
            if (color != null) {
                color.dispose();
                color = null;
            }
        }
    }
}
