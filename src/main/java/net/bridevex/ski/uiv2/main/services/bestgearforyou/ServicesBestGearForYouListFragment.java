/*
 * Shows the best-gear list screen. onCreateView inflates the layout, binds its views, builds the
 * adapter with its click handler and spacing, and then loads the model list from a JSON asset into
 * that adapter. Tapping an item logs an analytics action and hands the item's URL list to
 * BannerActionManager. Each resume reports the screen view.
 */
package net.bridevex.ski.uiv2.main.services.bestgearforyou;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import net.bridevex.ski.R;
import net.bridevex.ski.uimanagersv2.AnalyticsManager;
import net.bridevex.ski.uimanagersv2.BannerActionManager;
import net.bridevex.ski.uiv2.main.MainFragment;
import net.bridevex.ski.uiv2.main.services.bestgearforyou.model.BestGearForYouModel;
import net.bridevex.ski.utilsv2.StaticAssetsUtils;
import net.bridevex.ski.viewsv2.LinearInsetDecoration;

public class ServicesBestGearForYouListFragment extends MainFragment {

    private ServicesBestGearForYouAdapter mAdapter;

    @BindView(R.id.bestgearforyou_list)
    RecyclerView mSkiBestGearList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_services_bestgearforyou_list_v2, container, false);
        // The order matters. init dereferences mSkiBestGearList, which stays null until binding,
        // and loadData uses mAdapter, which only init creates. Swapping either pair causes a
        // NullPointerException.
        onCreateViewBind(view);
        init();
        loadData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reported on every resume, not only the first, so returning to this screen counts as a
        // new screen view.
        AnalyticsManager.setFirebaseScreenView(getActivity(), "services_bestgear", getClass());
    }

    /**
     * Static, so callers can get the tag for a fragment transaction without an instance.
     */
    public static String getFragmentTag() {
        return "services_bestgearforyou";
    }

    @Override
    public String getTitle() {
        return getString(R.string.services_best_gear_for_you_title);
    }

    private void init() {
        mSkiBestGearList.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new ServicesBestGearForYouAdapter(model -> {
            // A tap can arrive after the fragment is detached. Returning here skips both the
            // analytics event and the action, which needs a non-null context.
            if (!isAdded())
                return;

            // Uses the same event name as the adapter's impression event. The param key
            // upski_impression_action, rather than upski_impression_shown, marks this one as a
            // tap.
            AnalyticsManager.trackFirebaseEvent(new AnalyticsManager.FirebaseEvent
                    .Builder("upski_ads",
                    "impression_brandsquare")
                    .putParam("upski_impression_action", model.getId())
                    .build()
            );
            BannerActionManager.doAction(getContext(), model.getUrlList());
        });
        mSkiBestGearList.setAdapter(mAdapter);
        // Added once per onCreateView. Each call inflates a new RecyclerView, so decorations do
        // not pile up on the same list.
        mSkiBestGearList.addItemDecoration(new LinearInsetDecoration.Builder(getContext())
                .setHorizontalSpacing(R.dimen.services_bestgearforyou_items_horizontal_padding)
                .setVerticalSpacing(R.dimen.services_bestgearforyou_items_vertical_padding)
                .build());
    }

    private void loadData() {
        // Without a context the asset cannot be read, and the adapter keeps its empty list.
        if (getContext() == null)
            return;
        Type listType = new TypeToken<List<BestGearForYouModel>>() {
        }.getType();
        // The element type relies on listType. A null result leaves the adapter with its
        // current list.
        List<BestGearForYouModel> skiBestActionList = StaticAssetsUtils.loadJsonFromAssets(getContext(), "upski_bestgearforyou.json", listType);
        if (skiBestActionList != null)
            mAdapter.setGearModelList(skiBestActionList);
    }
}
