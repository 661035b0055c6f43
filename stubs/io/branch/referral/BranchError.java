// Stand-in for the Branch SDK error: a message describing why a session failed.
package io.branch.referral;

/**
 * A failed session's error; the stand-in's sessions never fail, a test may build one.
 */
public class BranchError {
    private final String message;

    public BranchError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
