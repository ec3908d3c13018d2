/*
 * Chooses which location header, banner and sponsor order to show, using an ad catalogue read from
 * a bundled JSON asset. It also records how many times each item has been shown and saves those
 * counts through the UI preferences manager, so rotation survives restarts. init must run first:
 * it loads the catalogue and then the impression state, which is rebuilt from the catalogue when
 * needed. The header and banner getters throw if the catalogue is missing. Banners and sponsors
 * are picked at random among the least-seen ids, and the set-shown calls advance and persist those
 * counts at once. All state is held in static fields.
 */
package net.bridevex.ski.adsv2;

import android.content.Context;
import android.location.Location;
import android.os.Build;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

import net.bridevex.ski.adsv2.model.AdsImpressionsModel;
import net.bridevex.ski.adsv2.model.AdsModel;
import net.bridevex.ski.adsv2.model.BannerGroupsModel;
import net.bridevex.ski.adsv2.model.BannersModel;
import net.bridevex.ski.adsv2.model.HeadersModel;
import net.bridevex.ski.adsv2.model.SponsorsModel;
import net.bridevex.ski.uimanagersv2.UiPreferencesManager;
import net.bridevex.ski.utilsv2.PositionUtils;
import net.bridevex.ski.utilsv2.StaticAssetsUtils;

import timber.log.Timber;

public class AdsProvider
{
    /** IMPORTANT!!!!!!!!!!!!!
     * This should be increased every time the ads impressions format is changed.
     * In this way the stored ads impressions are reset */
    public static final int ADS_IMPRESSION_MODEL_V = 3;

    /** IMPORTANT!!!!!!!!!!!!!
     * this string should be equal to the default header id in the ads json*/
    public static final String HEADER_DEFAULT_ID = "header_default";

    /**
     * IMPORTANT!!!!!!!!!!!!!
     * this string should be equal to the name of the ads json in the assets*/
    private static final String ADS_JSON_PATH = "upski_ads.json";

    /**
     * Catalogue parsed from the asset; it stays null until init runs, which is exactly what
     * checkInitDone tests.
     */
    private static AdsModel adsModel;
    /**
     * Impression counters for every banner group and for the sponsor list, written back to
     * preferences after each change.
     */
    private static AdsImpressionsModel adsImpressionsModel;

    /**
     * Order matters: loadAdsImpressionsModel may rebuild the impressions from adsModel, so the
     * catalogue has to be loaded before it.
     */
    public static void init(final Context context)
    {
        loadAdsModel(context);
        loadAdsImpressionsModel();
    }

    private static void loadAdsModel(Context context)
    {
        // The anonymous TypeToken subclass keeps the full AdsModel type, so the loader can
        // deserialize into it.
        adsModel = StaticAssetsUtils.loadJsonFromAssets(context, ADS_JSON_PATH, new TypeToken<AdsModel>(){}.getType());

    }

    private static void loadAdsImpressionsModel()
    {
        // A stored model saved under a different format version is deleted, so the read below
        // comes back empty and a fresh model is built from the catalogue.
        if (UiPreferencesManager.getInstance().getAdsImpressionModelV() != ADS_IMPRESSION_MODEL_V)
        {
            Timber.d("Upgrading ads impressions model from v %1$d to v %2$d", UiPreferencesManager.getInstance().getAdsImpressionModelV(), ADS_IMPRESSION_MODEL_V);

            UiPreferencesManager.getInstance().deleteAdsImpressionModel();
        }

        adsImpressionsModel = UiPreferencesManager.getInstance().getAdsImpressionModel();
        if (adsImpressionsModel == null)
        {
            /*If object was not deserialized correctly, reinitialize*/
            adsImpressionsModel = new AdsImpressionsModel(adsModel);

            // The version is written only when a new model is built, so a stored model keeps the
            // version it was saved under until the next mismatch.
            UiPreferencesManager.getInstance().setAdsImpressionModelV(ADS_IMPRESSION_MODEL_V);
            persistAdsImpressionsModel();
        }
    }

    private static void persistAdsImpressionsModel()
    {
        UiPreferencesManager.getInstance().setAdsImpressionsModel(adsImpressionsModel);
    }

