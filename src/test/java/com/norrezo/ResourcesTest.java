/*
 * Checks the app's resources without running any screens. Every format string listed is formatted
 * with arguments of the types its callers pass, and every layout of the app that does not come
 * from a library is inflated under AppTheme.
 */
package com.norrezo;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.norrezo.winfreebies.freecashapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    // Each format string with values of the types that its callers pass (grep String.format in src/main/java).
    private static final Object[][] FORMATS = {
            {R.string.get_x, 13}, {R.string.get_social_points, "5"}, {R.string.plus_coins, "10"},
            {R.string.day_x, 3}, {R.string.visit_daily, "10"}, {R.string.joined_on_x, "02 Jan 2024"},
            {R.string.no_items, "Rewards"}, {R.string.my_tickets_x, 4}, {R.string.auction_price, "25"},
            {R.string.bids_by_total, "7", "100"}, {R.string.bids_percentage, 7}, {R.string.x_points_will_be_ded, "500"},
            {R.string.minimum_coins_required_for_invite_bonus, 200}, {R.string.commision_upto_x_percent, 5000},
            {R.string.shop_invite_description, "Shop", "http://shop-links.example/s/1/u1"},
            {R.string.description_game_points_transfer, 13.0f}, {R.string.timer_format, 1L, 2L, 3L, 4L},
            {R.string.timer_format_video, 1L, 5L}, {R.string.server_errror_x, "2"}, {R.string.updated_balance, "120"},
            {R.string.feedback_subject, "u1"}, {R.string.email_extra_text}, {R.string.adscendmedia_survey_url, "u1"},
            {R.string.wannads_url, "key", "u1"}, {R.string.sayso_url, "u1-9", "u1"}, {R.string.market_url, "pkg.name"},
            {R.string.winning_auction_x, "a1"}, {R.string.invite_bonus_x, "50"}, {R.string.invite_share_text, "Freebies", "CODE1"},
    };

    @Test
    public void formatStringsTakeTheirCallersArguments() {
        Context a = RuntimeEnvironment.getApplication();
        // The first element of each row is the string id and the rest are its arguments. A type
        // mismatch such as %d given "5", or too few arguments, makes String.format throw. The
        // contains check then requires each argument's text to appear, so 13.0f must show as
        // "13.0".
        for (Object[] f : FORMATS) {
            String name = a.getResources().getResourceEntryName((Integer) f[0]);
            Object[] args = Arrays.copyOfRange(f, 1, f.length);
            String text = String.format(a.getString((Integer) f[0]), args);
            for (Object arg : args) assertTrue(name + ": " + text, text.contains(String.valueOf(arg)));
        }
    }

    @Test
    public void everyLayoutInflatesWithTheAppTheme() throws IllegalAccessException {
        // A plain Activity with AppTheme set gives the layouts a theme whose attributes resolve
        // during inflation.
        Activity a = Robolectric.buildActivity(Activity.class).create().get();
        a.setTheme(R.style.AppTheme);
        // R.layout less the libraries' own layouts (these three bring in all the others)
        Set<String> libraries = new HashSet<>();
        // Layout names that the library R classes declare are collected so that they can be
        // skipped below.
        for (Class<?> lib : new Class<?>[]{com.google.android.material.R.layout.class, com.hbb20.R.layout.class, androidx.browser.R.layout.class})
            for (Field f : lib.getFields()) libraries.add(f.getName());
        // R.layout's fields are static ints, so getInt(null) reads each layout id. A failing
        // layout is rethrown as an AssertionError that carries its name.
        for (Field f : R.layout.class.getFields()) {
            if (libraries.contains(f.getName())) continue;
            try {
                FrameLayout parent = new FrameLayout(a);
                // Inflating into a real parent with attach set to true also checks that the root's
                // layout params fit a FrameLayout.
                assertNotNull(LayoutInflater.from(a).inflate(f.getInt(null), parent, true));
            } catch (RuntimeException e) {
                throw new AssertionError(f.getName(), e);
            }
        }
    }
}
