/*
 * Checks one file for acceptance and is given a callback for progress reports.
 */
package com.cymeren.framework.widgets;

import java.io.File;

interface FindFilter
{
    public boolean accept(File aFile, FindProgressCallback callback);
}
