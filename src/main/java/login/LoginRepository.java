package login;

import model.Account;

import syno.filestation.ApiHolder;

/**
 * The login repository: the client the sign-in runs on, and the account of the last successful
 * sign-in.
 */
public final class LoginRepository {
    public final ApiHolder source;
    /**
     * Null until a sign-in succeeds, and set back to null after one fails.
     */
    public Account user;

    public LoginRepository(ApiHolder source) {
        this.source = source;
    }
}
