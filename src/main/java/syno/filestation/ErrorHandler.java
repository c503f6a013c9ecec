/*
 * Adapts one untyped target object to six unrelated callback interfaces. Each method casts target
 * to the type it needs, so an instance only works for the callbacks matching what it was built
 * with. With a SynoClient it queues a FileStation logout. With an AdView it hides the banner after
 * a failed load. With an EditActionFragment it turns a picked document tree Uri into a filesystem
 * path for the copy-from field. With an Operation it cancels it, with a BaseRequest it forwards
 * Volley errors, and with a View it delivers content committed by an input method.
 */
package syno.filestation;

import base.AdLoadError;

import androidx.core.view.ViewCompat;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.view.ContentInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import android.os.CancellationSignal;

import android.content.ClipData;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract;
import android.util.Log;
import android.view.View;

import specialeffects.Operation;

import com.google.android.gms.ads.AdView;

import de.ralnobex.dsupload.lib.syno.exception.SynoLoginException;
import de.ralnobex.dsupload.ui.actions.action.EditActionFragment;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Method;

public final class ErrorHandler implements UriAction, Response.ErrorListener, ads.AdFailureListener, ActivityResultCallback, CancellationSignal.OnCancelListener, InputConnectionCompat.OnCommitContentListener {
    public final Object target;

    public ErrorHandler(Object target) {
        this.target = target;
    }

    @Override
    public void apply(Uri.Builder uriBuilder, futures.ResultFuture resultFuture) throws SynoLoginException {
        SynoClient client = (SynoClient) target;
        // Logging out needs an active login, so requireLogin runs before the URL is built. The
        // reply goes to SynoResponseCallback kind 0, which clears the client's session only when
        // the server reports success.
        client.requireLogin();
        uriBuilder.path("/webapi/auth.cgi").appendQueryParameter("api", "SYNO.API.Auth").appendQueryParameter("version", "1").appendQueryParameter("method", "logout").appendQueryParameter("session", "FileStation");
        client.enqueue(uriBuilder, new SynoResponseCallback(client, resultFuture, 0), client.cachedQueue);
    }

    @Override
    public void hideAd(AdLoadError event) {
        ((AdView) target).setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(Object obj) {
        Uri uri = (Uri) obj;
        EditActionFragment fragment = (EditActionFragment) target;
        // A null Uri means no folder came back, and the copy-from field keeps its current text.
        if (uri == null) {
            fragment.getClass();
            return;
        }
        Context context = fragment.getContext();
        // A tree document id reads volume:relative path. For primary:DCIM/Camera the volume id is
        // primary and the relative part is DCIM/Camera.
        String docId = DocumentsContract.getTreeDocumentId(uri);
        String[] parts = docId.split(":");
        String volumeId = parts.length > 0 ? parts[0] : null;
        String storagePath = null;
        int sdkVersion = Build.VERSION.SDK_INT;
        try {
            // From API 30 StorageVolume.getDirectory is public. Older releases reach the hidden
            // getVolumeList and getPath through reflection and match volumes the same way.
            if (sdkVersion >= 30) {
                StorageManager storageManager = (StorageManager) context.getSystemService("storage");
                for (StorageVolume volume : storageManager.getStorageVolumes()) {
                    // The primary volume is matched by the literal id primary, and any other
                    // volume by its UUID; the first match wins.
                    if ((volume.isPrimary() && "primary".equals(volumeId)) || (volume.getUuid() != null && volume.getUuid().equals(volumeId))) {
                        storagePath = volume.getDirectory().getPath();
                        break;
                    }
                }
            } else {
                StorageManager storageManager2 = (StorageManager) context.getSystemService("storage");
                Class<?> volumeClass = Class.forName("android.os.storage.StorageVolume");
                Method getVolumeList = storageManager2.getClass().getMethod("getVolumeList", new Class[0]);
                Method getUuid = volumeClass.getMethod("getUuid", new Class[0]);
                Method getPath = volumeClass.getMethod("getPath", new Class[0]);
                Method isPrimary = volumeClass.getMethod("isPrimary", new Class[0]);
                Object volumeListObj = getVolumeList.invoke(storageManager2, new Object[0]);
                int length = Array.getLength(volumeListObj);
                for (int i = 0; i < length; i++) {
                    Object volume2 = Array.get(volumeListObj, i);
                    String volumeUuid = (String) getUuid.invoke(volume2, new Object[0]);
                    Boolean isPrimary2 = (Boolean) isPrimary.invoke(volume2, new Object[0]);
                    if ((isPrimary2 && "primary".equals(volumeId)) || (volumeUuid != null && volumeUuid.equals(volumeId))) {
                        storagePath = (String) getPath.invoke(volume2, new Object[0]);
                        break;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // Example: storage /storage/emulated/0 and id primary:DCIM/Camera/ give
        // /storage/emulated/0/DCIM/Camera. For id primary:, split drops the empty tail and leaves
        // one part, so subPath becomes the separator, is trimmed to empty, and the volume root
        // alone is used.
        String finalPath = File.separator;
        if (storagePath != null) {
            if (storagePath.endsWith(File.separator)) {
                storagePath = storagePath.substring(0, storagePath.length() - 1);
            }
            String[] docParts = DocumentsContract.getTreeDocumentId(uri).split(":");
            String subPath = File.separator;
            if (docParts.length >= 2 && docParts[1] != null) {
                subPath = docParts[1];
            }
            if (subPath.endsWith(File.separator)) {
                subPath = subPath.substring(0, subPath.length() - 1);
            }
            if (subPath.length() > 0) {
                // A leading separator on the relative part serves as the joint, so no double
                // separator appears.
                if (subPath.startsWith(File.separator)) {
                    finalPath = storagePath + subPath;
                } else {
                    finalPath = storagePath + File.separator + subPath;
                }
            } else {
                finalPath = storagePath;
            }
        }
        fragment.copyFromInput.setText(finalPath);
        fragment.updateFileName();
    }

    @Override
    public void onCancel() {
        Operation operation = (Operation) target;
        operation.cancel();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        BaseRequest request = (BaseRequest) target;
        request.onError(error);
    }

    public boolean onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts) {
        int sdkVersion = Build.VERSION.SDK_INT;
        // Bit 1 of flags is the input method's read-permission grant flag. On API 25 and later
        // that permission is requested before the content is used, and a failure refuses the
        // commit.
        if (sdkVersion >= 25 && (flags & 1) != 0) {
            try {
                inputContentInfo.requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            Parcelable linkUri = (Parcelable) inputContentInfo.unwrap();
            // The platform InputContentInfo goes into a copy of opts, which leaves the caller's
            // bundle unchanged; a null opts starts from an empty bundle.
            Bundle bundle = opts == null ? new Bundle() : new Bundle(opts);
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", linkUri);
            opts = bundle;
        }
        InputContentInfoCompat contentInfo = inputContentInfo;
        // The content Uri becomes a one-item ClipData under the input method's description, marked
        // as coming from an input method, with the link Uri and extras attached.
        ClipData clip = new ClipData(contentInfo.getDescription(), new ClipData.Item(contentInfo.getContentUri()));
        ContentInfoCompat.Builder receiveContentPayload = new ContentInfoCompat.Builder(clip, ContentInfoCompat.SOURCE_INPUT_METHOD);
        receiveContentPayload.setLinkUri(contentInfo.getLinkUri());
        receiveContentPayload.setExtras(opts);
        ContentInfoCompat payload = receiveContentPayload.build();
        // performReceiveContent returns whatever the view did not consume, so true means the view
        // took the whole payload.
        return ViewCompat.performReceiveContent((View) target, payload) == null;
    }
}
