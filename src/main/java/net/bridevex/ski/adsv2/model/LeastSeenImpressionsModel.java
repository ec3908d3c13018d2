package net.bridevex.ski.adsv2.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Groups ids by how often each was shown: key n holds the ids shown n times. Only the lowest
 * bucket is offered, and a shown id moves up one bucket. For ids a, b, c: after a is shown the map
 * is {0:[b,c], 1:[a]}; after b and c too, it is {1:[a,b,c]}.
 */
public class LeastSeenImpressionsModel
{
    /**
     * Class with map content impression
     *  - 0 least seen impressions
     *  - 1 more seen
     *  - 2 even more seen
     *  - ...
     */
    private Map<Integer, List<String>> contentImpressions = new HashMap<>();

    public LeastSeenImpressionsModel(List<String> availableContentIds)
    {
        List<String> zeroSeenList = new ArrayList<>();
        for (String availableContentId : availableContentIds)
        {
            zeroSeenList.add(availableContentId);
        }

        contentImpressions.put(0, zeroSeenList);
    }

    /**
     *
     * @return list of content to show (the least seen ones).
     * Null if no one is left
     */
    public List<String> getIdsToShow()
    {
        // Returns null once no ids are left, for example when built from an empty list.
        return contentImpressions.get(getMinKey());
    }

    /**
     *
     * @return true if it was first impression, false otherwise
     */
    public boolean setContentShown(String id)
    {
        boolean result;

        int minKey = getMinKey();

        List<String> ids = contentImpressions.get(minKey);

        // Only ids in the lowest bucket are counted. An id from a higher bucket, or an unknown id,
        // returns false and changes nothing.
        if (ids != null && ids.size() > 0)
        {
            result = ids.remove(id);
        }
        else
        {
            result = false;
        }

        if (result)
        {
            //here we move the id to the list at [minKey + 1]

            if (ids.size() == 0)
            {
                //no more ids with current minKey available, we can now remove it
                contentImpressions.remove(minKey);
            }
            else
            {
                contentImpressions.put(minKey, ids);
            }

            List<String> nextMinKeyIds = contentImpressions.get(minKey + 1);
            if (nextMinKeyIds == null)
            {
                nextMinKeyIds = new ArrayList<>();
            }

            nextMinKeyIds.add(id);
            contentImpressions.put(minKey + 1, nextMinKeyIds);
        }

        return result;
    }

    /**
     *
     * @return minKey - the minimum key of counter map that contains ids to be shown.
     * This is dependent on current seen content
     */
    private int getMinKey()
    {
        Set<Integer> keys = contentImpressions.keySet();

        // With no keys, Integer.MAX_VALUE is returned, which maps to no list.
        Integer minKey = Integer.MAX_VALUE;
        if (keys.size() == 0)
        {
            return minKey;
        }

        for (Integer key : keys)
        {
            if (key < minKey)
            {
                minKey = key;
            }
        }

        List<String> ids = contentImpressions.get(minKey);
        // An empty lowest bucket is dropped and the search repeats, so the key returned never
        // points to an empty list.
        if (ids == null || ids.size() == 0)
        {
            //no more ids linked with min key available, we can now remove it (since the list is empty , and so the key is useless)

            contentImpressions.remove(minKey);

            //re-verify if empty
            minKey = getMinKey();
        }

        return minKey;
    }
}
