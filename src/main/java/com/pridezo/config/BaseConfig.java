/*
 * Abstract base for static path settings. Its constructor calls the subclass's initPaths, and the
 * two helpers give the root directories that paths are built under.
 */
package com.pridezo.config;

import com.pridezo.device.AppContext;
import com.pridezo.device.EnvironmentUtil;

import java.io.File;

/**
 * A set of static path settings: creating the config fills them in through {@link #initPaths()}, so
 * {@code new PathConfig()} is what sets PathConfig's paths.
 */
public abstract class BaseConfig {

    protected BaseConfig() {
        // An overridable call in a constructor runs before the subclass's own field initializers,
        // so initPaths must not rely on instance fields.
        initPaths();
    }

    public abstract void initPaths();

    /** The app's own directory on external storage when that is mounted, else its internal files directory. */
    public String getBasePath() {
        // getExternalFilesDir can return null even when storage is mounted; null falls through to
        // the internal root.
        File dir = EnvironmentUtil.isExternalStorageAvailable() ? AppContext.getContext().getExternalFilesDir(null) : null;
        return dir != null ? dir.getAbsolutePath() : getFileRoot();
    }

    /** The app's internal files directory. */
    public String getFileRoot() {
        return AppContext.getContext().getFilesDir().getAbsolutePath();
    }
}
