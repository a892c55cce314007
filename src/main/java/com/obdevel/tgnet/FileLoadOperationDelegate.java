package com.obdevel.tgnet;

/**
 * Callbacks for one file load: a path on finish, a status on failure.
 */
public interface FileLoadOperationDelegate {
    void onFinished(String path);
    void onFailed(int status);
    void onProgressChanged(float progress);
}
