// Stand-in for an outside type named only by unused roles of app.bridge.AppUtils (not part of this project): the ads file store.
package storage;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class FileStore {
    public static StringBuilder read(String path, boolean encrypted) throws IOException {
        return new StringBuilder(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
    }

    public static void write(String path, String content, boolean encrypted) throws IOException {
        Files.write(Paths.get(path), content.getBytes(StandardCharsets.UTF_8));
    }
}
