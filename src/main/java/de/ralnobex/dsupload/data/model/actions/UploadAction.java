/*
 * Holds the settings of one upload action: the source directory, include and exclude file filters,
 * target directory and rename pattern. It also holds the overwrite, hash, recursion and
 * source-deletion options, with an age given as an amount plus a time-unit index. Each action
 * carries a UUID string that clone and the JSON and Parcel round trips keep, while duplicate gives
 * the copy a new one. fromJSON and toJSON map the fields to JSON keys for storage, and
 * writeToParcel with CREATOR moves an action between Android components; each pair must agree with
 * itself to round-trip.
 */
package de.ralnobex.dsupload.data.model.actions;

import serialization.JSONSerializable;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadAction extends JSONSerializable implements Parcelable, Serializable {
    /**
     * Generated by the public constructor with UUID.randomUUID; otherwise it is taken from the
     * caller, a parcel or JSON. There is no setter.
     */
    private String uuid;
    private boolean enabled;
    private String name;
    private String copyFromDir;
    private String copyFromFilesFilter;
    private String copyFromFilesExcludeFilter;
    private String copyToDir;
    private String renameToRegex;
    private boolean overwrite;
    private boolean checkHash;
    private boolean recursive;
    private boolean deleteSourceFiles;
    private boolean deleteSourceFilesAfter;
    /**
     * Together with the unit below, this gives a period through UploadActionConstants.getSeconds.
     * The unit is an index into its arrays: 0 days, 1 weeks, 2 months of 30 days, 3 years of 365
     * days. For example, amount 30 with unit 0 gives 30 * 86400 = 2592000 seconds.
     */
    private int deleteSourceFilesAfterTimeAmount;
    private int deleteSourceFilesAfterTimeUnit;

    /**
     * Reads the fields in exactly the order writeToParcel writes them: uuid, enabled, name, from
     * dir, to dir, include filter, exclude filter, rename, then the five flags and the two ints.
     * The constructor call then puts them into its own parameter order, so a change on one side
     * needs the same change on the other.
     */
    public static final Parcelable.Creator<UploadAction> CREATOR = new Parcelable.Creator<UploadAction>() {
        public UploadAction createFromParcel(Parcel p) {
            String uuid = p.readString();
            // Booleans travel as ints, and only 1 reads as true, matching the 1 or 0 that
            // writeToParcel writes.
            boolean isEnable = p.readInt() == 1;
            String n = p.readString();
            String from = p.readString();
            String to = p.readString();
            String ff = p.readString();
            String ffex = p.readString();
            String re = p.readString();
            boolean ow = p.readInt() == 1;
            boolean hash = p.readInt() == 1;
            boolean recursive = p.readInt() == 1;
            boolean ds = p.readInt() == 1;
            boolean dsa = p.readInt() == 1;
            int dst = p.readInt();
            int dsu = p.readInt();
            return new UploadAction(uuid, isEnable, n, from, ff, ffex, to, re, ow, hash, recursive, ds, dsa, dst, dsu);
        }

        public UploadAction[] newArray(int size) {
            return new UploadAction[size];
        }
    };

    /**
     * Defaults are: enabled, empty strings, all flags off, amount 30 with unit index 0 (days in
     * UploadActionConstants), and a fresh random UUID.
     */
    public UploadAction() {
        this(true, "", "", "", "","", "", false, false, false, false, false, 30, 0);
    }

    /**
     * Copies every setting but goes through the public constructor, so the copy gets a new UUID
     * and counts as a separate action. Use clone to keep the identity.
     */
    public UploadAction duplicate() {
        return new UploadAction(this.enabled,
                this.name, this.copyFromDir,
                this.copyFromFilesFilter,
                this.copyFromFilesExcludeFilter,
                this.copyToDir,
                this.renameToRegex,
                this.overwrite,
                this.checkHash,
                this.recursive,
                this.deleteSourceFiles,
                this.deleteSourceFilesAfter,
                this.deleteSourceFilesAfterTimeAmount,
                this.deleteSourceFilesAfterTimeUnit);
    }

    /**
     * Field-by-field copy that keeps the UUID and does not call super.clone. The strings are
     * shared references to immutable values.
     */
    @Override
    public UploadAction clone() {
        return new UploadAction(this.uuid, this.enabled,
                this.name, this.copyFromDir,
                this.copyFromFilesFilter,
                this.copyFromFilesExcludeFilter,
                this.copyToDir,
                this.renameToRegex,
                this.overwrite,
                this.checkHash,
                this.recursive,
                this.deleteSourceFiles,
                this.deleteSourceFilesAfter,
                this.deleteSourceFilesAfterTimeAmount,
                this.deleteSourceFilesAfterTimeUnit);
    }

    /**
     * Assigns every field as given with no checks, so null strings and any int for the unit are
     * accepted here.
     */
    private UploadAction(String uuid, boolean enable,
                         String name,
                         String fromDir,
                         String files,
                         String filesExclude,
                         String toDir,
                         String rename,
                         boolean overWrite,
                         boolean checkHash,
                         boolean recursive,
                         boolean deleteSourceFile,
                         boolean deleteSourceFileAfter,
                         int deleteSourceFileAfterTimeAmount,
                         int deleteSourceFileAfterTimeUnit) {
        this.uuid = uuid;
        this.enabled = enable;
        this.name = name;
        this.copyFromDir = fromDir;
        this.copyFromFilesFilter = files;
        this.copyFromFilesExcludeFilter = filesExclude;
        this.copyToDir = toDir;
        this.renameToRegex = rename;
        this.overwrite = overWrite;
        this.checkHash = checkHash;
        this.recursive = recursive;
        this.deleteSourceFiles = deleteSourceFile;
        this.deleteSourceFilesAfter = deleteSourceFileAfter;
        this.deleteSourceFilesAfterTimeAmount = deleteSourceFileAfterTimeAmount;
        this.deleteSourceFilesAfterTimeUnit = deleteSourceFileAfterTimeUnit;
    }

    public UploadAction(boolean isEnabled,
                        String name,
                        String fromDir,
                        String files,
                        String filesExclude,
                        String toDir,
                        String rename,
                        boolean overWrite,
                        boolean checkHash,
                        boolean recursive,
                        boolean deleteSourceFiles,
                        boolean deleteSourceFilesAfter,
                        int deleteSourceFileAfterTimeAmount,
                        int deleteSourceFileAfterTimeUnit) {
        this(UUID.randomUUID().toString(),
                isEnabled, name,
                fromDir,
                files,
                filesExclude,
                toDir,
                rename,
                overWrite,
                checkHash,
                recursive,
                deleteSourceFiles,
                deleteSourceFilesAfter,
                deleteSourceFileAfterTimeAmount,
                deleteSourceFileAfterTimeUnit);
    }

    @Override
    public void fromJSON(JSONObject json) throws JSONException {
        // These eight keys are required: getString and getBoolean throw JSONException when a key
        // is missing. The fields assigned before the missing key stay changed.
        enabled = json.getBoolean("enabled");
        name = json.getString("name");
        copyFromDir = json.getString("copyFromDir");
        copyFromFilesFilter = json.getString("copyFromFilesFilter");
        copyToDir = json.getString("copyToDir");
        renameToRegex = json.getString("renameToRegex");
        uuid = json.getString("uuid");
        overwrite = json.getBoolean("overwrite");

        // For the optional keys, an absent key leaves the field with whatever value the instance
        // already held; it is not reset to a default.
        if (json.has("copyFromFilesExcludeFilter")) {
            copyFromFilesExcludeFilter = json.getString("copyFromFilesExcludeFilter");
        }
        if (json.has("checkHash")) {
            checkHash = json.getBoolean("checkHash");
        }
        if (json.has("recursive")) {
            recursive = json.getBoolean("recursive");
        }
        // The JSON keys are singular ("deleteSourceFile...") while the fields are plural. toJSON
        // writes the same singular keys, so both must change together.
        if (json.has("deleteSourceFile")) {
            deleteSourceFiles = json.getBoolean("deleteSourceFile");
        }
        if (json.has("deleteSourceFileAfter")) {
            deleteSourceFilesAfter = json.getBoolean("deleteSourceFileAfter");
        }
        // Unlike the boolean options, the amount and unit are reset when missing, to 30 and 0.
        // These are the same defaults as the no-argument constructor.
        deleteSourceFilesAfterTimeAmount = json.has("deleteSourceFileAfterTimeAmount") ? json.getInt("deleteSourceFileAfterTimeAmount") : 30;
        deleteSourceFilesAfterTimeUnit = json.has("deleteSourceFileAfterTimeUnit") ? json.getInt("deleteSourceFileAfterTimeUnit") : 0;
    }

    public String getCopyFromDir() {
        return this.copyFromDir;
    }

    public String getCopyFromFilesExcludeFilter() {
        return this.copyFromFilesExcludeFilter;
    }

    public String getCopyFromFilesFilter() {
        return this.copyFromFilesFilter;
    }

    public String getCopyToDir() {
        return this.copyToDir;
    }

    public int getDeleteSourceFileTimeAmount() {
        return deleteSourceFilesAfterTimeAmount;
    }

    public int getDeleteSourceFileTimeUnit() {
        return deleteSourceFilesAfterTimeUnit;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getName() {
        return this.name;
    }

    public boolean isRecursive() {
        return recursive;
    }

    public String getRenameToRegex() {
        return this.renameToRegex;
    }

    public String getUuid() {
        return uuid;
    }

    public void setCopyFromDir(String newDir) {
        this.copyFromDir = newDir;
    }

    public void setCopyFromFilesExcludeFilter(String filesExcludeFilter){
        this.copyFromFilesExcludeFilter = filesExcludeFilter;
    }

    public void setCopyFromFilesFilter(String newFileFilter) {
        this.copyFromFilesFilter = newFileFilter;
    }

    public void setCopyToDir(String newDir) {
        this.copyToDir = newDir;
    }

    public void setDeleteSourceFilesAfter(boolean checked) {
        this.deleteSourceFilesAfter = checked;
    }

    public void setDeleteSourceFilesAfterTimeAmount(int amount) {
        this.deleteSourceFilesAfterTimeAmount = amount;
    }

    /**
     * The index goes straight into the arrays of UploadActionConstants, so getSeconds accepts only
     * 0 to 3.
     */
    public void setDeleteSourceFilesAfterTimeUnit(int index) {
        this.deleteSourceFilesAfterTimeUnit = index;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setName(String newName) {
        this.name = newName;
    }

    public void setRenameToRegex(String newRenamePattern) {
        this.renameToRegex = newRenamePattern;
    }

    public void setRecursive(boolean checked) {
        this.recursive = checked;
    }

    public void setShouldCheckHash(boolean checked) {
        this.checkHash = checked;
    }

    public void setShouldOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    public void setShouldDeleteSourceFiles(boolean checked) {
        this.deleteSourceFiles = checked;
    }

    /**
     * 0 means the parcel holds no file descriptors or other special objects.
     */
    public int describeContents() {
        return 0;
    }

    public boolean shouldCheckHash() {
        return this.checkHash;
    }

    public boolean shouldDeleteSourceFiles() {
        return this.deleteSourceFiles;
    }

    public boolean shouldDeleteSourceFilesAfter() {
        return this.deleteSourceFilesAfter;
    }

    public boolean shouldOverwrite() {
        return this.overwrite;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();

        // A JSONException is printed and swallowed, so the caller could receive an object missing
        // the later keys. Android's JSONObject.put removes the key when the value is null. A null
        // string field is then absent, and fromJSON throws on that required key.
        try {
            json.put("enabled", enabled);
            json.put("name", name);
            json.put("copyFromDir", copyFromDir);
            json.put("copyFromFilesFilter", copyFromFilesFilter);
            json.put("copyFromFilesExcludeFilter", copyFromFilesExcludeFilter);
            json.put("copyToDir", copyToDir);
            json.put("renameToRegex", renameToRegex);
            json.put("uuid", uuid);
            json.put("overwrite", overwrite);
            json.put("checkHash", checkHash);
            json.put("recursive", recursive);
            json.put("deleteSourceFile", deleteSourceFiles);
            json.put("deleteSourceFileAfter", deleteSourceFilesAfter);
            json.put("deleteSourceFileAfterTimeAmount", deleteSourceFilesAfterTimeAmount);
            json.put("deleteSourceFileAfterTimeUnit", deleteSourceFilesAfterTimeUnit);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * The order here defines the layout that CREATOR reads back. Booleans are written as 1 or 0.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.uuid);
        out.writeInt(this.enabled ? 1 : 0);
        out.writeString(this.name);
        out.writeString(this.copyFromDir);
        out.writeString(this.copyToDir);
        out.writeString(this.copyFromFilesFilter);
        out.writeString(this.copyFromFilesExcludeFilter);
        out.writeString(this.renameToRegex);
        out.writeInt(this.overwrite ? 1 : 0);
        out.writeInt(this.checkHash ? 1 : 0);
        out.writeInt(this.recursive ? 1 : 0);
        out.writeInt(this.deleteSourceFiles ? 1 : 0);
        out.writeInt(this.deleteSourceFilesAfter ? 1 : 0);
        out.writeInt(this.deleteSourceFilesAfterTimeAmount);
        out.writeInt(this.deleteSourceFilesAfterTimeUnit);
    }
}
