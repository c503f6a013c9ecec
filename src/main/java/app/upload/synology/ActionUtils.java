package app.upload.synology;

import android.util.Pair;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers of the upload actions: finding the files an action uploads and applying its rename
 * pattern.
 *
 * A rename pattern is plain text with placeholders: {Name} (the file name without extension),
 * {Extension} (without the dot), a date pattern of the file's modification time such as {yyyy},
 * {MM}, {dd}, {HH}, {mm}, {ss} or {yyyyMMdd}, and {Input:Label}, a value the user types when the
 * run starts. A "/" in the pattern makes sub-folders. An empty pattern keeps the file's name.
 */
public final class ActionUtils {
    /** Builds the tasks of a run (UploadRunnable) off the main thread, one run at a time. */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /** Formats the time placeholders; each one applies its own pattern first. */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("", Locale.US);

    /** Extensions offered by the file filter's completion; a filter entry "jpg" means "*.jpg". */
    public static final String[] FILE_EXTENSIONS = {"jpg", "jpeg", "png", "gif", "heic", "webp", "mp4", "mov", "mp3", "pdf", "txt"};

    /** Suggestions of the file filter before anything is typed: every known extension. */
    public static final String[] fileFilterSuggestions = FILE_EXTENSIONS;

    /** Placeholder names offered by the rename pattern's completion. */
    public static final String[] renameSuggestions = {"Name", "Extension", "yyyy", "MM", "dd", "HH", "mm", "ss", "Input:Label"};

    /** One placeholder; group 1 is its text between the braces. */
    public static final Pattern PLACEHOLDER_PATTERN = Pattern.compile("\\{(Name|Extension|[yMdHms]+|Input:[^{}/]+)\\}");

    /**
     * Lists the files of dir (and its sub-folders when recursive), sorted by path within each
     * folder. Filters are comma-separated wildcard patterns such as "*.jpg, IMG_*"; a bare
     * extension "jpg" stands for "*.jpg", case is ignored. An empty filter takes every file; a
     * file matching the exclude filter is left out. first: the number of files seen before
     * filtering; second: the matching files.
     */
    public static Pair<Integer, ArrayList<File>> findFiles(String dir, String filter, String excludeFilter, boolean recursive) {
        // Both filters must be non-null. An empty or blank filter gives no patterns, so every file
        // is included and none excluded.
        ArrayList<Pattern> includes = filterPatterns(filter);
        ArrayList<Pattern> excludes = filterPatterns(excludeFilter);
        ArrayList<File> found = new ArrayList<>();
        int seen = 0;
        // Breadth-first: all files of a folder come before those of its sub-folders.
        ArrayDeque<File> folders = new ArrayDeque<>();
        folders.add(new File(dir));
        while (!folders.isEmpty()) {
            // null for a missing or unreadable folder, which then holds nothing
            File[] children = folders.poll().listFiles();
            if (children == null) {
                continue;
            }
            // Sorting by path keeps the order the same across runs. On Android it is
            // case-sensitive, so "B.jpg" comes before "a.jpg".
            Arrays.sort(children);
            for (File child : children) {
                if (child.isDirectory()) {
                    if (recursive) {
                        folders.add(child);
                    }
                    continue;
                }
                // Counts every file, even filtered-out ones but not folders, so callers can tell
                // an empty folder from one where nothing matched.
                seen++;
                String name = child.getName();
                if ((includes.isEmpty() || matchesAny(includes, name)) && !matchesAny(excludes, name)) {
                    found.add(child);
                }
            }
        }
        return new Pair<>(seen, found);
    }

    private static ArrayList<Pattern> filterPatterns(String filter) {
        ArrayList<Pattern> patterns = new ArrayList<>();
        for (String entry : filter.split(",")) {
            entry = entry.trim();
            if (entry.isEmpty()) {
                continue;
            }
            // A bare word gets "*." in front, so "jpg" means "*.jpg". An entry with a dot, such as
            // "a.jpg", stays an exact name.
            if (!entry.contains("*") && !entry.contains(".")) {
                entry = "*." + entry;
            }
            // Everything is literal except "*", which matches any run of characters.
            patterns.add(Pattern.compile(("\\Q" + entry + "\\E").replace("*", "\\E.*\\Q"), Pattern.CASE_INSENSITIVE));
        }
        return patterns;
    }

    private static boolean matchesAny(ArrayList<Pattern> patterns, String name) {
        for (Pattern pattern : patterns) {
            // matches() needs the whole name to fit, so "*.jpg" does not take "a.jpg.bak".
            if (pattern.matcher(name).matches()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first {Input:…} placeholder of the pattern that is not yet a key of values, or null.
     */
    public static String nextKeyword(String pattern, Map<String, String> values) {
        Matcher matcher = PLACEHOLDER_PATTERN.matcher(pattern);
        while (matcher.find()) {
            // The whole placeholder with braces is the key, so a label used twice in one pattern
            // is returned only once.
            String keyword = matcher.group();
            if (keyword.startsWith("{Input:") && !values.containsKey(keyword)) {
                return keyword;
            }
        }
        return null;
    }

    /**
     * The label the user is asked for, and under which the typed value is kept: "{Input:Album}"
     * gives "Album".
     */
    public static String describe(String variable) {
        // variable must be a whole {Input:…} placeholder. A shorter string throws.
        return variable.substring("{Input:".length(), variable.length() - 1);
    }

    /**
     * How the rename preview shows a keyword whose value is typed only when the run starts: by its
     * label.
     */
    public static String describeKeyword(String keyword) {
        return describe(keyword);
    }

    /**
     * Applies the rename pattern to a file with the given name and modification time. Each
     * {Input:…} placeholder takes its value from values (fill them with nextKeyword first).
     */
    public static String applyRenamePattern(String pattern, String fileName, long lastModified, Map<String, String> values) {
        if (pattern.isEmpty()) {
            return fileName;
        }
        // A dot at index 0 is not an extension: ".nomedia" keeps all of it as the name. "a.tar.gz"
        // gives name "a.tar" and extension "gz".
        int dot = fileName.lastIndexOf('.');
        String name = dot > 0 ? fileName.substring(0, dot) : fileName;
        String extension = dot > 0 ? fileName.substring(dot + 1) : "";
        StringBuffer result = new StringBuffer();
        Matcher matcher = PLACEHOLDER_PATTERN.matcher(pattern);
        while (matcher.find()) {
            String key = matcher.group(1);
            String value;
            // A value in values wins over the built-in placeholders.
            if (values.containsKey(matcher.group())) {
                value = values.get(matcher.group());
            } else if (key.equals("Name")) {
                value = name;
            } else if (key.equals("Extension")) {
                value = extension;
            } else {
                // The shared formatter is changed by applyPattern, so setting the pattern and
                // formatting must happen under one lock. The result is in the device's default
                // time zone.
                synchronized (dateFormat) {
                    dateFormat.applyPattern(key);
                    value = dateFormat.format(new Date(lastModified));
                }
            }
            // quoteReplacement inserts a "$" or "\" in a name or typed value literally, not as a
            // group reference.
            matcher.appendReplacement(result, Matcher.quoteReplacement(value));
        }
        // Text that is not a known placeholder, such as "{Foo}", is copied as typed.
        matcher.appendTail(result);
        return result.toString();
    }
}
