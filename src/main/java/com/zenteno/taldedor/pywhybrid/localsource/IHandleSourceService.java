/*
 * Declares extracting a zip into a path, unpacking a backup, and extract-and-merge.
 */
package com.zenteno.taldedor.pywhybrid.localsource;

import java.io.File;

public interface IHandleSourceService {

    void unzipSource(File zipPath,String path);

    void unzipBackup();

    int unzipAndMergeSource(File zipPath,String path);
}
