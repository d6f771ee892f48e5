package norterex;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Log: a row per commit reachable from HEAD, newest first, with the graph, message, author and
 * date, and below them the details of the selected commit.
 */
public final class LogView {
    static final int COLUMN_WIDTH = 14;
    private static final int[][] PALETTE = {{0, 114, 189}, {217, 83, 25}, {119, 172, 48}, {126, 47, 142}, {237, 177, 32}, {77, 190, 238}, {162, 20, 47}};

    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private final Composite composite;
    private final Table table;
    private final Text details;
    private final SettingsSource settings;
    private final TaskExecutor executor;
    private final BiConsumer<CommitEntry, List<CommitFileChange>> onChanges;
    private final Runnable onNoCommit;
    private CommitGraph graph;
    private CommitContext context;
    private List<RawCommit> commits = new ArrayList<>();
    private CommitEntrySet selection = CommitEntrySet.EMPTY;
    private List<LogColumn> columns = new ArrayList<>();

    /**
     * A Log whose selected commit's changes go to onChanges, on the UI thread; with no commit
     * selected, onNoCommit runs.
     */
    public LogView(@NotNull Composite parent, @NotNull SettingsSource settings, @NotNull TaskExecutor executor,
                   @NotNull BiConsumer<CommitEntry, List<CommitFileChange>> onChanges, @NotNull Runnable onNoCommit) {
        this.settings = settings;
        this.executor = executor;
        this.onChanges = onChanges;
        this.onNoCommit = onNoCommit;
        composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new FillLayout());
        SashForm sash = new SashForm(composite, SWT.VERTICAL);
        table = new Table(sash, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
        table.setHeaderVisible(true);
        createColumns();
        table.addListener(SWT.PaintItem, this::paintGraph);
        table.addListener(SWT.Selection, event -> select());
        details = new Text(sash, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
        sash.setWeights(4, 1);
    }

    @NotNull
    public Table getTable() {
        return table;
    }

    @NotNull
    public Text getDetails() {
        return details;
    }

    @Nullable
    public CommitGraph getGraph() {
        return graph;
    }

    @NotNull
    public CommitEntrySet getSelection() {
        return selection;
    }

    /**
     * Shows the log of the repository, or an empty log for null or a repository without commits.
     */
    public void show(@Nullable Path repository) {
        List<CommitId> selected = new ArrayList<>();
        for (int index : table.getSelectionIndices()) {
            selected.add(commits.get(index).getCommitId());
        }
        table.removeAll();
        graph = null;
        commits = new ArrayList<>();
        if (context != null && !context.getRepository().equals(repository)) {
            selected.clear();
        }
        context = repository != null ? new CommitContext(repository) : null;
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
            RawCommit commit = commits.get(i);
            TableItem item = new TableItem(table, SWT.NONE);
            for (int column = 0; column < columns.size(); column++) {
                item.setText(column, text(commit, columns.get(column)));
            }
            maxColumn = Math.max(maxColumn, ((NodeHolder) graph.getHolders().get(i)).getNode().getMaxColumn());
        }
        if (columns.contains(LogColumn.GRAPH)) {
            table.getColumn(columns.indexOf(LogColumn.GRAPH)).setWidth((maxColumn + 2) * COLUMN_WIDTH);
        }
        // Read again, the same repository keeps its selected commits.
        for (int i = 0; i < commits.size(); i++) {
            if (selected.contains(commits.get(i).getCommitId())) {
                table.select(i);
            }
        }
        select();
    }

    /**
     * Shows the columns the setting log.columns names now.
     */
    public void applyColumns() {
        createColumns();
        show(context != null ? context.getRepository() : null);
    }

    private void createColumns() {
        for (TableColumn column : table.getColumns()) {
            column.dispose();
        }
        columns = LogColumn.shown();
        for (LogColumn shown : columns) {
            TableColumn column = new TableColumn(table, SWT.LEFT);
            column.setText(shown.getName());
            column.setWidth(shown == LogColumn.MESSAGE ? 400 : 150);
        }
    }

    private static String text(RawCommit commit, LogColumn column) {
        switch (column) {
            case MESSAGE:
                return commit.getMessage();
            case AUTHOR:
                return commit.getAuthorName();
            case DATE:
                return DATE_FORMAT.format(commit.getDate());
            default:
                return "";
        }
    }

