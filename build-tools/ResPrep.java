/*
 * Adjusts library resources so an older resource compiler accepts them, and later patches the
 * R.java files that compiler generates. The default mode first gathers every macro from all
 * libraries. It then copies each library's res tree, skipping folders qualified for version 30 and
 * up, and rewrites XML on the way: macros are inlined, id tags become items, styleable attrs are
 * deduplicated and percentage dimens become fractions. The "--fix-r" mode runs in a separate,
 * later call after R.java generation. It reads the stripped-attrs file written by the first mode,
 * puts those attrs back into the styleable arrays, then shrinks library R copies into stubs.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;

/**
 * Makes AAR resources digestible for Debian's aapt (aapt1, API 29 framework-res).
 * Usage: java ResPrep.java <aarsDir> <outDir>
 * Writes outDir/<aar>/res (patched copies), outDir/aapt-res-args.txt ("-S dir" lines)
 * and outDir/extra-packages.txt (colon-joined packages of AARs that have resources).
 */
public class ResPrep {
    /**
     * DOTALL lets a macro body span lines, and the non-greedy body stops each match at its own
     * closing tag; group 1 is the name, group 2 the body.
     */
    static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
    static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");
    /**
     * Three groups (opening tag, body, closing tag) let dedupeStyleables rebuild a block with only
     * its body changed.
     */
    static final Pattern STYLEABLE = Pattern.compile("(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)", Pattern.DOTALL);
    /**
     * Matches both a self-closing attr and one with children up to the first "</attr>"; group 1 is
     * the attr name.
     */
    static final Pattern ATTR_IN_STYLEABLE = Pattern.compile("<attr\\s+[^>]*?name=\"([^\"]+)\"[^>]*?(/>|>.*?</attr>)", Pattern.DOTALL);
    // resource folders qualified for API 30+ reference framework resources newer than framework-res 29
    static final Pattern NEW_API_DIR = Pattern.compile(".*-v(3\\d|[4-9]\\d)(-.*)?$");

    /** android: attrs newer than API 29 that AAR styleables use; id = android.R.attr.X (API 35). */
    static final Map<String, Integer> NEW_ANDROID_ATTRS = Map.of("lStar", 0x01010647);
    /**
     * Entries are "styleableName attrName", filled as a side effect of dedupeStyleables across all
     * files; the TreeSet keeps the output file sorted and lists each pair once.
     */
    static final Set<String> stripped = new TreeSet<>();

