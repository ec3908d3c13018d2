/*
 * Holds the ski catalogue and the user's current ski choice for the model-selection screens, and
 * keeps both across configuration changes as a ViewModel. init loads and sorts the catalogue once,
 * and getSkisModelList returns null until it has run. The choice lives in one SelectedSkiModel
 * instance that is updated field by field, so a reference from getSelectedSkiModel stays current.
 */
package net.bridevex.ski.uiv2.tracking.ski_model;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

import net.bridevex.ski.uiv2.tracking.ski_model.data.SelectedSkiModel;
import net.bridevex.ski.uiv2.tracking.ski_model.data.SkisModel;
import net.bridevex.ski.utilsv2.StaticAssetsUtils;

import timber.log.Timber;

public class SkiModelSelectionViewModel extends ViewModel {

    private List<SkisModel> skisModelList;

    /**
     * Guards init so the asset is parsed only once per ViewModel, even if several screens call it.
     */
    private boolean initDone = false;

    private SelectedSkiModel selectedSkiModel = new SelectedSkiModel();

    public SkiModelSelectionViewModel(){

    }

    /**
     * Synchronized together with the flag so two concurrent callers cannot both load. The sort
     * order comes from SkisModel's natural ordering.
     */
    public synchronized void init(Context context){
        if(!initDone){
            initDone = true;
            Type type = new TypeToken<List<SkisModel>>() {}.getType();
            skisModelList = StaticAssetsUtils.loadJsonFromAssets(context, "Nor_upski_skis.json", type);
            Collections.sort(skisModelList);
        }
    }

    public List<SkisModel> getSkisModelList() {
        return skisModelList;
    }

    public SelectedSkiModel getSelectedSkiModel() {
        return selectedSkiModel;
    }

    public boolean categorySelected() {
        return selectedSkiModel.category != null;
    }

    public boolean modelSelected() {return selectedSkiModel.model != null;}

    public void setFamilyAndCategoryClearingModel(String idFamily, String family, String category) {
        // Passing the same family id, compared ignoring case, is a no-op that keeps any chosen
        // model: with idFamily "A1" set, passing "a1" changes nothing. A null idFamily never
        // counts as a match, so it always resets the selection.
        if (idFamily != null && idFamily.equalsIgnoreCase(selectedSkiModel.idFamily)) {
            Timber.v("Family id already set to %1$s, ignoring", idFamily);
            return;
        }
        selectedSkiModel.idFamily = idFamily;
        selectedSkiModel.family = family;
        selectedSkiModel.category = category;
        // A new family invalidates the previous model, so the model name and id are cleared and
        // modelSelected becomes false.
        selectedSkiModel.model = null;
        selectedSkiModel.id = null;
    }


    /**
     * Copies into the existing instance rather than replacing it, so references handed out by
     * getSelectedSkiModel stay valid.
     */
    public void setSelectedSkiModel(SkisModel selectedSkiModel) {
        this.selectedSkiModel.idFamily = selectedSkiModel.getIdFamily();
        this.selectedSkiModel.family = selectedSkiModel.getFamily();
        this.selectedSkiModel.category = selectedSkiModel.getCategory();
        this.selectedSkiModel.id = selectedSkiModel.getId();
        this.selectedSkiModel.model = selectedSkiModel.getModel();
    }

    public void setSelectedSkiModel(SelectedSkiModel selectedSkiModel){
        this.selectedSkiModel.idFamily = selectedSkiModel.getIdFamily();
        this.selectedSkiModel.family = selectedSkiModel.getFamily();
        this.selectedSkiModel.category = selectedSkiModel.getCategory();
        this.selectedSkiModel.id = selectedSkiModel.getId();
        this.selectedSkiModel.model = selectedSkiModel.getModel();
    }

    public String getFamilyId() {
        return selectedSkiModel.idFamily;
    }

    public String getModelId() {
        return selectedSkiModel.id;
    }

    public String getFamilyName() {
        return selectedSkiModel.family;
    }

    public String getCategoryName() {
        return selectedSkiModel.category;
    }

    public String getModelName() {
        return selectedSkiModel.model;
    }
}
