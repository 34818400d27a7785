package com.mobsandgeeks.ape;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.support.v4.app.NotificationCompat;

import com.flurry.android.FlurryAgent;
import com.mobsandgeeks.ape.fx.BitmapOperation;
import com.mobsandgeeks.util.ImageUtils;
import com.mobsandgeeks.util.SerializationUtil;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Processes the filter session in the background.
 * 
 */
public class K14Service extends IntentService {

	static final String logTag = K14Service.class.getSimpleName();

	private NotificationManager notificationManager;

	public K14Service() {
		super("K14 APE Service");
	}

	// ============================================================================
	// Helper Methods
	// ============================================================================
	private String outputPathFor(String saveDirPath, String fileName) {
		// Keeps the name up to and including its last dot and appends "jpg", so "0001.apes"
		// becomes "0001.jpg". With no dot, lastIndexOf gives -1 and the name becomes just "jpg".
		int idxExt = fileName.lastIndexOf('.');
		String fs = System.getProperty("file.separator");
		String newImgName = fileName.substring(0, idxExt + 1) + "jpg";

		return saveDirPath + fs + newImgName;
	}

	private void showNotification() {
		// Initialize and acquire handle to the notification manager
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The content intent wraps an empty broadcast, so tapping the notification starts nothing.
		PendingIntent emptyIntent = PendingIntent.getBroadcast(this, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);

		// Create notification
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setSmallIcon(R.drawable.ic_launcher);
		builder.setWhen(System.currentTimeMillis());
		builder.setAutoCancel(false);
		builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_notification));

		builder.setContentTitle(getString(R.string.save_service_title));
		builder.setContentText(getString(R.string.save_service_message));
		builder.setContentIntent(emptyIntent);

		Notification notification = builder.getNotification();
		// Ongoing notifications cannot be swiped away; only cancelNotification removes it.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;

		// Fire 'er up
		notificationManager.notify(273, notification);
	}

	private void addToMediaStore(String outputPath) {
		// Add image to external storage (MediaStore) so that it can be accessed
		// by other photo applications
		File output = new File(outputPath);
		final long now = System.currentTimeMillis();
	    
	     // Initialize the content values
	    final ContentValues values = new ContentValues();
	    values.put(Images.ImageColumns.TITLE, output.getName());
	    values.put(Images.ImageColumns.DISPLAY_NAME, output.getName());
	    values.put(Images.Media.DATE_ADDED, now);
	    values.put(Images.Media.DATE_TAKEN, now);
	    values.put(Images.Media.DATE_MODIFIED, now);
	    values.put(Images.Media.MIME_TYPE, "image/jpeg");
	    // The bucket is the image's folder, so the saved images share one album.
	    values.put(Images.ImageColumns.BUCKET_ID, output.getParent().toLowerCase().hashCode());
	    values.put(Images.ImageColumns.BUCKET_DISPLAY_NAME, output.getParentFile().getName());
	    // Called only after the JPEG is written, so this is the saved file's size.
	    values.put(MediaStore.Images.ImageColumns.SIZE, output.length());
	    // Raw file path column, which ties the MediaStore row to the file on disk.
	    values.put("_data", outputPath);

	    // Insert the media to the content resolver and let it do the rest.
	    ContentResolver resolver = getContentResolver();
	    resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	private void cancelNotification() {
		// The manager is set only by showNotification, which runs only when the session directory
		// has entries. cancelAll clears every notification this app posted, not just this one.
		if (notificationManager != null) {
			notificationManager.cancelAll();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Also cancelled here so the ongoing notification does not outlive the service.
		cancelNotification();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Get application context
		Ape app = (Ape) getApplication();
		String sessionPath = app.getTempSessionDir();
		String savePath = app.getPhotosDir();
		String fs = System.getProperty("file.separator");
		
		File sessionDir = new File(sessionPath);
		// A missing or unreadable session directory does nothing, but the notification is still
		// cancelled at the end.
		if (sessionDir.exists() && sessionDir.isDirectory() && sessionDir.canRead()) {
			// Sort the session files by name so that they are processed in order.
			List<String> sessions = Arrays.asList(sessionDir.list());
			Collections.sort(sessions);

			// The notification appears for any entry, even if none ends in ".apes".
			if (sessions.size() > 0) {
				showNotification();

				for (String sessionName : sessions) {
					// Only session files end with ".apes".
					if (sessionName.endsWith(".apes")) {
						String sessionFilePath = sessionPath + fs + sessionName;
						Project session = (Project) SerializationUtil.readFromFile(sessionFilePath);
						String originalImagePath = session != null ? session.getName() : null;

						// Proceed only if we obtained a session and the referenced image exists
						if (originalImagePath != null && new File(originalImagePath).exists()) {
							// Get memory available for each application
							ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
							// Per-app heap size in MB. The budget below is a fraction of this
							// figure.
							int memLimit = activityManager.getMemoryClass(); // in MB

							// Obtain image dimensions without loading it into memory. 
							BitmapFactory.Options opts = new BitmapFactory.Options();
							// Only outWidth and outHeight are filled in; no pixel memory is
							// allocated.
							opts.inJustDecodeBounds = true;
							BitmapFactory.decodeFile(originalImagePath, opts);
							int width = opts.outWidth;
							int height = opts.outHeight;

							// Approximate the size of the decoded bitmap in MB
							float bypp = 4; // bytes per pixel (ARGB_8888)
							// Example: 3264 x 2448 x 4 bytes = 31,961,088 bytes, about 30.5 MB.
							float bufSzMB = (width * height * bypp) / (1024 * 1024);

							float readBuf = 0.1f * memLimit;
							// saveBuf is a fraction of the heap, not MB. For a 32 MB heap the
							// bitmap must fit in 3.2 MB. Larger heaps allow 30%.
							float saveBuf = (memLimit <= 32 ? 0.1f : 0.3f);

							// Shrink the dimensions by 2% until the buffer fits within the limits.
							while (((bufSzMB / memLimit) > saveBuf) && (((bufSzMB + readBuf) / memLimit) > saveBuf)) {
								// The loop runs while bufSzMB / memLimit exceeds saveBuf. Each
								// pass cuts the area by about 4%, so 30.5 MB down to 3.2 MB takes
								// about 56 passes. Because of ceil, a side under 50 px stops
								// shrinking, but 49 x 49 is already about 0.01 MB.
								width = (int) Math.ceil(width * 0.98f);
								height = (int) Math.ceil(height * 0.98f);
								bufSzMB = (width * height * bypp) / (1024 * 1024);
							}

							// Read the subsampled bitmap into memory
							Bitmap img = ImageUtils.decodeScaled(originalImagePath, width, height);
							// The decoded size can differ from the requested bounds, so the real
							// dimensions are read back before sizing the pixel array.
							width = img.getWidth();
							height = img.getHeight();
							int[] pixels = new int[width * height];
							img.getPixels(pixels, 0, width, 0, 0, width, height);

							// Apply each operation with a gc trigger.
							List<BitmapOperation> ops = session.getOperations();
							int size = ops.size();

							for (int i = 0; i < size; ++i) {
								BitmapOperation op = ops.get(i);
								// Operations run in the order they were added to the session. Each
								// one may return a new array.
								pixels = op.operate(pixels, width, height);
								System.gc();
							}

							// Create photos directory if it doesn't exist 
							File saveDir = new File(savePath);
							// If the directory cannot be created, nothing is saved and the session
							// file stays for a later run.
							boolean success = saveDir.exists();

							if (!success) {
								success = saveDir.mkdirs();
							}

							if (success) {
								// Save image as jpg in the save directory
								Bitmap out = Bitmap.createBitmap(pixels, width, height, Config.ARGB_8888);
								String outputPath = outputPathFor(savePath, sessionName);
								success = ImageUtils.saveBitmap(out, outputPath, CompressFormat.JPEG, 80);

								if (success) {
									// Remove the session file once the image is saved.
									success = new File(sessionFilePath).delete();

									if (success) {
										// Delete the temporary copy of the source image.
										if (originalImagePath != null && originalImagePath.endsWith(".tmp")) {
											new File(originalImagePath).delete();
										}

										// The image is registered only after its session file is
										// deleted.
										addToMediaStore(outputPath);

										HashMap<String, String> params = new HashMap<String, String>();
										// Logs the processed resolution, not the source image's
										// size.
										params.put("Resolution", String.format("%d x %d", width, height));
										FlurryAgent.logEvent("Saved image", params);
									}
								}
							}

							// Tell the GC to clean the mess
							System.gc();
						}
					}
				}
			}
		}

		// Runs on every path, including when nothing was processed.
		cancelNotification();
	}
}
