/*
 * Implements ViewPager's page-change listener with all three callbacks left empty, so page events
 * are received and ignored.
 */
package app.leaderboard.ui

import androidx.viewpager.widget.ViewPager

internal class EmptyPageChangeListener : ViewPager.OnPageChangeListener {

    override fun onPageSelected(position: Int) {

    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {

    }

    override fun onPageScrollStateChanged(state: Int) {

    }

}
