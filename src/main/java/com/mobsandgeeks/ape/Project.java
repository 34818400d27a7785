/*
 * Serializable record of an editing session: the operations applied, a name and a target
 * directory. Each mutator clears saved. save hands the object to a ProjectSaveTask thread, which
 * synchronizes on the project while writing it.
 */
package com.mobsandgeeks.ape;

import android.content.Context;

import com.mobsandgeeks.ape.fx.BitmapOperation;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Project implements Serializable {

    static final String TAG = Project.class.getSimpleName();

    // Attributes
    String timestamp = String.valueOf(System.currentTimeMillis());
    String directory;
    private String name;
    private List operations = new ArrayList();
    boolean saved = false;

    public String getName() {
        return name;
    }

    /**
     * Does nothing when the project is already saved or has no operations. directory must be set
     * first, since new File(null) throws NullPointerException. The thread's write waits until this
     * synchronized method returns.
     */
    public synchronized void save(Context context) {
        File dir;
        boolean dirExists;

        if (!saved && (operations != null) && (operations.size() > 0)) {

            // Make sure directory exists
            dir = new File(directory);
            dirExists = dir.exists();

            if (!dirExists) {
                dirExists = dir.mkdirs();
            }

            if (dirExists) {
                Thread saveThread = new Thread(new ProjectSaveTask(this, context));
                saveThread.start();
            }
        }
    }

    public synchronized void addOperation(BitmapOperation operation) {
        operations.add(operation);
        saved = false;
    }

    public synchronized void setName(String name) {
        this.name = name;
        saved = false;
    }

    public List getOperations() {
        // Returns a shallow copy: callers can't change this list, but the operation objects are
        // shared.
        return (List)((ArrayList)operations).clone();
    }

    public synchronized void setDirectory(String directory) {
        this.directory = directory;
        saved = false;
    }
}
