/*
 * Rewrites compiled class files in place so that references to the android/support names in MAP
 * point at their androidx counterparts. main walks each directory argument. Every .class file
 * found goes through ASM's ClassReader, then a ClassRemapper using the prefix Remapper, then a
 * ClassWriter whose bytes replace the file. Names that match nothing pass through unchanged, so a
 * second run over the same tree changes nothing.
 */
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Build step (run by scripts/aapt.sh): two served AARs (slidinguppanel 3.4.0, picasso 2.71828)
 * still call the old support library, which no registry serves; this points their class files at
 * the AndroidX classes of the same members. Usage: java -cp asm:asm-commons Jetify.java dir...
 */
public class Jetify {
    /**
     * Entries are tried in order and the first match wins. Entries without a trailing slash also
     * match longer names that start with them, so android/support/v7/widget/RecyclerView$Adapter
     * becomes androidx/recyclerview/widget/RecyclerView$Adapter.
     */
    private static final String[][] MAP = {
            {"android/support/v4/view/", "androidx/core/view/"},
            {"android/support/v4/widget/", "androidx/core/widget/"},
            {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
            {"android/support/annotation/", "androidx/annotation/"},
            {"android/support/media/ExifInterface", "androidx/exifinterface/media/ExifInterface"},
    };

    public static void main(String[] args) throws IOException {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                for (String[] entry : MAP) {
                    if (name.startsWith(entry[0])) {
                        return entry[1] + name.substring(entry[0].length());
                    }
                }
                return name;
            }
        };
        for (String dir : args) {
            List<Path> classes;
            try (Stream<Path> files = Files.walk(Paths.get(dir))) {
                classes = files.filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList());
            }
            for (Path file : classes) {
                ClassReader reader = new ClassReader(Files.readAllBytes(file));
                // Flags 0 keep the max stack, max locals and frames as read instead of recomputing
                // them; renaming types changes no instruction.
                ClassWriter writer = new ClassWriter(0);
                reader.accept(new ClassRemapper(writer, remapper), 0);
                Files.write(file, writer.toByteArray());
            }
        }
    }
}
