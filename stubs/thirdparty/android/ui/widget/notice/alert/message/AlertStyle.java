/*
 * Stand-in for the AlertMe alert-bar library (outside code): the bar's style and colour.
 */
package thirdparty.android.ui.widget.notice.alert.message;

public enum AlertStyle {
    ALERT(0xFFCC3333), CONFIRM(0xFF339933);

    final int color;

    AlertStyle(int color) {
        this.color = color;
    }
}
