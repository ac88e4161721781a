/*
 * Receives the reporting filter, the current file and running scanned and matched counts, and
 * returns a boolean.
 */
package com.cymeren.framework.widgets;

import java.io.File;

interface FindProgressCallback
{
    public boolean reportProgress(FindFilter source, File currentFile, long objectsScanned, long objectsMatched);
}