    /**
     * Returns the first header, in catalogue order, whose circle contains the location, so
     * overlapping areas are resolved by list position. With no location or no match, it falls back
     * to the default header.
     */
    public static HeadersModel getHeader(final Location currentLocation)
    {
        checkInitDone();

        if (currentLocation == null)
        {
            return getDefaultHeader();
        }

        for (HeadersModel headersModel : adsModel.getHeaders())
        {
            if (PositionUtils.isInRadius(currentLocation.getLatitude(),
                    currentLocation.getLongitude(),
                    headersModel.getLatitude(),
                    headersModel.getLongitude(),
                    headersModel.getRadius()))
            {
                return headersModel;
            }
        }

        return getDefaultHeader();
    }

    /**
     * Matches HEADER_DEFAULT_ID ignoring case; if the catalogue lacks that header, every fallback
     * in getHeader throws.
     */
    private static HeadersModel getDefaultHeader()
    {
        for (HeadersModel headersModel : adsModel.getHeaders())
        {
            if (HEADER_DEFAULT_ID.equalsIgnoreCase(headersModel.getId()))
            {
                return headersModel;
            }
        }

        throw new RuntimeException("Missing default header");
    }

    public static List<HeadersModel> getHeaders()
    {
        checkInitDone();

        return adsModel.getHeaders();
    }

    /**
     * Works on a copy of the list, so the catalogue's own header list is left untouched. Every
     * entry whose id equals the default id, ignoring case, is removed.
     */
    public static List<HeadersModel> getNonDefaultHeaders()
    {
        List<HeadersModel> headers = new ArrayList<>(getHeaders());

        ListIterator<HeadersModel> headersIterator = headers.listIterator();
        while(headersIterator.hasNext())
        {
            HeadersModel headersModel = headersIterator.next();
            if (HEADER_DEFAULT_ID.equalsIgnoreCase(headersModel.getId()))
            {
                headersIterator.remove();
            }
        }

        return headers;
    }

    /**
     * Walks the banner groups in catalogue order and uses the first one whose circle contains the
     * location. If the chosen id is not among that group's banners, the loop goes on to later
     * matching groups, and only then falls back to the default group.
     */
    public static BannerImpression getBanner(final Location currentLocation)
    {
        checkInitDone();

        if (currentLocation == null)
        {
            Timber.v("Banner Ads - Loading default banner, null location");

            return getDefaultBanner();
        }

        for (BannerGroupsModel bannerGroupsModel : adsModel.getBannerGroups())
        {
            if (PositionUtils.isInRadius(currentLocation.getLatitude(),
                    currentLocation.getLongitude(),
                    bannerGroupsModel.getLatitude(),
                    bannerGroupsModel.getLongitude(),
                    bannerGroupsModel.getRadius()))
            {
                Timber.v("Banner Ads - Found banner group with id %1$s", bannerGroupsModel.getId());

                // A group missing from the stored impressions means the catalogue has gained a
                // group since they were saved. All counts are then reset by rebuilding from the
                // current catalogue and saving the result.
                if (adsImpressionsModel.getGroupImpressions(bannerGroupsModel.getId()) == null)
                {
                    adsImpressionsModel = new AdsImpressionsModel(adsModel);
                    persistAdsImpressionsModel();
                }

                // These are the ids with the lowest shown count, so a banner repeats only after
                // every banner in its group has been shown equally often.
                List<String> bannersToShow = adsImpressionsModel.
                        getGroupImpressions(bannerGroupsModel.getId()).
                        getIdsToShow();

                // String.join exists only from API 26 (Android O) on, so the list is logged only
                // on those versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                    Timber.v("Banner Ads - Found banners to show %1$s", String.join(" - ", bannersToShow));
                }

                // Math.random lies in [0,1), so with 3 ids the product lies in [0,3) and truncates
                // to 0, 1 or 2, never past the end of the list.
                int bannerToShowPos = (int) (Math.random() * bannersToShow.size());
                String bannerToShowId =  bannersToShow.get(bannerToShowPos);
                Timber.v("Banner Ads - Selected banner at position %1$d with id %2$s", bannerToShowPos, bannerToShowId);

                for (BannersModel banner : bannerGroupsModel.getBanners())
                {

                    if (bannerToShowId.equalsIgnoreCase(banner.getId()))
                    {
                        Timber.v("Banner Ads - Banner found");
                        return new BannerImpression(bannerGroupsModel, banner);
                    }
                }

                Timber.v("Banner Ads - Banner NOT found!!!!!!!!!!");
            }
        }

        Timber.v("Banner Ads - Loading default banner, nothing found");

