package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * GraphLayouter reads log.graph.debugDir once when it loads, so this class runs in its own JVM.
 */
class GraphDumpTest {
    @TempDir
    static Path dumps;

    @TempDir
    Path dir;

    @Test
    void layouterWritesItsStateIntoTheDebugDirectory() throws Exception {
        System.setProperty("log.graph.debugDir", dumps.toString());
        TestRepo.forkAndMerge(dir);
        LogView.layout(LogView.readCommits(dir));
        List<String> names;
        try (Stream<Path> files = Files.list(dumps)) {
            names = files.map(path -> path.getFileName().toString()).sorted().toList();
        }
        // one dump before the first row, one after each further row
        assertEquals(7, names.size());
        assertTrue(names.contains("0.1.initialization.0.txt"), names.toString());
        List<String> last = Files.readAllLines(dumps.resolve("0.7.row-done.6.txt"));
        assertEquals(6, last.size());
        assertTrue(last.get(1).startsWith("1: 1 0 0 "), last.get(1));
    }
}
