/*
 * Fetches level detail from the server by id and reports it to a YLCGLevelDetailListener view.
 * loadBigLevelDetail and loadSmallLevelDetail each pass an int id straight to ApiClient with no
 * request body. On success they cast the result to the matching entity type and call
 * view.onResult(true, null, entity). On failure they call onResult(false, errorMsg, null), and
 * they skip the call when view is null.
 */
package com.veldalix.musicroom.presenter;

import com.veldalix.musicroom.api.ApiClient;
import com.veldalix.musicroom.api.ResultCallback;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.contract.YLCGLevelDetailListener;
import com.veldalix.musicroom.model.NormalResult;
import com.veldalix.musicroom.model.YLCGBigLevelDetailEntity;
import com.veldalix.musicroom.model.YLCGSmallLevelDetailEntity;

public class LevelDetailPresenter extends BasePresenter<YLCGLevelDetailListener> {

    public LevelDetailPresenter(YLCGLevelDetailListener v) {
        super(v);
    }

    public void loadBigLevelDetail(int levelId) {
        ApiClient.getYlcgBigLevel(levelId, new ResultCallback() {
            @Override
            protected void onSuccess(NormalResult result) {
                handleBigLevelDetail((YLCGBigLevelDetailEntity) result);
            }

            protected void handleBigLevelDetail(YLCGBigLevelDetailEntity ylcgBigLevelDetailEntity) {
                if (view != null) {
                    view.onResult(true, null, ylcgBigLevelDetailEntity);
                }
            }

            @Override
            protected void showMessage(String errorMsg) {
                if (view != null) {
                    // The typed null fixes the argument's compile-time type, so this failure call
                    // resolves to the same onResult signature as the big-level success path.
                    view.onResult(false, errorMsg, (YLCGBigLevelDetailEntity) null);
                }
            }
        });
    }

    public void loadSmallLevelDetail(int subLevelId) {
        ApiClient.getYlcgSmallLevel(subLevelId, new ResultCallback() {
            @Override
            protected void onSuccess(NormalResult result) {
                handleSmallLevelDetail((YLCGSmallLevelDetailEntity) result);
            }

            protected void handleSmallLevelDetail(YLCGSmallLevelDetailEntity ylcgSmallLevelDetailEntity) {
                if (view != null) {
                    view.onResult(true, null, ylcgSmallLevelDetailEntity);
                }
            }

            @Override
            protected void showMessage(String errorMsg) {
                if (view != null) {
                    // As above, but typed to the small-level entity, so this call and
                    // handleSmallLevelDetail resolve to the same onResult.
                    view.onResult(false, errorMsg, (YLCGSmallLevelDetailEntity) null);
                }
            }
        });
    }

}
