/*
 * Robolectric tests of the games tab's leaderboards, served by a LeaderboardServer started before
 * each test and stopped after it. Each test begins on the games tab once the first tab's list
 * matches TURNS. The tests switch score types, filter by ski area and go back to the global list,
 * and open a user's session from a tapped row. They also stop the server to see failures leave the
 * list as it was. Server replies arrive asynchronously, so every check goes through await, which
 * idles and sleeps until its condition holds or gives up. The shown list is read through list()
 * and rows().
 */
package net.bridevex.ski.uiv2.main.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import leaderboards.LeaderboardServer;

import net.bridevex.ski.AppFlow;
import net.bridevex.ski.R;
import net.bridevex.ski.SensorLink;
import net.bridevex.ski.uiv2.main.MainActivity;
import net.bridevex.ski.uiv2.main.games.activity_detail.ActivityDetailFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
@Config(shadows = SensorLink.ShadowSensorServer.class)
public class GamesFragmentTest {

    /**
     * The first tab's rows, in descending score order, as the list shows them before any filter.
     */
    private static final String TURNS = "[Lea Dubois 501, Anna Keller 412, Marco Rossi 356, Jonas Berg 287, Sofia Lindqvist 233]";

    private MainActivity main;
    private GamesFragment games;

    @Before
    public void openGames() throws Exception {
        // The server must be running before the activity opens, since the games tab loads the
        // first list at once.
        LeaderboardServer.start(LeaderboardServer.DEFAULT_PORT);
        main = AppFlow.openMain();
        main.findViewById(R.id.games_tab).performClick();
        AppFlow.idle();
        games = (GamesFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The setup waits for this list, so each test starts from a loaded first tab.
        await(() -> TURNS.equals(rows()));
    }

    @After
    public void stopServer() {
        LeaderboardServer.stop();
    }

    @Test
    public void eachTypeTabListsTheScoresInItsOrder() {
        // Each type tab orders its rows by that tab's own score, highest first.
        games.tabs.getTabAt(1).select();
        await(() -> rows().equals("[Sofia Lindqvist 66, Marco Rossi 64, Anna Keller 61, Jonas Berg 55, Lea Dubois 50]"));
        games.tabs.getTabAt(2).select();
        await(() -> rows().equals("[Jonas Berg 2.6 g, Sofia Lindqvist 2.4 g, Anna Keller 2.3 g, Marco Rossi 2.1 g, Lea Dubois 1.6 g]"));
    }

    @Test
    public void skiAreaFilterNarrowsTheListAndGlobalWidensIt() {
        // Item 0 of the area dialog is a single ski area, which narrows every tab to two rows.
        // Item 1 restores all five rows of the current tab.
        chooseSkiArea(0);
        assertEquals("Valmonte", games.spinnerLocation.getText().toString());
        await(() -> rows().equals("[Jonas Berg 287, Anna Keller 198]"));
        games.tabs.getTabAt(2).select();
        await(() -> rows().equals("[Jonas Berg 2.6 g, Anna Keller 1.9 g]"));
        chooseSkiArea(1);
        await(() -> rows().equals("[Jonas Berg 2.6 g, Sofia Lindqvist 2.4 g, Anna Keller 2.3 g, Marco Rossi 2.1 g, Lea Dubois 1.6 g]"));
    }

    @Test
    public void tappedRowOpensThatUsersSessionAndBackReturnsToTheLeaderboard() {
        chooseSkiArea(0);
        await(() -> rows().equals("[Jonas Berg 287, Anna Keller 198]"));
        // Tapping the first row opens that user's session in ActivityDetailFragment, read by
        // waiting for it to become the current fragment.
        list().getChildAt(0).performClick();
        await(() -> current() instanceof ActivityDetailFragment);
        AppFlow.idle();
        assertEquals("Valmonte day", ((TextView) main.findViewById(R.id.title_text)).getText().toString());
        View tabs = main.findViewById(R.id.person_name).getRootView();
        assertEquals("Jonas Berg", text(tabs, R.id.person_name));
        assertEquals("2", text(tabs, R.id.runs_count));
        assertEquals("12.7 km", text(tabs, R.id.distance_value));
        assertEquals("1:36:00", text(tabs, R.id.time_value));
        assertEquals("1940", text(tabs, R.id.vertical_value));
        assertEquals("Max slope 34%", text(tabs, R.id.slope_max_value));

        // The second child fragment of the detail is the map tab. Its polyline is compared as text
        // with the points that PolyUtil decodes from the fixed string, and two markers are
        // expected.
        Fragment tab2 = current().getChildFragmentManager().getFragments().get(1);
        List<GoogleMap> maps = new ArrayList<>();
        ((SupportMapFragment) tab2.getChildFragmentManager().findFragmentById(R.id.map_fragment)).getMapAsync(maps::add);
        AppFlow.idle();
        assertEquals(points(PolyUtil.decode("osxzGwt`{@fOsIvVsIfOcQvVsIfOsIvVcQ")), points(maps.get(0).getPolylines().get(0).getPoints()));
        assertEquals(2, maps.get(0).getMarkers().size());

        // Going back keeps the chosen area in the spinner, and choosing item 1 then brings the
        // first tab's full list back.
        main.getOnBackPressedDispatcher().onBackPressed();
        AppFlow.idle();
        assertEquals("Valmonte", games.spinnerLocation.getText().toString());
        chooseSkiArea(1);
        await(() -> TURNS.equals(rows()));
    }

    @Test
    public void failedCallsLeaveTheListAndCloseTheLoadingDialog() {
        // With the server stopped, a row tap must close the loading dialog and stay on the games
        // tab. A later area choice must also close the dialog and leave the rows unchanged.
        LeaderboardServer.stop();
        list().getChildAt(0).performClick();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(current() instanceof GamesFragment);

        chooseSkiArea(0);
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(TURNS, rows());
    }

    private void chooseSkiArea(int index) {
        games.spinnerLocation.performClick();
        AppFlow.idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        AppFlow.idle();
    }

    private Fragment current() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The list of the tab that the pager shows. */
    private RecyclerView list() {
        // The pager's shown page is the one whose fragment reports its menu as visible. Having
        // none is an AssertionError.
        for (int i = 0; i < games.viewPager.getChildCount(); i++) {
            View page = games.viewPager.getChildAt(i);
            if (FragmentManager.findFragment(page).isMenuVisible()) {
                return page.findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError("no tab shown");
    }

    /** The rows that the shown list's adapter binds, "name score" each. */
    private String rows() {
        RecyclerView list = list();
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Every item is bound to a fresh holder instead of being read from laid-out children,
            // so rows off screen are counted too. Items without a name view are skipped.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if (holder.itemView.findViewById(R.id.name) != null) {
                rows.add(text(holder.itemView, R.id.name) + " " + text(holder.itemView, R.id.score));
            }
        }
        return rows.toString();
    }

    private static String points(List<LatLng> points) {
        StringBuilder text = new StringBuilder();
        for (LatLng point : points) {
            // Each point becomes "latitude,longitude " with a trailing space, so two lists compare
            // equal only when every coordinate matches exactly.
            text.append(point.latitude).append(',').append(point.longitude).append(' ');
        }
        return text.toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void await(BooleanSupplier condition) {
        // There are at most 500 rounds of idle plus a 10 ms sleep, about five seconds of sleep in
        // all, before the final assertion fails. An interrupt during the sleep is turned into a
        // failure.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            AppFlow.idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
