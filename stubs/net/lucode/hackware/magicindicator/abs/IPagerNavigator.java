// Stand-in for MagicIndicator's net.lucode.hackware.magicindicator.abs.IPagerNavigator (JitPack only,
// not served): what a MagicIndicator shows and tells about the pager.
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** Rebuilds the titles and the indicator from the adapter. */
    void notifyDataSetChanged();
}
