/*
 * Shows a continuously spinning loading image and closes the screen when a BLE device connects or
 * the close button is pressed. onCreateView inflates the layout, binds views, creates the listener
 * and starts the animation. The listener is registered with the shared BLEManager in onResume and
 * removed in onPause, so connection callbacks reach this fragment only while it is resumed.
 */
package net.bridevex.ski.uiv2.sensor.fw_update;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import net.bridevex.ski.R;
import net.bridevex.ski.uiv2.BrideVexFragment;

public class SensorFwUpdateFragment extends BrideVexFragment
{
    @BindView(R.id.loading_image)
    ImageView   mLoadingImage;

    private SensorFwUpdateManagersListener  mSensorListener;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View    rootLayout = inflater.inflate(R.layout.fragment_sensor_fw_update_v2, container, false);
        // Binding must run before initUi, because it is what fills mLoadingImage, which initUi
        // animates.
        onCreateViewBind(rootLayout);

        // The listener is created here so it already exists when onResume and onPause call into
        // it.
        init();
        initUi();

        return rootLayout;
    }

    @Override
    public boolean usesRealm()
    {
        return true;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        mSensorListener.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        mSensorListener.onPause();
    }

    //////////// INIT METHODS /////////


    @OnClick(R.id.close_button)
    public void onCloseClicked()
    {
        // A fragment that is not attached has no activity, so the click is ignored.
        if (getActivity() == null)
        {
            return;
        }
        getActivity().onBackPressed();
    }

    private void init()
    {
        mSensorListener = new SensorFwUpdateManagersListener(this);
    }

    private void initUi()
    {
        // Pivots of 0.5 relative to self spin the image about its own centre; with a linear
        // interpolator, infinite repeats and 2000 ms per turn it rotates at a steady 180 degrees
        // per second.
        RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(2000L);
        mLoadingImage.startAnimation(rotateAnimation);
    }

    ////////// MANAGERS ACTIONS & CALLBACKS ///////////


    public void BLEManagerDidConnectDevice(String deviceAddress)
    {
        // Reached through SensorFwUpdateManagersListener when BLEManager reports a connection, and
        // leaves the screen the same way the close button does.
        getActivity().onBackPressed();
    }
}
