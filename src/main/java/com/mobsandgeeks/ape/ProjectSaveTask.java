/*
 * Writes a Project to "<directory>/<timestamp>.apes" on a background thread and then starts
 * K14Service.
 */
package com.mobsandgeeks.ape;

import android.content.Context;
import android.content.Intent;

import com.mobsandgeeks.util.SerializationUtil;

import java.io.File;
import java.io.IOException;

class ProjectSaveTask implements Runnable {

    final Project project;
    final Context context;

    ProjectSaveTask(Project project, Context context) {
        this.project = project;
        this.context = context;
    }

    @Override
    public void run() {
        // Holding the project's lock keeps its synchronized mutators from changing it mid-write.
        synchronized (project) {
            String separator = System.getProperty("file.separator");
            // Example: timestamp "12345" and directory "/d" give "/d/12345.apes".
            String fileName = String.format("%s%s", project.timestamp, ".apes");
            String filePath = String.format("%s%s%s", project.directory, separator, fileName);
            File file = new File(filePath);

            boolean fileExists = file.exists();

            if (!fileExists) {
                try {
                    fileExists = file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (fileExists) {
                // saved takes the write result, so a failed write leaves it false and a later save
                // tries again.
                project.saved = SerializationUtil.writeToFile(file, project);
            }

            // Start the service
            Intent service = new Intent(context, K14Service.class);
            context.startService(service);
        }
    }
}