    /**
     * a[0] is either the flag "--fix-r" (then a[1] gen dir, a[2] stripped-attrs file, a[3] app
     * package) or the AARs directory, with a[1] the output directory.
     */
    public static void main(String[] a) throws IOException {
        // fixR must edit the app's R before stubLibraryRs reads it and overwrites every other
        // R.java with stubs that extend it.
        if (a[0].equals("--fix-r")) { fixR(Paths.get(a[1]), Paths.get(a[2])); stubLibraryRs(Paths.get(a[1]), a[3]); return; }
        Path aars = Paths.get(a[0]), out = Paths.get(a[1]);
        List<Path> libs;
        // Only entries holding a res folder are processed; sorting keeps the "-S" order and macro
        // precedence the same from run to run.
        try (Stream<Path> s = Files.list(aars)) { libs = s.filter(p -> Files.isDirectory(p.resolve("res"))).sorted().collect(Collectors.toList()); }
        Map<String, String> macros = new HashMap<>();
        // All macros are collected before any file is rewritten, so a reference can resolve to a
        // macro from another library; on a duplicate name the later library in sorted order wins.
        for (Path lib : libs) for (Path f : valuesFiles(lib.resolve("res"))) {
            Matcher m = MACRO.matcher(Files.readString(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        List<String> resArgs = new ArrayList<>(), pkgs = new ArrayList<>();
        for (Path lib : libs) {
            Path src = lib.resolve("res"), dst = out.resolve(lib.getFileName()).resolve("res");
            try (Stream<Path> w = Files.walk(src)) {
                for (Path f : w.filter(Files::isRegularFile).collect(Collectors.toList())) {
                    String dir = f.getParent().getFileName().toString();
                    // For example values-v31 and values-land-v30 are skipped, while values-v21 and
                    // layout-v3 are kept, since the pattern needs two digits from 30 to 99.
                    if (NEW_API_DIR.matcher(dir).matches()) continue;
                    Path t = dst.resolve(src.relativize(f));
                    Files.createDirectories(t.getParent());
                    if (f.toString().endsWith(".xml")) {
                        String x = Files.readString(f);
                        // Definitions are removed because the macros are inlined below.
                        x = MACRO.matcher(x).replaceAll("");
                        x = ID_TAG.matcher(x).replaceAll("<item type=\"id\" name=\"$1\"/>");
                        // Up to three passes, so a macro whose body names another macro resolves
                        // to a depth of three; an unknown name becomes "@null".
                        for (int i = 0; i < 3 && x.contains("@macro/"); i++) {
                            Matcher mm = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(x);
                            // quoteReplacement keeps any "$" or "\" in a macro body literal.
                            x = mm.replaceAll(r -> Matcher.quoteReplacement(macros.getOrDefault(r.group(1), "@null")));
                        }
                        x = dedupeStyleables(x);
                        // aapt1: no format= on redeclared android: attrs; create ids that are only referenced
                        x = x.replaceAll("<attr\\s+format=\"[^\"]*\"\\s+name=\"(android:[^\"]+)\"", "<attr name=\"$1\"");
                        // The value needs a percent sign, so "50%" or "10%p" becomes a fraction
                        // item while a plain "16" is left as a dimen.
                        x = x.replaceAll("<dimen\\s+name=\"([^\"]+)\">([0-9.]+%p?)</dimen>", "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
                        // For example android:layout_below="@id/title" becomes "@+id/title"; files
                        // in values folders keep "@id/".
                        if (!dir.startsWith("values")) x = x.replace("\"@id/", "\"@+id/");
                        Files.writeString(t, x, StandardCharsets.UTF_8);
                    } else {
                        // REPLACE_EXISTING lets a rerun write into the same output directory.
                        Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
            // Created even when every file was skipped, so each "-S" argument names an existing
            // directory.
            Files.createDirectories(dst);
            resArgs.add("-S " + dst);
        }
        // Listed again without the res filter: a package counts when R.txt is non-empty and the
        // manifest has a package attribute, whether or not the library has a res folder.
        try (Stream<Path> s = Files.list(aars)) {
            for (Path lib : s.sorted().collect(Collectors.toList())) {
                Path rtxt = lib.resolve("R.txt"), man = lib.resolve("AndroidManifest.xml");
                if (Files.exists(rtxt) && Files.size(rtxt) > 0 && Files.exists(man)) {
                    Matcher pm = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(man));
                    if (pm.find()) pkgs.add(pm.group(1));
                }
            }
        }
        Files.createDirectories(out);
        Files.writeString(out.resolve("aapt-res-args.txt"), String.join(" ", resArgs));
        Files.writeString(out.resolve("extra-packages.txt"), String.join(":", pkgs));
        // With nothing stripped the file holds just "\n", which fixR filters out as a blank line.
        Files.writeString(out.resolve("stripped-attrs.txt"), String.join("\n", stripped) + "\n");
        System.out.println("ResPrep: " + libs.size() + " res dirs, " + macros.size() + " macros, " + pkgs.size() + " R packages");
    }

    /**
     * Takes XML files at any depth whose folder name starts with "values", including
     * version-qualified ones that main later skips, so macros defined there are still collected.
     */
    static List<Path> valuesFiles(Path res) throws IOException {
        try (Stream<Path> w = Files.walk(res)) {
            return w.filter(p -> p.getParent().getFileName().toString().startsWith("values") && p.toString().endsWith(".xml")).collect(Collectors.toList());
        }
    }

    /**
     * Keeps the first attr of each name in a styleable, drops later duplicates and any android:
     * attr listed in NEW_ANDROID_ATTRS; text outside styleables passes through appendTail. For
     * example, a styleable A holding x, android:lStar and x again keeps only the first x and
     * records "A lStar".
     */
    static String dedupeStyleables(String x) {
        Matcher m = STYLEABLE.matcher(x);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            // Reset per styleable, so the same attr in two styleables survives in both.
            Set<String> seen = new HashSet<>();
            Matcher am = ATTR_IN_STYLEABLE.matcher(m.group(2));
            StringBuilder body = new StringBuilder();
            Matcher nm = Pattern.compile("name=\"([^\"]+)\"").matcher(m.group(1)); nm.find();
            while (am.find()) {
                String n = am.group(1);
                // substring(8) removes the "android:" prefix.
                boolean tooNew = n.startsWith("android:") && NEW_ANDROID_ATTRS.containsKey(n.substring(8));
                if (tooNew) stripped.add(nm.group(1) + " " + n.substring(8));
                // Too-new attrs are never added to seen; every dropped match becomes an empty
                // string.
                am.appendReplacement(body, !tooNew && seen.add(n) ? Matcher.quoteReplacement(am.group()) : "");
            }
            am.appendTail(body);
            // The body may contain "$" or "\", hence quoteReplacement.
            m.appendReplacement(sb, Matcher.quoteReplacement(m.group(1) + body + m.group(3)));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** Puts the stripped android: attrs back into every generated R.java (sorted array + index fields). */
    static void fixR(Path genDir, Path strippedFile) throws IOException {
        // Each non-blank line splits into {styleable, attr}; the attr must be a NEW_ANDROID_ATTRS
        // key, as the get below unboxes the result.
        List<String[]> items = Files.readAllLines(strippedFile).stream().filter(l -> !l.isBlank()).map(l -> l.split(" ")).collect(Collectors.toList());
        List<Path> rs;
        try (Stream<Path> w = Files.walk(genDir)) { rs = w.filter(p -> p.getFileName().toString().equals("R.java")).collect(Collectors.toList()); }
        for (Path r : rs) {
            String x = Files.readString(r);
            for (String[] it : items) {
                // Dots in styleable names become underscores as in generated field names, e.g.
                // "Foo.Bar" becomes "Foo_Bar".
                String sty = it[0].replace('.', '_'), attr = it[1];
                int id = NEW_ANDROID_ATTRS.get(attr);
                Matcher am = Pattern.compile("(public static final int\\[\\] " + Pattern.quote(sty) + " = \\{)([^}]*)(\\};)").matcher(x);
                // Skipped when this R has no such array or already has the index field, so running
                // --fix-r twice adds nothing more.
                if (!am.find() || x.contains(" " + sty + "_android_" + attr + " =")) continue;
                List<Integer> old = new ArrayList<>();
                for (String t : am.group(2).split(",")) if (!t.isBlank()) old.add(Integer.decode(t.trim()));
                // Example: old {0x01010001, 0, 0x7f040001} becomes {0x01010001, 0x7f040001}, and
                // adding the new id and sorting gives {0x01010001, 0x01010647, 0x7f040001}.
                old.removeIf(v -> v == 0);
                List<Integer> nu = new ArrayList<>(old); nu.add(id); Collections.sort(nu);
                String arr = nu.stream().map(v -> String.format("0x%08x", v)).collect(Collectors.joining(", "));
                StringBuilder sb = new StringBuilder(x.substring(0, am.start()));
                sb.append(am.group(1)).append(' ').append(arr).append(' ').append(am.group(3));
                String rest = x.substring(am.end());
                // index fields of this styleable sit between its array and the next styleable array
                int cut = rest.indexOf("public static final int[] ");
                // With no later array, everything after this one is searched for index fields.
                if (cut < 0) cut = rest.length();
                String tail = rest.substring(cut);
                rest = rest.substring(0, cut);
                // re-number index fields of this styleable
                Matcher im = Pattern.compile("(public static final int " + Pattern.quote(sty) + "_[A-Za-z0-9_]+ = )(\\d+);").matcher(rest);
                StringBuffer rb = new StringBuffer();
                List<Integer> oldWithZero = new ArrayList<>();
                // Zeros are kept here so each old index still points at the id it meant.
                for (String t : am.group(2).split(",")) if (!t.isBlank()) oldWithZero.add(Integer.decode(t.trim()));
                while (im.find()) {
                    int oi = Integer.parseInt(im.group(2));
                    int v = oi < oldWithZero.size() ? oldWithZero.get(oi) : 0;
                    // In the example, old index 0 stays 0, index 2 (0x7f040001) becomes 2, and
                    // index 1 (the zero slot) or an index past the array end maps to the new id's
                    // position 1.
                    int ni = v == 0 ? nu.indexOf(id) : nu.indexOf(v);
                    im.appendReplacement(rb, Matcher.quoteReplacement(im.group(1) + ni + ";"));
                }
                im.appendTail(rb);
                rest = rb.toString();
                // If no field for the attr exists, one is inserted before the first field of this
                // styleable; with none present, replaceFirst leaves rest unchanged.
                if (!rest.contains(" " + sty + "_android_" + attr + " ="))
                    rest = rest.replaceFirst("(public static final int " + Pattern.quote(sty) + "_)",
                        Matcher.quoteReplacement("public static final int " + sty + "_android_" + attr + " = " + nu.indexOf(id) + ";\n        ") + "$1");
                // x is updated in place, so later items work on the already patched text.
                x = sb + rest + tail;
            }
            Files.writeString(r, x);
        }
    }

    /** aapt --extra-packages writes a full copy of R into every library package (MBs each). Keep the app's R
     *  (inner classes made non-final) and turn each library R into subclasses of it: getstatic on
     *  androidx.appcompat.R$styleable.X resolves through the superclass at run time. */
    static void stubLibraryRs(Path genDir, String appPkg) throws IOException {
        // For example, package com.example.app resolves to genDir/com/example/app/R.java.
        Path appR = genDir.resolve(appPkg.replace('.', '/')).resolve("R.java");
        // Only the exact form "public static final class Name {" is rewritten.
        String x = Files.readString(appR).replaceAll("public static final class (\\w+) \\{", "public static class $1 {");
        Files.writeString(appR, x);
        List<String> inner = new ArrayList<>();
        Matcher m = Pattern.compile("public static class (\\w+) \\{").matcher(x);
        while (m.find()) inner.add(m.group(1));
        List<Path> rs;
        try (Stream<Path> w = Files.walk(genDir)) { rs = w.filter(p -> p.getFileName().toString().equals("R.java") && !p.equals(appR)).collect(Collectors.toList()); }
        for (Path r : rs) {
            // The package comes from the folder path relative to genDir, joined with dots.
            String pkg = genDir.relativize(r.getParent()).toString().replace('/', '.');
            StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
            // Produces one empty subclass per inner class of the app's R, such as "public static
            // final class styleable extends com.example.app.R.styleable {}".
            for (String c : inner) sb.append("    public static final class ").append(c).append(" extends ").append(appPkg).append(".R.").append(c).append(" {}\n");
            Files.writeString(r, sb.append("}\n").toString());
        }
    }
}
