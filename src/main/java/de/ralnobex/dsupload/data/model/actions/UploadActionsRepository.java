package de.ralnobex.dsupload.data.model.actions;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

public class UploadActionsRepository {
    private static UploadActionsRepository instance;
    public static final String TAG = "UploadActionsRepository";
    private final UploadActionsDataSource dataSource;

    private UploadActionsRepository(UploadActionsDataSource dataSource) {
        this.dataSource = dataSource;

        // A load failure of the empty file created on first use is answered by writing the
        // current list so the file holds a valid array afterwards; a file with stored content is
        // kept as it is.
        try {
            dataSource.load();
        } catch (Exception e) {
            e.printStackTrace();

            try {
                if (dataSource.actionsFile.length() == 0) {
                    dataSource.save();
                }
            } catch (IOException | JSONException ex) {
                throw new RuntimeException(ex);
            }
        }
    }

    /**
     * Only the first call's data source is used; later arguments are ignored.
     */
    public static UploadActionsRepository getInstance(UploadActionsDataSource dataSource) {
        if (instance == null) {
            instance = new UploadActionsRepository(dataSource);
        }

        return instance;
    }

    public ArrayList<UploadAction> getActions() {
        return this.dataSource.getActions();
    }

    public void save(Context ctx) {
        try {
            dataSource.save();
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }
}
