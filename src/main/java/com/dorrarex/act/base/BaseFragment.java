/*
 * Fragment base that forwards loading-dialog and toast calls to its host by casting the cached
 * context to BaseActivity. That context is stored in onAttach, so these helpers work only after
 * attachment.
 */
package com.dorrarex.act.base;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.dorrarex.common.ProgressHelper;

public abstract class BaseFragment extends Fragment {

    private Context activityContext;

    public ProgressHelper getLoadingDialog() {
        return ((BaseActivity) activityContext).getLoadingDialog();
    }

    public void showToast(String msg) {
        ((BaseActivity) activityContext).showToast(msg);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activityContext = getContext();
    }
}
