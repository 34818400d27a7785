package com.mobsandgeeks.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;

/**
 * <p>The <code>SerializationUtil</code> class contains utility methods to
 * read and write POJOs to files in a serializable format.</p>
 */
public class SerializationUtil {

    /**
     * Reads an Serializable object from an file and returns a Object.
     * Make sure to typecase after use to read as an specific object type.
     *
     * @param filePath path to the file from which to read the object. 
     * @return Object
     * @see #writeToFile(File, Serializable)
     */
    public static Object readFromFile(final String filePath) {
        // Returns null on any failure: missing file, corrupt stream, I/O error or a class that
        // cannot be resolved. Callers cannot tell these apart from a stored null object. The
        // result must be cast by the caller.
        Object   serializedObject = null;
        FileInputStream fileIn    = null;
        ObjectInputStream objectIn= null;

        try {
            fileIn = new FileInputStream(filePath);
            objectIn = new ObjectInputStream(fileIn);
            serializedObject = objectIn.readObject();
        } catch (final FileNotFoundException fileNotFound) {
            fileNotFound.printStackTrace();
        } catch (final StreamCorruptedException streamCorrupted) {
            streamCorrupted.printStackTrace();
        } catch (final IOException ioe) {
            ioe.printStackTrace();
        } catch (final ClassNotFoundException classNotFound) {
            classNotFound.printStackTrace();
        } finally {
            // Closing the object stream also closes the file stream it wraps. The separate close
            // below covers the case where the ObjectInputStream constructor threw after the file
            // was already opened.
            if (objectIn != null) {
                try {
                    objectIn.close();
                } catch (final IOException ioe) {
                    ioe.printStackTrace();
                }
            }
            if (fileIn != null) {
                try {
                    fileIn.close();
                } catch (final IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }

        return serializedObject;
    }

    /**
     * Saves a Serializable java object to an output file.
     *
     * @param outputFile File to write the object to.
     * @param serializableObject Object to write to the file. 
     * @return boolean indicating success or failure.
     * @see #readFromFile(String)
     */
    public static boolean writeToFile(final File outputFile,
                                      final Serializable serializableObject) {
        // Becomes true only after writeObject and both flushes complete. A later exception from
        // close does not reset it.
        boolean writeSuccessful = false;
        FileOutputStream  fileOut = null;
        ObjectOutputStream objectOut = null;

        try {
            // FileOutputStream truncates an existing file, so a write that fails part way can
            // leave a partial or empty file behind.
            fileOut = new FileOutputStream(outputFile);
            objectOut = new ObjectOutputStream(fileOut);
            objectOut.writeObject(serializableObject);
            objectOut.flush();
            fileOut.flush();
            writeSuccessful = true;
        } catch (final FileNotFoundException fileNotFound) {
            fileNotFound.printStackTrace();
        } catch (final IOException ioe) {
            ioe.printStackTrace();
        } finally {
            if (objectOut != null) {
                try {
                    objectOut.close();
                } catch (final IOException ioe) {
                    ioe.printStackTrace();
                }
            }
            // Needed when the ObjectOutputStream constructor threw after the file was opened.
            if (fileOut != null) {
                try {
                    fileOut.close();
                } catch (final IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }

        return writeSuccessful;
    }

}
