/*
 * main runs five steps in order, each using what the earlier ones wrote. The AAR directories from
 * step 1 become the extra -S inputs of aapt and the sources of step 3's library R classes. Step 3
 * also reads the R.txt that aapt writes in step 2, and the binding classes from step 4 refer to
 * the R.layout and R.id fields generated in step 2. An AAR is unpacked only when its directory
 * under target/aar is absent, so later runs reuse it. Every jar is extracted into the same classes
 * directory, where a later jar overwrites a same-named class.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The Android part of the Maven build, run at generate-sources as
 * {@code java tools/AndroidBuild.java <basedir> <target>}:
 * unpacks the AARs that maven-dependency-plugin copied to target/aars (their classes into
 * target/classes), compiles src/main/res with theirs through Debian's aapt into R and
 * target/android/resources.apk, writes an R for each library package with the app's ids,
 * the view binding classes of src/main/res/layout, and Robolectric's test_config.properties.
 */
public class AndroidBuild {

    /**
     * Passed to aapt as the custom package, used as the package of the binding classes, skipped
     * when a library manifest declares it, and written into Robolectric's config.
     */
    static final String APP_PACKAGE = "org.vv.game.hrd";
    /**
     * Given to aapt with -I as the framework resources the app's resources compile against.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        // args[0] is the project base and args[1] the build output directory; running with fewer
        // arguments throws ArrayIndexOutOfBoundsException.
        Path base = Path.of(args[0]).toAbsolutePath();
        Path target = Path.of(args[1]).toAbsolutePath();
        Path classes = target.resolve("classes");
        Path rDir = target.resolve("generated-sources/r");
        Path android = target.resolve("android");
        Files.createDirectories(classes);
        Files.createDirectories(rDir);
        Files.createDirectories(android);

        // 1. unpack each AAR, mend what aapt v1 rejects, put its classes on the class path
        List<Path> libs = new ArrayList<>();
        try (Stream<Path> aars = Files.list(target.resolve("aars"))) {
            // Sorting fixes the order of the -S inputs and of the extraction into classes between
            // runs.
            for (Path aar : (Iterable<Path>) aars.sorted()::iterator) {
                // Strips ".aar" from the file name, so foo-1.0.aar unpacks to target/aar/foo-1.0.
                Path dir = target.resolve("aar").resolve(aar.getFileName().toString().replace(".aar", ""));
                // Whether the directory exists is the only check, and an existing one is still
                // added to libs.
                if (!Files.isDirectory(dir)) {
                    unzip(Files.newInputStream(aar), dir);
                    fixResources(dir.resolve("res"));
                    List<Path> jars = new ArrayList<>();
                    jars.add(dir.resolve("classes.jar"));
                    if (Files.isDirectory(dir.resolve("libs"))) {
                        try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                            s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
                        }
                    }
                    for (Path jar : jars) {
                        // An AAR without classes.jar is passed over rather than failing the build.
                        if (Files.exists(jar)) {
                            unzip(Files.newInputStream(jar), classes);
                        }
                    }
                }
                libs.add(dir);
            }
        }

        // 2. one aapt run over the app's resources and the libraries'
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK,
                "-S", base.resolve("src/main/res").toString()));
        // Library res directories follow the app's own, and --auto-add-overlay lets them add
        // resources the app lacks.
        for (Path lib : libs) {
            if (Files.isDirectory(lib.resolve("res"))) {
                cmd.add("-S");
                cmd.add(lib.resolve("res").toString());
            }
        }
        // -m with -J writes R.java under package directories in rDir; --output-text-symbols writes
        // the R.txt read in step 3; -F is the binary resource file Robolectric loads.
        cmd.addAll(List.of("-A", base.resolve("src/main/assets").toString(), "-J", rDir.toString(),
                "--custom-package", APP_PACKAGE, "--output-text-symbols", android.toString(),
                "-F", android.resolve("resources.apk").toString()));
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        // A nonzero exit stops the build here, before any R, binding or config file is written.
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }

        // 3. an R per library package, its names with the app's ids
        Map<String, String> appSymbols = new LinkedHashMap<>();
        for (String line : Files.readAllLines(android.resolve("R.txt"))) {
            // R.txt lines have the form "javaType resType name value". Splitting into at most 4
            // parts keeps a styleable value such as "{ 0x1, 0x2 }" whole. "int string app_name
            // 0x7f0b0001" is keyed as "string app_name".
            String[] p = line.split(" ", 4);
            if (p.length == 4) {
                appSymbols.put(p[1] + " " + p[2], line);
            }
        }
        // TreeMaps give sorted output: package, then resource type, then field name, mapped to
        // "javaType value".
        Map<String, Map<String, TreeMap<String, String>>> packages = new TreeMap<>();
        for (Path lib : libs) {
            Path rTxt = lib.resolve("R.txt");
            String pkg = manifestPackage(lib.resolve("AndroidManifest.xml"));
            // Libraries with no R.txt or no package are skipped, and so is one whose package is
            // the app's own, because aapt already wrote that R.
            if (!Files.exists(rTxt) || pkg == null || pkg.equals(APP_PACKAGE)) {
                continue;
            }
            Map<String, TreeMap<String, String>> types = packages.computeIfAbsent(pkg, k -> new TreeMap<>());
            for (String line : Files.readAllLines(rTxt)) {
                String[] p = line.split(" ", 4);
                if (p.length < 4) {
                    continue;
                }
                // Only names that also occur in the app's R.txt are kept; the rest are dropped
                // from the library's R.
                String app = appSymbols.get(p[1] + " " + p[2]);
                if (app != null) {
                    String[] a = app.split(" ", 4);
                    // Takes the Java type and value from the app's line, so the library's R
                    // carries the merged ids aapt assigned.
                    types.computeIfAbsent(p[1], k -> new TreeMap<>()).put(p[2], a[0] + " " + a[3]);
                }
            }
        }
        for (Map.Entry<String, Map<String, TreeMap<String, String>>> e : packages.entrySet()) {
            StringBuilder sb = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
            for (Map.Entry<String, TreeMap<String, String>> t : e.getValue().entrySet()) {
                sb.append("  public static final class ").append(t.getKey()).append(" {\n");
                for (Map.Entry<String, String> f : t.getValue().entrySet()) {
                    String[] v = f.getValue().split(" ", 2);
                    sb.append("    public static final ").append(v[0]).append(' ').append(f.getKey())
                            .append(" = ").append(v[1]).append(";\n");
                }
                sb.append("  }\n");
            }
            sb.append("}\n");
            // Turns the package into a path, e.g. a.b.c ends up at rDir/a/b/c/R.java.
            Path out = rDir.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, sb);
        }

        // 4. view binding classes, as an Android build makes them from the layouts
        Path bindingDir = target.resolve("generated-sources/binding/" + APP_PACKAGE.replace('.', '/') + "/databinding");
        Files.createDirectories(bindingDir);
        // Files.list is not recursive, so only files directly in res/layout are read and qualified
        // folders such as layout-land are not.
        try (Stream<Path> layouts = Files.list(base.resolve("src/main/res/layout"))) {
            for (Path layout : (Iterable<Path>) layouts.sorted()::iterator) {
                writeBinding(layout, bindingDir);
            }
        }

        // 5. where Robolectric finds the binary resources
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_resource_apk=" + android.resolve("resources.apk") + "\n"
                + "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_merged_assets=" + base.resolve("src/main/assets") + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    static void unzip(InputStream in, Path dir) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                // normalize plus the startsWith check drops entries like "../x" that would land
                // outside dir; directory entries are skipped because each file's parent is created
                // as needed.
                Path out = dir.resolve(entry.getName()).normalize();
                if (!out.startsWith(dir) || entry.isDirectory()) {
                    continue;
                }
                Files.createDirectories(out.getParent());
                // Copies only the current entry from the zip stream; REPLACE_EXISTING lets a
                // re-extraction or a later jar overwrite a file.
                Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** The three things in these AARs' resources that Debian's aapt v1 does not take. */
    static void fixResources(Path res) throws IOException {
        // An AAR without a res directory needs no changes.
        if (!Files.isDirectory(res)) {
            return;
        }
        try (Stream<Path> files = Files.walk(res)) {
            for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".xml"))::iterator) {
                // The name of the folder holding the file, such as values-v21 or layout, decides
                // which rewrite applies.
                String dir = f.getParent().getFileName().toString();
                String text = Files.readString(f, StandardCharsets.UTF_8);
                String fixed = text;
                if (dir.startsWith("values")) {
                    // Turns <id name="x"/> into <item type="id" name="x"/>, and removes format
                    // from attr declarations of android: attributes whether format comes before or
                    // after name.
                    fixed = fixed.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                            .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                            .replaceAll("<attr format=\"[^\"]*\"\\s+(name=\"android:)", "<attr $1");
                } else if (dir.startsWith("layout")) {
                    // Turns id references in layouts into declarations, so an id used but not
                    // declared still gets defined.
                    fixed = fixed.replace("=\"@id/", "=\"@+id/");
                }
                // Writes only files that changed.
                if (!fixed.equals(text)) {
                    Files.writeString(f, fixed, StandardCharsets.UTF_8);
                }
            }
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) {
            return null;
        }
        // Takes the first package="..." in the manifest text; a manifest without one yields null.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    /**
     * Splits on underscores, skips empty parts and upper-cases the first letter of each part,
     * leaving the first part as is when upper is false. "activity_start" with true gives
     * "ActivityStart", "btn_exit" with false gives "btnExit", and "iv__back" gives "ivBack".
     */
    static String camel(String name, boolean upper) {
        StringBuilder sb = new StringBuilder();
        for (String part : name.split("_")) {
            if (part.isEmpty()) {
                continue;
            }
            sb.append(sb.length() == 0 && !upper ? part.substring(0, 1) : part.substring(0, 1).toUpperCase())
                    .append(part.substring(1));
        }
        return sb.toString();
    }

    static String viewClass(String tag) {
        // A dotted tag is already a fully qualified class name.
        if (tag.contains(".")) {
            return tag;
        }
        switch (tag) {
            case "View":
            case "ViewStub":
            case "SurfaceView":
            case "TextureView":
                return "android.view." + tag;
            case "WebView":
                return "android.webkit." + tag;
            default:
                return "android.widget." + tag;
        }
    }

    static void collectIds(Element e, Map<String, String> ids) {
        String id = e.getAttribute("android:id");
        if (id.startsWith("@+id/") || id.startsWith("@id/")) {
            // putIfAbsent keeps the class of the first view with a given id in document order.
            // Both @+id/ and @id/ forms count, and the name after the slash becomes the key.
            ids.putIfAbsent(id.substring(id.indexOf('/') + 1), viewClass(e.getTagName()));
        }
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                collectIds((Element) n, ids);
            }
        }
    }

    static void writeBinding(Path layout, Path dir) throws Exception {
        String layoutName = layout.getFileName().toString().replace(".xml", "");
        // The default factory is not namespace-aware, so getAttribute("android:id") matches the
        // attribute by its literal prefixed name.
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(layout.toFile())
                .getDocumentElement();
        String rootClass = viewClass(root.getTagName());
        Map<String, String> ids = new LinkedHashMap<>();
        collectIds(root, ids);
        String rootId = root.getAttribute("android:id");
        // With no id on the root this is null, which never equals a key in the bind loop below.
        rootId = rootId.isEmpty() ? null : rootId.substring(rootId.indexOf('/') + 1);
        // activity_start.xml becomes ActivityStartBinding.
        String cls = camel(layoutName, true) + "Binding";

        StringBuilder sb = new StringBuilder("package " + APP_PACKAGE + ".databinding;\n\n");
        sb.append("import android.view.LayoutInflater;\nimport android.view.View;\nimport android.view.ViewGroup;\n\n");
        sb.append("import " + APP_PACKAGE + ".R;\n\n");
        sb.append("/** Generated from res/layout/" + layoutName + ".xml by tools/AndroidBuild.java. */\n");
        sb.append("public final class " + cls + " {\n");
        sb.append("  private final " + rootClass + " rootView;\n");
        // Fields, constructor parameters and bind arguments are all written by iterating the same
        // LinkedHashMap, so they line up position by position.
        for (Map.Entry<String, String> e : ids.entrySet()) {
            sb.append("  public final " + e.getValue() + " " + camel(e.getKey(), false) + ";\n");
        }
        sb.append("\n  private " + cls + "(" + rootClass + " rootView");
        for (Map.Entry<String, String> e : ids.entrySet()) {
            sb.append(", " + e.getValue() + " " + camel(e.getKey(), false));
        }
        sb.append(") {\n    this.rootView = rootView;\n");
        for (String id : ids.keySet()) {
            sb.append("    this." + camel(id, false) + " = " + camel(id, false) + ";\n");
        }
        sb.append("  }\n\n  public " + rootClass + " getRoot() {\n    return rootView;\n  }\n\n");
        sb.append("  public static " + cls + " inflate(LayoutInflater inflater) {\n");
        sb.append("    return inflate(inflater, null, false);\n  }\n\n");
        sb.append("  public static " + cls + " inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {\n");
        // Inflates without attaching and adds the view to the parent only when asked, the same
        // effect as passing attachToParent to inflate.
        sb.append("    View root = inflater.inflate(R.layout." + layoutName + ", parent, false);\n");
        sb.append("    if (attachToParent) {\n      parent.addView(root);\n    }\n    return bind(root);\n  }\n\n");
        sb.append("  public static " + cls + " bind(View rootView) {\n");
        sb.append("    return new " + cls + "((" + rootClass + ") rootView");
        for (Map.Entry<String, String> e : ids.entrySet()) {
            // The root's own id is bound to rootView itself rather than looked up below it.
            if (e.getKey().equals(rootId)) {
                sb.append(",\n        (" + e.getValue() + ") rootView");
            } else {
                sb.append(",\n        (" + e.getValue() + ") rootView.findViewById(R.id." + e.getKey() + ")");
            }
        }
        sb.append(");\n  }\n}\n");
        // Overwrites the class from an earlier run.
        Files.writeString(dir.resolve(cls + ".java"), sb);
    }
}