        return getDefaultBanner();
    }

    /**
     * Uses the group whose id is bannergroup_default, ignoring case, and picks any of its banners
     * uniformly, without looking at impression counts.
     */
    private static BannerImpression getDefaultBanner()
    {
        for (BannerGroupsModel bannerGroupsModel : adsModel.getBannerGroups())
        {
            if ("bannergroup_default".equalsIgnoreCase(bannerGroupsModel.getId()))
            {
                if (bannerGroupsModel.getBanners().size() == 0)
                {
                    throw new RuntimeException("At least one banner should be available in default banner group");
                }

                int bannerToShowPos = (int) (Math.random() * bannerGroupsModel.getBanners().size());
                return new BannerImpression(bannerGroupsModel, bannerGroupsModel.getBanners().get(bannerToShowPos));
            }
        }

        throw new RuntimeException("Missing default header");
    }

    /**
     *
     * @param bannerImpression banner with impression to set to seen
     * @return true if it was first impression, false otherwise
     */
    public static boolean setBannerShown(BannerImpression bannerImpression)
    {
        Timber.d("Banner Ads - Setting banner %1$s as show", bannerImpression.getBanner().getId());

        // Returns true only when the banner is in its group's least-seen tier, and that banner
        // then moves up one tier. Any other banner leaves the counts unchanged.
        boolean wasFirstImpression = adsImpressionsModel.setBannerShown(
                bannerImpression.getBannerGroup().getId(),
                bannerImpression.getBanner().getId());

        // Saved even when nothing changed, so the stored copy matches memory after every call.
        persistAdsImpressionsModel();

        Timber.d("Banner Ads - %1$s first impression for banner %2$s", wasFirstImpression? "It was" : "It was not", bannerImpression.getBanner().getId());

        return wasFirstImpression;
    }

    /**
     * Puts one randomly chosen least-seen sponsor first, with the rest following in shuffled
     * order. Returns an empty list when no sponsor ids are left. Unlike the header and banner
     * getters, it does not call checkInitDone.
     */
    public static List<SponsorsModel> getSponsors()
    {
        List<SponsorsModel> sortedSponsors = new ArrayList<>();
        List<String> sponsorsToShow = adsImpressionsModel.getSponsorImpressions().getIdsToShow();
        if (sponsorsToShow == null || sponsorsToShow.size() == 0)
        {
            //no sponsor ids available to show
            return sortedSponsors;
        }
        else
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                Timber.v("Sponsor Ads - Found Sponsors to show %1$s", String.join(" - ", sponsorsToShow));
            }
        }

        int sponsorsToShowPos = (int) (Math.random() * sponsorsToShow.size());
        String sponsorToShowId =  sponsorsToShow.get(sponsorsToShowPos);
        Timber.v("Sponsor Ads - Selected sponsor at position %1$d with id %2$s", sponsorsToShowPos, sponsorToShowId);

        List<SponsorsModel> sponsors = adsModel.getSponsors();
        // Shuffles in place the list that adsModel hands out, so the catalogue's own sponsor order
        // changes on each call.
        Collections.shuffle(sponsors);

        //add sponsor to show in first position
        for (SponsorsModel sponsor : sponsors)
        {
            // If the chosen id matches no catalogue sponsor, nothing is added here, and the result
            // is just the shuffled list.
            if (sponsorToShowId.equals(sponsor.getId()))
            {
                sortedSponsors.add(sponsor);
                break;
            }
        }

        //continue with the other ones
        for (SponsorsModel sponsor : sponsors)
        {
            if (!sponsorToShowId.equals(sponsor.getId()))
            {
                sortedSponsors.add(sponsor);
            }
        }

        return sortedSponsors;
    }

    /**
     *
     * @param sponsorsModel sponsor with impression to set to seen
     * @return true if it was first impression, false otherwise
     */
    public static boolean setSponsorShownInFirstPosition(SponsorsModel sponsorsModel)
    {
        Timber.d("Sponsor Ads - Setting sponsor %1$s as show in first position", sponsorsModel.getId());
        // As with banners, the counts change only when this sponsor is currently in the least-seen
        // tier.
        boolean wasFirstImpression = adsImpressionsModel.setSponsorShown(sponsorsModel.getId());
        persistAdsImpressionsModel();

        Timber.d("Sponsor Ads - %1$s first impression for sponsor %2$s", wasFirstImpression? "It was" : "It was not", sponsorsModel.getId());

        return wasFirstImpression;
    }

    /**
     * Only the catalogue is checked; init sets the impression model in the same call.
     */
    private static void checkInitDone()
    {
        if (adsModel == null)
        {
            throw new RuntimeException("You should call init() before using this class");
        }
    }
}
