/*
 * Stand-in for a support-library notification builder known here only under this name: hands
 * on to support-v4's NotificationCompat.Builder.
 */
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public class an extends NotificationCompat.Builder {

    public an(Context context) {
        super(context);
    }

    public an a(int icon) {
        setSmallIcon(icon);
        return this;
    }

    public an a(long when) {
        setWhen(when);
        return this;
    }

    public an a(boolean autoCancel) {
        setAutoCancel(autoCancel);
        return this;
    }

    public an a(Bitmap largeIcon) {
        setLargeIcon(largeIcon);
        return this;
    }

    public an a(CharSequence title) {
        setContentTitle(title);
        return this;
    }

    public an b(CharSequence text) {
        setContentText(text);
        return this;
    }

    public an a(PendingIntent intent) {
        setContentIntent(intent);
        return this;
    }

    public Notification a() {
        return getNotification();
    }
}
