/*
 * Prints what the Bluetooth module and WXEntryActivity do, with no assertions. The bluetooth test
 * reads the target address and optional input bytes from the address and data system properties
 * and prints each callback as JSON. It feeds, closes and joins the reader only when the status is
 * connect.
 */
package cn.melletix.uni.plugs;

import android.content.ComponentName;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melletix.uniappdb.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class HostExample {
    @Test
    public void bluetooth() throws Exception {
        BluetoothConnector module = new BluetoothConnector();
        JSONObject options = new JSONObject();
        options.put("address", System.getProperty("address"));
        module.connect(options, data -> System.out.println(JSON.toJSONString(data)));
        System.out.println("getStatus: " + module.getStatus());
        if (module.getStatus().equals("connect")) {
            Shadows.shadowOf(module.socket).getInputStreamFeeder()
                    .write(System.getProperty("data", "").getBytes());
            // Gives the reader time to deliver frames before close.
            Thread.sleep(1500);
            System.out.println("close: " + module.close());
            // Waits with no timeout for the reader thread to end, so the final status is read
            // after it stops.
            module.thread.join();
            System.out.println("getStatus: " + module.getStatus());
        }
    }

    @Test
    public void wechat() {
        Intent intent = new Intent().setComponent(
                ComponentName.unflattenFromString("com.melletix.uniappdb/.wxapi.WXEntryActivity"));
        // Resolves the short component name to show which activity the package manager picks.
        var info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo;
        System.out.println(new ComponentName(info.packageName, info.name).flattenToShortString());
        System.out.println("finishing: "
                + Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get().isFinishing());
    }
}
