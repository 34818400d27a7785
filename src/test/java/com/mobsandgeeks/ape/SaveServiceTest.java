/*
 * Runs K14Service's onHandleIntent directly on session files written into the app's temp session
 * directory, then checks the photos, files and media record left behind. setUp clears
 * PictureProvider.inserted and registers PictureProvider under the MediaStore authority, so a
 * media insert by the service can be read back from its static fields. saveSession writes a
 * Project that holds one FlipFilter and is named after the picture path, as a timestamp-named
 * .apes file. The tests cover a picture that must be scaled down, a missing picture, and a photos
 * path that cannot hold files.
 */
package com.mobsandgeeks.ape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.MediaStore;

import com.mobsandgeeks.ape.fx.FlipFilter;
import com.mobsandgeeks.util.SerializationUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

/**
 * K14Service turns the saved studio sessions into JPEG photos.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveServiceTest {

    private Ape app;
    private File sessionDir;
    private File photosDir;

    @Before
    public void setUp() {
        app = (Ape) RuntimeEnvironment.getApplication();
        sessionDir = new File(app.getTempSessionDir());
        sessionDir.mkdirs();
        photosDir = new File(app.getPhotosDir());
        // inserted is static and outlives a test, so it is cleared here. The write-failure test
        // relies on null meaning that no insert happened in it.
        PictureProvider.inserted = null;
        Robolectric.setupContentProvider(PictureProvider.class, MediaStore.AUTHORITY);
    }

    /** Saves a session, as the studio does, that flips the picture at the path. */
    private File saveSession(String picturePath) {
        Project project = new Project();
        // The project's name carries the picture's path; a path to a missing file makes the
        // service skip the session.
        project.setName(picturePath);
        project.setDirectory(sessionDir.getPath());
        project.addOperation(new FlipFilter(1));
        // The session file is named after the project's timestamp, and the tests expect the photo
        // to take the same base name with .jpg.
        File file = new File(sessionDir, project.timestamp + ".apes");
        assertTrue(SerializationUtil.writeToFile(file, project));
        return file;
    }

    private void runService() {
        // onHandleIntent is called on the test's own thread after create, so all the work is done
        // when runService returns.
        Robolectric.buildService(K14Service.class, new Intent()).create().get()
                .onHandleIntent(new Intent());
    }

    @Test
    public void savesEachSessionAsAJpeg() {
        // A large camera picture, too big for the memory budget as it is.
        File picture = StudioTest.writePicture(
                new File(sessionDir.getParentFile(), "1.tmp"), 1200, 900);
        File session = saveSession(picture.getPath());

        runService();

        String name = session.getName().replace(".apes", ".jpg");
        File photo = new File(photosDir, name);
        Bitmap saved = BitmapFactory.decodeFile(photo.getPath());
        // Within a tenth of the 16 MB memory class, in the picture's proportions.
        assertTrue(saved.getWidth() * saved.getHeight() * 4 <= 1.6f * 1024 * 1024);
        // Width times 3 must equal height times 4 within 4, keeping the 1200 by 900 source's 4:3
        // shape; for example, 800 by 600 gives 2400 on both sides.
        assertEquals(saved.getWidth() * 3, saved.getHeight() * 4, 4);
        // Flipped: the red gradient now falls from left to right.
        assertTrue(Color.red(saved.getPixel(2, 2)) > 200);
        assertTrue(Color.red(saved.getPixel(saved.getWidth() - 3, 2)) < 50);
        // On success the service deletes both the session and the source picture, and inserts the
        // photo's path under _data into the external images table.
        assertFalse(session.exists());
        assertFalse(picture.exists());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PictureProvider.insertedUri);
        assertEquals(photo.getPath(), PictureProvider.inserted.getAsString("_data"));
        NotificationManager notifications =
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A successful save posts no notification.
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void skipsASessionWhoseImageIsMissing() {
        File session = saveSession(new File(sessionDir, "gone.jpg").getPath());

        runService();

        // A missing picture leaves the session file in place and writes no photo.
        assertTrue(session.exists());
        assertFalse(new File(photosDir, session.getName().replace(".apes", ".jpg")).exists());
    }

    @Test
    public void keepsTheSessionWhenThePhotoCannotBeWritten() throws IOException {
        File picture = StudioTest.writePicture(new File(sessionDir.getParentFile(), "2.png"), 40, 30);
        File session = saveSession(picture.getPath());
        // A plain file where the photos folder should be: the JPEG can't be written.
        photosDir.getParentFile().mkdirs();
        // createNewFile must return true, so the photos path must not exist before this test.
        assertTrue(photosDir.createNewFile());

        runService();

        // When the write fails, both input files survive and no media record is inserted.
        assertTrue(session.exists());
        assertTrue(picture.exists());
        assertNull(PictureProvider.inserted);
    }
}
