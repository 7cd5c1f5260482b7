// Stand-in for the RTM SDK (the maker's own, not fetched): an error code handed to ResultCallback.
package io.agora.rtm;

public class ErrorInfo {
    /**
     * Only a code is kept; the SDK's ErrorInfo also gives an error description.
     */
    private final int errorCode;

    public ErrorInfo(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
