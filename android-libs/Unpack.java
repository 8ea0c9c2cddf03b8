import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Usage: java Unpack.java AAR_ROOT CLASSES_DIR. Extracts res/, assets/ and AndroidManifest.xml of
 * every AAR below AAR_ROOT beside it, and merges its classes.jar and libs/*.jar into CLASSES_DIR.
 */
public class Unpack {
    public static void main(String[] args) throws IOException {
        Path root = Paths.get(args[0]);
        Path classes = Paths.get(args[1]);
        Files.createDirectories(classes);
        List<Path> aars;
        // The paths are collected into a list first, so the walk stream is closed before any
        // extraction starts.
        try (Stream<Path> walk = Files.walk(root)) {
            aars = walk.filter(p -> p.toString().endsWith(".aar")).collect(Collectors.toList());
        }
        for (Path aar : aars) {
            Path dir = aar.getParent();
            try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar))) {
                for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                    String name = e.getName();
                    if (e.isDirectory()) continue;
                    // && binds tighter than ||, so this reads as classes.jar, or a name under
                    // libs/ that ends in .jar.
                    if (name.equals("classes.jar") || name.startsWith("libs/") && name.endsWith(".jar")) {
                        // The nested jar is read straight from the current entry, because the
                        // outer stream yields only that entry's bytes until the next getNextEntry
                        // call.
                        unzip(zip, classes);
                    } else if (name.startsWith("res/") || name.startsWith("assets/") || name.equals("AndroidManifest.xml")) {
                        Path out = dir.resolve(name);
                        Files.createDirectories(out.getParent());
                        // The copy stops at the end of the current entry, not at the end of the
                        // archive.
                        Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }

    private static void unzip(InputStream jar, Path into) throws IOException {
        // This stream is never closed, since closing a ZipInputStream also closes the outer
        // archive stream the caller is still reading.
        ZipInputStream zip = new ZipInputStream(jar);
        for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
            // Skipping META-INF keeps every jar's manifest and signature files out of the shared
            // merged directory.
            if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
            Path out = into.resolve(e.getName());
            Files.createDirectories(out.getParent());
            Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
