/*
 * Stand-in for a support-library pager adapter known here only under this name: hands on to
 * support-v4's FragmentPagerAdapter, with a(int) the page's fragment and b() the page count.
 */
package android.support.v4.app;

public abstract class w extends FragmentPagerAdapter {

    public w(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public abstract Fragment a(int position);

    public abstract int b();

    @Override
    public Fragment getItem(int position) {
        return a(position);
    }

    @Override
    public int getCount() {
        return b();
    }
}
