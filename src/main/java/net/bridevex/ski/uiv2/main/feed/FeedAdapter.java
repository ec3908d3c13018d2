/*
 * Lays out the main feed as one header, one banner, one sponsor gallery and any number of
 * sessions; where the banner and gallery sit depends on how many sessions exist. getItemViewType
 * picks the type for each position, onCreateViewHolder builds the matching item, and
 * onBindViewHolder maps a session row back to its list index. Each setter refreshes only the row
 * its content occupies, and every item click is forwarded to the ClickListener given at
 * construction.
 */
package net.bridevex.ski.uiv2.main.feed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.bridevex.ski.adsv2.BannerImpression;
import net.bridevex.ski.adsv2.model.HeadersModel;
import net.bridevex.ski.adsv2.model.SponsorsModel;
import net.bridevex.ski.model.Session;
import net.bridevex.ski.uiv2.main.feed.items.BannerGalleryItem;
import net.bridevex.ski.uiv2.main.feed.items.BannerItem;
import net.bridevex.ski.uiv2.main.feed.items.SessionItem;
import net.bridevex.ski.uiv2.main.feed.items.SkiAreaHeaderItem;

public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements SkiAreaHeaderItem.ClickListener, SessionItem.ClickListener, BannerItem.ClickListener, BannerGalleryItem.ClickListener {
    /**
     * The header is always the first row, whatever the session count.
     */
    public static final int HEADER_POSITION = 0;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_SESSION = 100;
    private static final int TYPE_BANNER = 1;
    private static final int TYPE_BANNER_GALLERY = 2;

    /**
     * Starts empty so counting and type lookup work before setSessions runs. setSessions stores
     * the caller's list reference instead of copying it.
     */
    private List<Session> mSessions = new ArrayList<>();
    private ClickListener mClickListener;

    private HeadersModel mHeader;
    private BannerImpression mBanner;
    private List<SponsorsModel> mSponsors;

    public FeedAdapter(ClickListener clickListener) {
        super();
        this.mClickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEADER:
                return SkiAreaHeaderItem.getInstance(parent, this);
            case TYPE_BANNER:
                return BannerItem.getInstance(parent, this);
            case TYPE_BANNER_GALLERY:
                return BannerGalleryItem.getInstance(parent, this);
            case TYPE_SESSION:
            default:
                return SessionItem.getInstance(parent, this);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is read from the holder, so this switch has to agree with getItemViewType for
        // the same position.
        int viewType = holder.getItemViewType();
        switch (viewType) {
            case TYPE_HEADER:
                ((SkiAreaHeaderItem) holder).bind(mHeader);
                break;
            case TYPE_BANNER:
                ((BannerItem) holder).bind(mBanner);
                break;
            case TYPE_BANNER_GALLERY:
                ((BannerGalleryItem) holder).bind(mSponsors);
                break;
            case TYPE_SESSION:
                int sessionItemPosition = getSessionItemPositionInList(position);
                ((SessionItem) holder).bind(mSessions.get(sessionItemPosition));
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Header, banner and gallery are always present, so 0 sessions give 3 rows and 2 sessions
        // give 5.
        return 3 + mSessions.size();
    }

    private int getSessionsCount() {
        return mSessions.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == HEADER_POSITION) {
            return TYPE_HEADER;
        }

        // && binds tighter than ||, so this is two whole conditions. With sessions, the banner
        // follows the first session at 2. With none, it follows the header at 1.
        if (position == 2 && getSessionsCount() > 0 ||
                position == 1 && getSessionsCount() == 0) {
            return TYPE_BANNER;
        }

        // The gallery is at 2 with no sessions (H, B, G) and at 3 with one session (H, S0, B, G).
        // Otherwise it is at 4, after the second session. With 3 sessions, position 5 falls
        // through to a session row.
        if (position == 4 ||
                (position == 2 && getSessionsCount() == 0) ||
                (position == 3 && getSessionsCount() == 1)) {
            return TYPE_BANNER_GALLERY;
        }

        return TYPE_SESSION;
    }

    public void setSessions(List<Session> sessions) {
        this.mSessions = sessions;
        notifyDataSetChanged();
    }

    public void setHeader(HeadersModel header) {
        mHeader = header;
        notifyItemChanged(HEADER_POSITION);
    }

    public void setBanner(BannerImpression banner) {
        mBanner = banner;
        // Must match the banner slot in getItemViewType so that only that row is rebound.
        notifyItemChanged(getSessionsCount() == 0 ? 1 : 2);
    }

    public void setSponsors(List<SponsorsModel> sponsors) {
        mSponsors = sponsors;

        // Uses the gallery mapping from getItemViewType: 0 sessions gives 2, 1 session gives 3,
        // more gives 4.
        notifyItemChanged(getSessionsCount() == 0 ? 2 : getSessionsCount() == 1 ? 3 : 4);
    }

    @Override
    public void onSkiAreaCtaClicked(HeadersModel model) {
        mClickListener.onSkiAreaCtaClicked(model);
    }

    @Override
    public void onSessionItemClicked(Session session) {
        mClickListener.onSessionItemClicked(session);
    }

    @Override
    public void onSessionItemLongClicked(Session session) {
        mClickListener.onSessionItemLongClicked(session);
    }

    @Override
    public void onBannerItemClicked(BannerImpression impression) {
        mClickListener.onBannerItemClicked(impression);
    }

    @Override
    public void onBannerGalleryItemClicked(SponsorsModel model) {
        mClickListener.onBannerGalleryItemClicked(model);
    }

    public interface ClickListener {
        void onSkiAreaCtaClicked(HeadersModel header);
        void onSessionItemClicked(Session session);
        void onSessionItemLongClicked(Session session);
        void onBannerItemClicked(BannerImpression impression);
        void onBannerGalleryItemClicked(SponsorsModel sponsor);
    }

    // Sessions are interleaved with the banner (position 2) and the gallery (position 4)
    private int getSessionItemPositionInList(int position) {

        // Positions 1, 3 and 5 sit before, between and after the two fixed slots, giving session
        // indexes 0, 1 and 2.
        if (position == 1) return 0;
        if (position == 3) return 1;
        if (position == 5) return 2;

        // Past the header, banner and gallery, each row is a session shifted by 3; for example,
        // position 6 gives index 3.
        return position - 3;
    }
}
