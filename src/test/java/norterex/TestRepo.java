package norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Makes small git repositories for tests.
 */
final class TestRepo {
    final Path dir;

    TestRepo(Path dir) throws IOException {
        this.dir = dir;
        git("init", "-q", "-b", "main");
        git("config", "user.email", "test@example.com");
        git("config", "user.name", "Tester");
    }

    /**
     * Appends the text to the file and commits everything with the text as message.
     */
    TestRepo commit(String file, String text) throws IOException {
        Path path = dir.resolve(file);
        Files.createDirectories(path.getParent());
        Files.writeString(path, text + "\n", Files.exists(path) ? java.nio.file.StandardOpenOption.APPEND : java.nio.file.StandardOpenOption.CREATE);
        git("add", "-A");
        git("commit", "-q", "-m", text);
        return this;
    }

    TestRepo git(String... args) throws IOException {
        Git.run(dir, args);
        return this;
    }

    /**
     * main: 1, 2, then side (s1, s2) forked at 2 and merged after 3, and 4 on top.
     */
    static TestRepo forkAndMerge(Path dir) throws IOException {
        TestRepo repo = new TestRepo(dir);
        repo.commit("a.txt", "1").commit("a.txt", "2");
        repo.git("checkout", "-q", "-b", "side").commit("b.txt", "s1").commit("b.txt", "s2");
        repo.git("checkout", "-q", "main").commit("a.txt", "3");
        repo.git("merge", "-q", "--no-edit", "side");
        return repo.commit("a.txt", "4");
    }
}
