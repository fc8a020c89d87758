/*
 * Inflates layoutRes and, only when autoLoad is on, asks AdLoader for a native ad. On success, the
 * nativeLayoutRes view is inflated and appended to the root, so the root must be a ViewGroup. On
 * failure, noAdView is made visible if a caller set it.
 */
package ads;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import callback.AdLoadCallback;
import com.photo.frame.ads.AdLoader;

/**
 * A native-ad box. Its layout stays empty until an ad arrives; when none can be had, noAdView is
 * shown instead.
 */
public class AdsCustomFragment extends Fragment {

    public int layoutRes;
    public int nativeLayoutRes;
    public String jsonName;
    public boolean autoLoad;
    public View noAdView;

    /**
     * autoLoad starts false, so a new instance loads nothing until setAutoLoad(true) is called.
     */
    public static AdsCustomFragment newInstance(int layoutRes, String jsonName, int nativeLayoutRes, boolean closable) {
        AdsCustomFragment fragment = new AdsCustomFragment();
        fragment.layoutRes = layoutRes;
        fragment.jsonName = jsonName;
        fragment.nativeLayoutRes = nativeLayoutRes;
        return fragment;
    }

    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(layoutRes, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // setAutoLoad must be called before the view is created; a later call has no effect on
        // this view.
        if (!autoLoad) {
            return;
        }
        AdLoader.loadNativeAd(requireActivity(), new AdLoadCallback() {
            @Override
            public void onLoaded(Object nativeAd) {
                ((ViewGroup) view).addView(getLayoutInflater().inflate(nativeLayoutRes, (ViewGroup) view, false));
            }

            @Override
            public void onAdFail() {
                if (noAdView != null) {
                    noAdView.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
