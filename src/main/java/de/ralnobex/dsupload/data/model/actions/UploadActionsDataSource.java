/*
 * Keeps the list of upload actions in memory and stores it as a JSON array in actions.json in the
 * app's private files directory. The constructor creates an empty file if none exists. load
 * replaces the list with the parsed content, and save overwrites the file with the current list.
 * getActions hands out the live list, so callers edit it in place and then call save.
 */
package de.ralnobex.dsupload.data.model.actions;

import serialization.JSONSerializable;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class UploadActionsDataSource {
    File actionsFile;
    private final Context ctx;
    private ArrayList<UploadAction> actions;

    public UploadActionsDataSource(Context ctx) {
        this.ctx = ctx;
        actions = new ArrayList<>();

        // An IOException from creating the file is only printed. actionsFile is already set by
        // then, so later load or save calls fail with their own exceptions.
        try {
            init();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void init() throws IOException {
        Context appCtx = ctx.getApplicationContext();
        File baseDir = appCtx.getFilesDir();

        actionsFile = new File(baseDir.getAbsolutePath() + File.separatorChar + "actions.json");

        if (!actionsFile.exists()) {
            actionsFile.createNewFile();
        }
    }

    public ArrayList<UploadAction> getActions() {
        return actions;
    }

    public void load() throws IOException, IllegalAccessException, InstantiationException, JSONException {
        try (
                FileReader fr = new FileReader(actionsFile);
                BufferedReader br = new BufferedReader(fr)
        ) {
            String line;
            StringBuilder sb = new StringBuilder();

            while ((line = br.readLine()) != null) {
                sb.append(line).append('\n');
            }

            // An empty file gives an empty string, which JSONArray rejects with a JSONException.
            JSONArray jArr = new JSONArray(sb.toString());
            ArrayList<UploadAction> newActions = new ArrayList<>();

            for (int i = 0; i < jArr.length(); i++) {
                // Entries go into a separate list, so a failure on any entry leaves the earlier
                // list in place.
                newActions.add(JSONSerializable.load(jArr.getJSONObject(i), UploadAction.class));
            }

            // References obtained earlier from getActions still point at the old list after this
            // swap.
            actions = newActions;
        }
    }

    public void save() throws FileNotFoundException, JSONException {
        // FileOutputStream truncates the file before anything is written.
        try (final PrintWriter pw = new PrintWriter(new FileOutputStream(actionsFile))) {
            final List<UploadAction> actions = this.actions;
            final JSONArray jArr = new JSONArray();

            for (int i = 0; i < actions.size(); i++) {
                jArr.put(i, actions.get(i).toJSON());
            }

            pw.write(jArr.toString());
        }
    }
}
