package com.market.easymod.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.market.easymod.R;
import com.market.easymod.floating.activity.VirtualFloatingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    @Test
    public void launcherShowsTitleAndStart() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof VirtualFloating);
        VirtualFloatingActivity activity = Robolectric.buildActivity(VirtualFloatingActivity.class).setup().get();
        assertEquals(activity.getString(R.string.app_name),
                ((TextView) activity.findViewById(R.id.activity_em_title)).getText().toString());
        assertEquals(activity.getString(R.string.text_vs_em_start),
                ((TextView) activity.findViewById(R.id.activity_em_bottom_start)).getText().toString());
    }
}
