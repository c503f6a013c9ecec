/*
 * Runs under Robolectric so that Android types such as Parcel and Pair work on the JVM. Each test
 * builds its input, calls UploadAction, UploadActionConstants or ActionUtils, and checks the
 * result. Actions are compared by the text of their toJSON output, which serves as equality for
 * every round trip here. The file filters are checked against a real directory tree made in a
 * temporary folder.
 */
package de.ralnobex.dsupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.util.Pair;

import app.upload.synology.ActionUtils;

import de.ralnobex.dsupload.data.model.actions.UploadAction;
import de.ralnobex.dsupload.data.model.actions.UploadActionConstants;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import serialization.JSONSerializable;

/** Rules of the upload actions: UploadAction's storage, ActionUtils' filters and rename patterns, time units. */
@RunWith(RobolectricTestRunner.class)
public class ActionRulesTest {
    /**
     * Gives each test a fresh directory that is deleted afterwards, so findFilesFilters always
     * starts from exactly the files it writes.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** An action whose every field differs from the defaults and from the others. */
    static UploadAction sample() {
        return new UploadAction(false, "Name", "/from", "*.jpg", "*.tmp", "/to", "{Name}", true, true, true, true, true, 7, 2);
    }

    @Test
    public void jsonRoundTripAndDefaults() throws Exception {
        UploadAction action = sample();
        // Loading from the text form rather than the same JSONObject checks the action as it would
        // come back from storage.
        UploadAction loaded = JSONSerializable.load(new JSONObject(action.toJSON().toString()), UploadAction.class);
        assertEquals(action.toJSON().toString(), loaded.toJSON().toString());

        // Only the keys of the first versions: the later options take their defaults.
        JSONObject old = new JSONObject().put("enabled", true).put("name", "Old").put("copyFromDir", "/a")
                .put("copyFromFilesFilter", "").put("copyToDir", "/b").put("renameToRegex", "").put("uuid", "u1")
                .put("overwrite", true);
        // Only the keys listed above are present, so each getter checked below shows the value
        // that fromJSON uses for a key it cannot find.
        UploadAction oldAction = JSONSerializable.load(old, UploadAction.class);
        assertEquals("u1", oldAction.getUuid());
        assertTrue(oldAction.shouldOverwrite());
        assertEquals("", oldAction.getCopyFromFilesExcludeFilter());
        assertFalse(oldAction.shouldCheckHash() || oldAction.isRecursive() || oldAction.shouldDeleteSourceFiles() || oldAction.shouldDeleteSourceFilesAfter());
        // A default of 30 in unit 0 is 30 days, which is 30 * 86400 seconds by timeUnits.
        assertEquals(30, oldAction.getDeleteSourceFileTimeAmount());
        assertEquals(0, oldAction.getDeleteSourceFileTimeUnit());
        old.remove("uuid");
        // Unlike the later options, uuid has no default: without it, loading fails with
        // JSONException rather than giving an action with no id.
        assertThrows(JSONException.class, () -> JSONSerializable.load(old, UploadAction.class));
    }

    @Test
    public void parcelRoundTripDuplicateAndClone() {
        UploadAction action = sample();
        Parcel parcel = Parcel.obtain();
        action.writeToParcel(parcel, 0);
        // The write leaves the parcel's position at its end, so it must be reset to 0 before
        // reading, or createFromParcel would read nothing.
        parcel.setDataPosition(0);
        UploadAction read = UploadAction.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(action.toJSON().toString(), read.toJSON().toString());

        UploadAction copy = action.duplicate();
        // duplicate gives a new uuid but copies every other field, while clone also keeps the
        // uuid.
        assertFalse(copy.getUuid().equals(action.getUuid()));
        JSONObject a = action.toJSON();
        JSONObject b = copy.toJSON();
        a.remove("uuid");
        b.remove("uuid");
        assertEquals(a.toString(), b.toString());
        assertEquals(action.toJSON().toString(), action.clone().toJSON().toString());
    }

    @Test
    public void timeUnits() {
        // Unit 0 is days, 1 weeks, 2 months of 30 days, and 3 years of 365 days; for example,
        // getSeconds(2, 1) = 2 * 7 * 86400 = 1209600.
        assertEquals(30 * 86400, UploadActionConstants.getSeconds(30, 0));
        assertEquals(2 * 7 * 86400, UploadActionConstants.getSeconds(2, 1));
        assertEquals(30 * 86400, UploadActionConstants.getSeconds(1, 2));
        assertEquals(365 * 86400, UploadActionConstants.getSeconds(1, 3));
        // The unit names are only checked once init has run with the application context.
        UploadActionConstants.init(RuntimeEnvironment.getApplication());
        assertEquals(List.of("Days", "Weeks", "Months", "Years"), List.of(UploadActionConstants.POSSIBLE_TIME_UNIT_NAMES));
        // Lookup ignores case ("weeks" gives 1), and a name that matches no unit falls back to
        // index 0 instead of failing.
        assertEquals(1, UploadActionConstants.getTimeUnitIndex("weeks"));
        assertEquals(3, UploadActionConstants.getTimeUnitIndex("Years"));
        assertEquals(0, UploadActionConstants.getTimeUnitIndex("fortnights"));
    }

