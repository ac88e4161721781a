/*
 * Keeps a project's preprocessor defines and include paths in two vectors. Each setter and adder
 * first calls the inherited setOptionsChanged(true), then changes the list, and the getters return
 * the stored vectors themselves rather than copies.
 */
package com.cymeren.framework.project;

import java.util.Vector;

public abstract class ParsableProject extends Project {

    private Vector m_defines = new Vector();

    private Vector m_includePaths = new Vector();

    public ParsableProject() {
    }

    public int getNoToPreprocess() {
        return ParsableFile.NO_TO_PREPROCESS;
    }

    /**
     * Stores the given vector by reference, so a later addDefine changes the caller's vector;
     * passing null makes addDefine throw.
     */
    public void setDefines(Vector defines) {
        setOptionsChanged(true);
        m_defines = defines;
    }

    public void addDefine(String def) {
        setOptionsChanged(true);
        m_defines.addElement(def);
    }

    public Vector getDefines() {
        return m_defines;
    }

    public void setIncludePaths(Vector paths) {
        setOptionsChanged(true);
        m_includePaths = paths;
    }

    public void addIncludePath(String path) {
        setOptionsChanged(true);
        m_includePaths.addElement(path);
    }

    public Vector getIncludePaths() {
        return m_includePaths;
    }

}
