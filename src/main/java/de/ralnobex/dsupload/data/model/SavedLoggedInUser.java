package de.ralnobex.dsupload.data.model;

/**
 * The sign-in data kept for "remember me": the server as typed, the user and the password.
 */
public class SavedLoggedInUser {
    private final String server;
    private final String username;
    private final String password;

    /**
     * Values are kept as given, null included. The server is not turned into a URL here.
     */
    public SavedLoggedInUser(String server, String username, String password) {
        this.server = server;
        this.username = username;
        this.password = password;
    }

    public String getServer() {
        return server;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
