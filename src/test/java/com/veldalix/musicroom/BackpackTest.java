/*
 * Logs in as the pupil with won packets, opens the backpack, and checks the three tabs, the rows
 * on the all page, the instrument page, and a detail screen whose sound starts and stops through
 * the BgMusicPlayer singleton. A badge's detail hides its play controls, and an account with
 * nothing won sees the empty view instead of tabs. The Before method gives every sound a
 * three-second duration and releases the player, so no playback from an earlier test is seen.
 */
package com.veldalix.musicroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.veldalix.musicroom.ui.activity.MyPackageActivity;
import com.veldalix.musicroom.ui.activity.YueQiDetailActivity;
import com.veldalix.musicroom.ui.adapter.QKCategoryFragmentAdapter;
import com.veldalix.musicroom.utlis.BgMusicPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Backpack (背包): the packets a pupil won in the music challenge, by kind. 小红 holds 小提琴 and 钢琴
 * (乐器, each with a preview sound) and two 金色徽章 (徽章).
 */
@RunWith(RobolectricTestRunner.class)
public class BackpackTest extends AppTestSupport {

    @Before
    public void sounds() {
        // Every data source gets a 3000 ms duration, so the shadow player can prepare and play any
        // preview URL.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The player is a singleton, so without this its path and state would survive from the
        // previous test.
        BgMusicPlayer.getInstance().release();
    }

    /** The list on page position of the backpack, once laid out with count items. */
    private static RecyclerView page(MyPackageActivity backpack, int position, int count) {
        ViewPager pager = backpack.findViewById(R.id.vp);
        // The page's fragment is taken from the adapter by position and its root view is the list;
        // waiting for count children also waits for the data to arrive.
        RecyclerView list = (RecyclerView) ((QKCategoryFragmentAdapter) pager.getAdapter()).getItem(position).getView();
        waitUntil(() -> list.getChildCount() == count);
        return list;
    }

    @Test
    public void wonPacketsShowByKindAndAnItemPlaysItsSound() {
        login("13800000002", "abc12345");
        // as the challenge's backpack button opens it
        MyPackageActivity backpack = start(MyPackageActivity.class, new Intent());
        TabLayout tabs = backpack.findViewById(R.id.tableLayout);
        // Three tabs appear only once the kinds have been loaded.
        waitUntil(() -> tabs.getTabCount() == 3);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            titles.append(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tv)).getText()).append(' ');
        }
        // Each title is followed by a space, hence the trailing one.
        assertEquals("全部 乐器 徽章 ", titles.toString());
        RecyclerView all = page(backpack, 0, 3);
        // Rows read in list order as name then count, so the two 金色徽章 show as one row with x2.
        assertTrue(texts(backpack).contains("小提琴\nx1\n钢琴\nx1\n金色徽章\nx2"));
        tabs.getTabAt(1).select();
        // The 乐器 page holds only the two instruments.
        page(backpack, 1, 2);

        // The first row of the all page is 小提琴.
        all.getChildAt(0).performClick();
        YueQiDetailActivity violin = start(YueQiDetailActivity.class, nextStarted(backpack));
        assertEquals("小提琴", ((TextView) violin.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("小提琴是弦乐器，用弓拉响琴弦。", ((TextView) violin.findViewById(R.id.tv_des)).getText().toString());
        click(violin, R.id.img_play);
        // The sound URL is built on the server's base URL.
        assertEquals(server.baseUrl() + "files/ylcg/violin.mp3", BgMusicPlayer.getInstance().getCurrentPath());
        assertTrue(BgMusicPlayer.getInstance().isPlaying());
        click(violin, R.id.img_play);
        // A second tap stops the preview, and the singleton drops its player.
        assertEquals(null, BgMusicPlayer.getInstance().getPlayer());
    }

    @Test
    public void aBadgeHasNoSoundToPlay() {
        login("13800000002", "abc12345");
        MyPackageActivity backpack = start(MyPackageActivity.class, new Intent());
        waitUntil(() -> ((TabLayout) backpack.findViewById(R.id.tableLayout)).getTabCount() == 3);
        // Index 2 is the badge, the third row in the order checked above.
        page(backpack, 0, 3).getChildAt(2).performClick();
        YueQiDetailActivity badge = start(YueQiDetailActivity.class, nextStarted(backpack));
        assertEquals("金色徽章", ((TextView) badge.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, badge.findViewById(R.id.rl_play).getVisibility());
    }

    @Test
    public void nothingWonShowsTheEmptyBackpack() {
        login("13800000001", "123456");
        MyPackageActivity backpack = start(MyPackageActivity.class, new Intent());
        waitUntil(() -> backpack.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        // The tabs are hidden while the empty view is shown.
        assertEquals(View.GONE, backpack.findViewById(R.id.tableLayout).getVisibility());
        assertTrue(texts(backpack).contains("背包空空的"));
    }
}
