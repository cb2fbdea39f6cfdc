package tech.quarevex.cah.common.utils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;
import java.util.Properties;

/**
 * The utility to deal with resource file.
 * 
 *
 */
public class ResourceUtility {

    public static final ResourceUtility INSTANCE = new ResourceUtility();

    private ResourceUtility() {
    }

    /**
     * Read resource file as {@link InputStream}.Dont forget to close the file
     * input stream after you finish the reading.
     * 
     * @param fullPath
     * @return
     */
    public InputStream readResouceAsInputStream(String fullPath) {
        // Uses the system class loader. The path takes no leading slash, and a missing resource
        // gives null.
        return ClassLoader.getSystemResourceAsStream(fullPath);
    }

    /**
     * Read resource file as {@link Properties}.
     * 
     * @param fullPath
     * @return
     */
    public Optional<Properties> readResouceAsProperties(String fullPath) {
        Properties p = new Properties();
        try (InputStream in = readResouceAsInputStream(fullPath)) {
            // A missing resource gives a null stream and an empty result, as an IOException does.
            if (in == null)
                return Optional.empty();
            p.load(in);
            return Optional.of(p);
        } catch (IOException e) {
            e.printStackTrace();
            return Optional.empty();
        }
    }

    /**
     * Copy the resource file into new file and return the new file path.
     * <p>
     * If the target file already exists, it is returned without copying.
     * 
     * @param fileName
     * @param pathFromJar
     * @param PathToDir
     * @return
     * @throws IOException
     */
    public Path copyResouceAsFile(String fileName, String pathFromJar, String PathToDir) throws IOException {
        // pathFromJar is concatenated as is, so it needs its trailing slash: "templates/" +
        // "a.ftl".
        Path dir = Paths.get(PathToDir);
        Path f = Paths.get(PathToDir, fileName);
        // An existing file is returned unchanged and never overwritten.
        if (Files.exists(f)) {
            return f;
        }
        Files.createDirectories(dir);
        // Without REPLACE_EXISTING this would throw if the file existed, but the check above
        // returns first. The resource is opened only here, and closed after the copy.
        try (InputStream in = readResouceAsInputStream(pathFromJar + fileName)) {
            Files.copy(in, f);
        }
        return f;
    }

}