    /**
     * Keeps the order in which findFiles returned the files, so the assertions below also test
     * that order.
     */
    static List<String> names(Pair<Integer, ArrayList<File>> found) {
        List<String> names = new ArrayList<>();
        for (File file : found.second) {
            names.add(file.getName());
        }
        return names;
    }

    @Test
    public void findFilesFilters() throws Exception {
        Path dir = folder.getRoot().toPath();
        // createDirectories makes "sub" for "sub/d.jpg"; each file holds its own name as content.
        for (String name : new String[] {"IMG_1.JPG", "b.jpg", "bXjpg", "c.png", "notes.tmp", "sub/d.jpg"}) {
            Files.createDirectories(dir.resolve(name).getParent());
            Files.writeString(dir.resolve(name), name);
        }
        String root = dir.toString();
        // A bare extension, case ignored; the count is of every file seen.
        Pair<Integer, ArrayList<File>> found = ActionUtils.findFiles(root, "jpg", "", false);
        // Five files sit at the top level, and all of them are counted even though only two pass;
        // recursion adds sub/d.jpg, making six.
        assertEquals(5, (int) found.first);
        assertEquals(List.of("IMG_1.JPG", "b.jpg"), names(found));
        found = ActionUtils.findFiles(root, "jpg", "", true);
        assertEquals(6, (int) found.first);
        assertEquals(List.of("IMG_1.JPG", "b.jpg", "d.jpg"), names(found));
        // Several patterns, wildcards, an exclude filter, an empty filter.
        assertEquals(List.of("IMG_1.JPG", "c.png"), names(ActionUtils.findFiles(root, "*.png, img_*", "", false)));
        assertEquals(List.of("IMG_1.JPG", "d.jpg"), names(ActionUtils.findFiles(root, "*.jpg", "b*", true)));
        // An empty include filter lets every file through, so only the exclude filter removes
        // anything (notes.tmp).
        assertEquals(List.of("IMG_1.JPG", "b.jpg", "bXjpg", "c.png"), names(ActionUtils.findFiles(root, "", "*.tmp", false)));
        // A dot is literal: "b.jpg" is no pattern for "bXjpg".
        assertEquals(List.of("b.jpg"), names(ActionUtils.findFiles(root, "b.jpg", "", false)));
        // A folder that does not exist gives a count of 0 and an empty list, not an exception.
        found = ActionUtils.findFiles(root + "/missing", "", "", true);
        assertEquals(0, (int) found.first);
        assertTrue(found.second.isEmpty());
    }

    @Test
    public void renamePatterns() {
        Calendar calendar = Calendar.getInstance();
        // The fields are set in the default time zone; the milliseconds stay from now, but no
        // pattern here reads them.
        calendar.set(2024, Calendar.MARCH, 5, 13, 4, 5);
        long time = calendar.getTimeInMillis();
        String pattern = "{yyyy}/{MM}/{Name}_{Input:Album}{Input:Day}.{Extension}";

        Map<String, String> values = new HashMap<>();
        // Returns the first {Input:…} placeholder that has no entry in the map, and null once
        // every one has an entry, even an empty one.
        assertEquals("{Input:Album}", ActionUtils.nextKeyword(pattern, values));
        assertEquals("Album", ActionUtils.describe("{Input:Album}"));
        values.put("{Input:Album}", "Rome $1");
        assertEquals("{Input:Day}", ActionUtils.nextKeyword(pattern, values));
        values.put("{Input:Day}", "");
        assertNull(ActionUtils.nextKeyword(pattern, values));

        // "$1" in a typed value is copied literally, not read as a group reference; the empty Day
        // value adds nothing to the name.
        assertEquals("2024/03/IMG_1_Rome $1.jpg", ActionUtils.applyRenamePattern(pattern, "IMG_1.jpg", time, values));
        // A name without a dot has an empty extension, so the dot typed in the pattern stays at
        // the end; the hours are on a 24-hour clock (13:04:05 gives 130405).
        assertEquals("20240305-130405 README.", ActionUtils.applyRenamePattern("{yyyyMMdd}-{HHmmss} {Name}.{Extension}", "README", time, values));
        // Unknown placeholders stay as typed; an empty pattern keeps the name.
        assertEquals("{Size}.jpg", ActionUtils.applyRenamePattern("{Size}.{Extension}", "a.b.jpg", time, values));
        assertEquals("a.b.jpg", ActionUtils.applyRenamePattern("", "a.b.jpg", time, values));
        // A name that starts with a dot is not split into an empty name and the extension
        // "hidden", so the result is the name unchanged.
        assertEquals(".hidden", ActionUtils.applyRenamePattern("{Name}{Extension}", ".hidden", time, values));
    }
}
