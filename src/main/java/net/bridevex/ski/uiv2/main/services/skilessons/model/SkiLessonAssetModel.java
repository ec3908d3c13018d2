/*
 * Gson-mapped root of the ski lesson asset data; its one list field is filled from the JSON key
 * "skilessons_groups".
 */
package net.bridevex.ski.uiv2.main.services.skilessons.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SkiLessonAssetModel {
    @SerializedName("skilessons_groups")
    private List<SkilessonsGroupsModel> skilessonsGroups;

    public void setSkilessonsGroups(List<SkilessonsGroupsModel> skilessonsGroups) {
        this.skilessonsGroups = skilessonsGroups;
    }

    public List<SkilessonsGroupsModel> getSkilessonsGroups() {
        return skilessonsGroups;
    }
}
