/*
 * Feed row that summarises one recorded ski session. The private constructor, reached through
 * getInstance, sends taps and long presses to ClickListener. bind fills the title, date, distance,
 * turns, ski level and turns meter from the Session and its ski metric. It counts runs by querying
 * Realm with the user's downhill-only preference, and it loads a static map image or a
 * placeholder. A session still waiting to sync shows the sync-required group in place of the date
 * and greys out its map.
 */
package net.bridevex.ski.uiv2.main.feed.items;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;

import io.realm.Realm;

import java.util.Date;

import net.bridevex.ski.R;
import net.bridevex.ski.managers.PreferencesManager;
import net.bridevex.ski.managers.RealmManager;
import net.bridevex.ski.model.Session;
import net.bridevex.ski.utilities.Utils;
import net.bridevex.ski.utilsv2.DateUtils;
import net.bridevex.ski.viewsv2.BindedClickableViewHolder;
import net.bridevex.ski.viewsv2.ClickableViewHolderV2;
import net.bridevex.ski.viewsv2.TurnsLinearMeterView;

import timber.log.Timber;

public class SessionItem extends BindedClickableViewHolder<Session> {
    public interface ClickListener {
        void onSessionItemClicked(Session session);
        void onSessionItemLongClicked(Session session);
    }

    public static SessionItem getInstance(ViewGroup parent, ClickListener listener) {
        return new SessionItem(inflateLayout(parent, R.layout.adapter_feed_session_v2), listener);
    }

    private ClickListener mClickListener;

    @BindView(R.id.title_text)
    TextView mTitleText;
    @BindView(R.id.date_and_time_text)
    TextView mDateAndTimeText;
    @BindView(R.id.turns_meter_view)
    TurnsLinearMeterView mTurnsMeterView;
    @BindView(R.id.distance_text)
    TextView mDistanceText;
    @BindView(R.id.turns_text)
    TextView mTurnsText;
    @BindView(R.id.runs_text)
    TextView mRunsText;
    @BindView(R.id.runs_unit_text)
    TextView mRunsUnitText;
    @BindView(R.id.map_image)
    SimpleDraweeView mMapImage;
    @BindView(R.id.sync_required_group)
    Group mSyncRequiredGroup;
    @BindView(R.id.person_ski_level)
    TextView personSkiLevel;

    private SessionItem(View itemView, ClickListener clickListener) {
        super(itemView);
        mClickListener = clickListener;
        setClickListener(new ClickableViewHolderV2.ClickViewHolderInterface<Session>() {
            @Override
            public void onItemClick(Session item) {
                mClickListener.onSessionItemClicked(item);
            }

            @Override
            public boolean onItemLongClick(Session item) {
                mClickListener.onSessionItemLongClicked(item);
                return true;
            }
        });
    }

    @Override
    public void bind(Session session) {
        super.bind(session);

        if (session == null) return;

        // Session date
        String sessionDateString = DateUtils.getSessionDate(getContext(), new Date(session.getDate()));

        // Text
        mTitleText.setText(session.getTitle());
        mDateAndTimeText.setText(sessionDateString);

        // Sync required?
        boolean syncRequired = (session.getStatus() == Session.SESSION_START
                                    || session.getStatus() == Session.SESSION_END_TO_SYNC);
        // Sync is pending for both SESSION_START and SESSION_END_TO_SYNC. In that case the sync
        // group shows and the date text is removed, and otherwise the reverse, so each bind resets
        // both views on a recycled row.
        mSyncRequiredGroup.setVisibility(syncRequired?View.VISIBLE:View.GONE);
        mDateAndTimeText.setVisibility(syncRequired?View.GONE:View.VISIBLE);

        // Grey out the session map while a sync is required
        if (syncRequired) {
            // A saturation of 0 turns the map greyscale. The else branch clears the filter so that
            // a recycled row does not stay grey from an earlier session.
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(matrix);
            mMapImage.setColorFilter(colorFilter);
        } else {
            mMapImage.clearColorFilter();
        }

        // Runs
        Realm realm = RealmManager.getRealmInstance();
        boolean showOnlyDownhill = PreferencesManager.getShowOnlyDownhill();
        long runs = RealmManager.getRunsForSession(realm, session.getUuid(), showOnlyDownhill).size();
        RealmManager.closeRealmInstance(realm);

        // Exactly one run picks the singular label; 0, or 2 and more, use the plural.
        mRunsUnitText.setText(runs==1?R.string.details_tab1_runs_title:R.string.details_tab1_runs_title_plural);
        mRunsText.setText(getContext().getResources().getString(R.string.int_placeholder, runs));

        // Distance
        float distance = session.getSkiMetric().getDistance()/1000.0F;
        // The raw distance is divided by 1000.0F before formatting, so 12345 becomes 12.345, and
        // the placeholder string decides how many decimals are shown.
        mDistanceText.setText(getContext().getResources().getString(R.string.distance_placeholder, distance));

        // Turns
        mTurnsText.setText(getContext().getResources().getString(R.string.int_placeholder, session.getSkiMetric().getTurnsNum()));

        // Skilevel
        if(Math.round(session.getSkiMetric().getSkiLevel()) > 0){
            // The level is rounded to the nearest whole number: 0.4 rounds to 0 and shows "-",
            // while 0.5 rounds to 1 and goes through the placeholder.
            personSkiLevel.setText(getContext().getResources().getString(R.string.session_skilevel_placeholder, Math.round(session.getSkiMetric().getSkiLevel())));
        } else {
            personSkiLevel.setText("-");
        }

        // Turns meter view
        mTurnsMeterView.setTurns(session.getSkiMetric().getTurnsSmall(), session.getSkiMetric().getTurnsMedium(), session.getSkiMetric().getTurnsBig());

        // Map image
        String sessionMapUrl = Utils.staticMapUrl(session, getContext(), 640, 320);
        // An empty or null URL from Utils.staticMapUrl, requested at 640 by 320, falls back to the
        // bundled placeholder drawable; otherwise the SimpleDraweeView loads the URL.
        if (TextUtils.isEmpty(sessionMapUrl)) {
            mMapImage.setImageResource(R.drawable.ic_feed_session_map_placeholder_v2);
        } else {
            Timber.v("Loading image: %1$s", sessionMapUrl);
            mMapImage.setImageURI(sessionMapUrl);
        }
    }
}