    /**
     * Reads the commits reachable from HEAD, newest first and every commit before its parents.
     */
    @NotNull
    public static List<RawCommit> readCommits(@NotNull Path repository) throws IOException {
        List<RawCommit> commits = new ArrayList<>();
        Map<CommitId, RawCommit> byId = new HashMap<>();
        String output = Git.output(repository, "log", "-z", "--date-order", "--format=%H%x1f%P%x1f%T%x1f%an%x1f%ae%x1f%at%x1f%D%x1f%s%x1f%b", "HEAD", "--");
        for (String record : output.split("\u0000")) {
            if (record.isEmpty()) {
                continue;
            }
            String[] fields = record.split("\u001f", -1);
            List<CommitId> parents = new ArrayList<>();
            for (String parent : fields[1].isEmpty() ? new String[0] : fields[1].split(" ")) {
                parents.add(new CommitId(parent));
            }
            String body = fields[8].strip();
            RawCommit commit = new RawCommit(new CommitId(fields[0]), parents, fields[3], fields[4], new Date(Long.parseLong(fields[5]) * 1000), fields[7],
                    body.isEmpty() ? null : body, new FileTree(fields[2]), fields[6].isEmpty() ? null : new CommitMetadata(fields[6]),
                    fields[6].equals("HEAD") || fields[6].startsWith("HEAD ->") || fields[6].startsWith("HEAD,"), parents.size() > 1 ? CommitState.MERGE : CommitState.DEFAULT);
            commits.add(commit);
            byId.put(commit.getCommitId(), commit);
        }
        for (RawCommit commit : commits) {
            for (CommitId parent : commit.getParentIds()) {
                if (byId.containsKey(parent)) {
                    commit.getParents().add(byId.get(parent));
                }
            }
        }
        return commits;
    }

    /**
     * Builds the graph of the commits and lays it out: with the setting log.graph.rowLayout by
     * CommitRowLayout, else by GraphLayouter; then every route gets its lane value.
     */
    @NotNull
    public static CommitGraph layout(@NotNull List<RawCommit> commits) {
        CommitGraph graph = new CommitGraph();
        for (RawCommit commit : commits) {
            List<String> parents = new ArrayList<>();
            for (CommitId parent : commit.getParentIds()) {
                parents.add(parent.toString());
            }
            graph.add(commit.getCommitId().toString(), parents);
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

    /**
     * Makes the entries of the selected rows, shows the single one's details, and lets the
     * program's filter show its changes; with no commit selected, the working tree shows again.
     */
    private void select() {
        List<RawCommit> selected = new ArrayList<>();
        for (int index : table.getSelectionIndices()) {
            selected.add(commits.get(index));
        }
        selection = context != null ? CommitEntrySet.of(selected, null, context) : CommitEntrySet.EMPTY;
        CommitEntry entry = selection.getSingleEntry();
        details.setText(entry != null ? describe(entry) : "");
        CommitChangesFilter filter = new CommitChangesFilter(new ChangesNode(context, selection), settings, executor, (shown, changes) -> {
            for (RawCommit commit : commits) {
                if (commit.getCommitId().equals(shown.getCommitId())) {
                    commit.setChanges(changes);
                }
            }
            if (selection.getSingleEntry() != null && selection.getSingleEntry().getCommitId().equals(shown.getCommitId())) {
                onChanges.accept(shown, changes);
            }
        });
        if (!filter.run() && selected.isEmpty()) {
            onNoCommit.run();
        }
    }

    static String describe(CommitEntry entry) {
        StringBuilder text = new StringBuilder();
        text.append("Author: ").append(entry.getAuthor()).append('\n');
        text.append("Date: ").append(DATE_FORMAT.format(entry.getDate())).append('\n');
        if (entry.getMetadata() != null) {
            text.append("Refs: ").append(entry.getMetadata()).append('\n');
        }
        text.append('\n').append(entry.getMessage());
        if (entry.getDescription() != null) {
            text.append("\n\n").append(entry.getDescription());
        }
        return text.toString();
    }

    private void paintGraph(Event event) {
        if (event.index != columns.indexOf(LogColumn.GRAPH) || graph == null) {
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
                for (Segment segment : (List<Segment>) route.getSegments()) {
                    if (segment.getType() == arrow && segment.getRow() == row) {
                        painter.drawArrow(segment);
                    }
                }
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
     * row; START is the middle of a row, where its node sits, MIDDLE and END lie below it. A route
     * drawn from its start begins at its node.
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
        private Node start;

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
            return new Point(x + column * COLUMN_WIDTH + COLUMN_WIDTH / 2, y + (row - this.row) * height + height / 2 + anchor.getPriority() * height / 4);
        }

        @Override
        public void drawRoute(Route route, List fromWithConstraints) {
            List segments = route.getSegments();
            start = path == null && (segments.isEmpty() || ((Segment) segments.get(0)).getRow() >= row) ? route.getFrom() : null;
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
                Point p = start != null ? transform(start.getRow(), start.getColumn(), Anchor.START) : null;
                path.moveTo(p != null ? p.x : x, p != null ? p.y : y);
                empty = false;
            }
            else {
                path.lineTo(x, y);
            }
        }

        /**
         * A down arrow ends at its segment's point; an up arrow starts its segment where the route
         * jumped in, at the start of the row.
         */
        void drawArrow(Segment arrow) {
            boolean down = arrow.getType() == SegmentType.ARROW_DOWN;
            Point p = transform(arrow.getRow(), arrow.getColumn(), down ? arrow.getAnchor() : Anchor.START);
            int tip = down ? -1 : 0;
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
