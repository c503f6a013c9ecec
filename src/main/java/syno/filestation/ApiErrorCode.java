/*
 * Maps numeric error codes returned by the Synology web API to readable messages. Each constant
 * pairs a code with an optional API name. The static block indexes every constant in codesByKey,
 * so a code can be resolved either generically or within one API, where the same number can mean
 * something else.
 */
package syno.filestation;

import android.text.TextUtils;

import java.util.HashMap;

public enum ApiErrorCode {
    /**
     * Generic codes carry a null API name, so the static block files them under the bare number.
     */
    ERROR_100(100, null, "Unknown error"),
    ERROR_101(101, null, "No parameter of API, method or version"),
    ERROR_102(102, null, "The requested API does not exist"),
    ERROR_103(103, null, "The requested method does not exist"),
    ERROR_104(104, null, "The requested version does not support the functionality"),
    ERROR_105(105, null, "The logged in session does not have permission"),
    ERROR_106(106, null, "Session timeout"),
    ERROR_107(107, null, "Session interrupted by duplicate login"),
    ERROR_119(119, null, "SID not found"),
    ERROR_400(400, null, "Invalid parameter of file operation"),
    ERROR_401(401, null, "Unknown error of file operation"),
    ERROR_402(402, null, "System is too busy"),
    ERROR_403(403, null, "Invalid user does this file operation"),
    ERROR_404(404, null, "Invalid group does this file operation"),
    ERROR_405(405, null, "Invalid user and group does this file operation"),
    ERROR_406(406, null, "Can't get user/group information from the account server"),
    ERROR_407(407, null, "Operation not permitted"),
    ERROR_408(408, null, "No such file or directory"),
    ERROR_409(409, null, "Non-supported file system"),
    ERROR_410(410, null, "Failed to connect internet-based file system (e.g., CIFS)"),
    ERROR_411(411, null, "Read-only file system"),
    ERROR_412(412, null, "Filename too long in the non-encrypted file system"),
    ERROR_413(413, null, "Filename too long in the encrypted file system"),
    ERROR_414(414, null, "File already exists"),
    ERROR_415(415, null, "Disk quota exceeded"),
    ERROR_416(416, null, "No space left on device"),
    ERROR_417(417, null, "Input/output error"),
    ERROR_418(418, null, "Illegal name or path"),
    ERROR_419(419, null, "Illegal file name"),
    ERROR_420(420, null, "Illegal file name on FAT file system"),
    ERROR_421(421, null, "Device or resource busy"),
    ERROR_599(599, null, "No such task of the file operation"),
    /**
     * These reuse the numbers 400 to 404 from the file-operation group. The API name keeps their
     * keys apart, so 400 resolves both as "400" (invalid parameter) and as "SYNO.API.Auth_400"
     * (bad account or password).
     */
    ERROR_AUTH_400(400, "SYNO.API.Auth", "No such account or incorrect password"),
    ERROR_AUTH_401(401, "SYNO.API.Auth", "Account disabled"),
    ERROR_AUTH_402(402, "SYNO.API.Auth", "Permission denied"),
    ERROR_AUTH_403(403, "SYNO.API.Auth", "2-step verification code required"),
    ERROR_AUTH_404(404, "SYNO.API.Auth", "Failed to authenticate 2-step verification code"),
    ERROR_UPLOAD_1800(1800, "SYNO.FileStation.Upload", "There is no Content-Length information in the HTTP header or the received size doesn't match the value of Content-Length information in the HTTP header."),
    ERROR_UPLOAD_1801(1801, "SYNO.FileStation.Upload", "Wait too long, no date can be received from client (Default maximum wait time is 3600 seconds)."),
    ERROR_UPLOAD_1802(1802, "SYNO.FileStation.Upload", "No filename information in the last part of file content."),
    ERROR_UPLOAD_1803(1803, "SYNO.FileStation.Upload", "Upload connection is cancelled."),
    ERROR_UPLOAD_1804(1804, "SYNO.FileStation.Upload", "Failed to upload oversized file to FAT file system."),
    ERROR_UPLOAD_1805(1805, "SYNO.FileStation.Upload", "Can't overwrite or skip the existing file, if no overwrite parameter is given."),
    ERROR_CREATE_FOLDER_1100(1100, "SYNO.FileStation.CreateFolder", "Failed to create a folder. More information in <errors> object."),
    ERROR_CREATE_FOLDER_1101(1101, "SYNO.FileStation.CreateFolder", "The number of folders to the parent folder would exceed the system limitation.");
    
    // Keyed by "<code>" for generic errors, "<api>_<code>" for API-specific ones.
    public static final HashMap codesByKey = new HashMap();
    /**
     * Null for generic codes; otherwise it is the API the code belongs to, used as the key prefix.
     */
    public final String apiName;
    public final int code;
    public final String message;

    static {
        // Runs after the constants and the empty map are created, because static initializers run
        // in source order; placing it above codesByKey would hit a null map. Every key built here
        // is distinct, so no constant replaces another in the map.
        for (ApiErrorCode apiErrorCode : values()) {
            // isEmpty treats both null and an empty name as generic.
            if (TextUtils.isEmpty(apiErrorCode.apiName)) {
                codesByKey.put(String.valueOf(apiErrorCode.code), apiErrorCode);
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append(apiErrorCode.apiName);
                sb.append("_");
                sb.append(apiErrorCode.code);
                codesByKey.put(sb.toString(), apiErrorCode);
            }
        }
    }

    /**
     * Constants are built in declaration order, and values() later returns them in that same
     * order.
     */
    ApiErrorCode(int i, String str, String str2) {
        this.code = i;
        this.apiName = str;
        this.message = str2;
    }

    @Override // java.lang.Enum
    public final String toString() {
        // For ERROR_106 this gives "Code 106 - Session timeout"; the API name is not included.
        return "Code " + this.code + " - " + this.message;
    }
}
