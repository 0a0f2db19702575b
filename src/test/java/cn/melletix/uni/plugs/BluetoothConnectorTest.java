/*
 * Runs BluetoothConnector under Robolectric and checks the callback codes and status strings it
 * gives while connecting, reading, reconnecting and closing. Each callback goes into a blocking
 * queue, so a test can wait for the reader thread's messages one by one.
 */
package cn.melletix.uni.plugs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BluetoothConnectorTest {
    /**
     * JUnit builds a new instance for each test, so every test starts with an unconnected module
     * and an empty queue.
     */
    private final BluetoothConnector module = new BluetoothConnector();
    private final LinkedBlockingQueue<JSONObject> messages = new LinkedBlockingQueue<>();

    private void connect(String address) {
        // Copied as JSON carries it, since the frame array is reused.
        module.connect(new JSONObject(Map.of("address", address)),
                data -> messages.add(JSON.parseObject(JSON.toJSONString(data))));
    }

    /**
     * Waits up to five seconds for the next callback and fails the test unless its code matches.
     */
    private JSONObject next(int code) throws InterruptedException {
        JSONObject message = messages.poll(5, TimeUnit.SECONDS);
        assertEquals(code, message.getIntValue("code"));
        return message;
    }

    @Test
    public void connectReceiveAndClose() throws Exception {
        assertEquals("not_connect", module.getStatus());
        connect("00:11:22:33:AA:BB");
        assertEquals("socket.connect:00:11:22:33:AA:BB,true", next(2).getString("msg"));
        // Code 3 and the reader's first code 4 come in either order.
        assertEquals(Set.of(3, 4), Set.of(messages.poll(5, TimeUnit.SECONDS).getIntValue("code"),
                messages.poll(5, TimeUnit.SECONDS).getIntValue("code")));
        assertEquals("connect", module.getStatus());

        // The shadow socket's feeder pipes bytes into the socket's input stream, acting as the
        // remote device.
        var device = shadowOf(module.socket).getInputStreamFeeder();
        // These 30 bytes make one 20-byte frame, 0 to j. The last 10 stay buffered until 10 more
        // bytes complete the second frame.
        device.write("0123456789abcdefghijABCDEFGHIJ".getBytes());
        assertEquals("0123456789abcdefghij", new String(next(1).getBytes("data")));
        next(4);
        // The half frame must not produce a message.
        assertNull(messages.poll(300, TimeUnit.MILLISECONDS));
        device.write("klmnopqrst".getBytes());
        assertEquals("ABCDEFGHIJklmnopqrst", new String(next(1).getBytes("data")));
        next(4);

        assertEquals("ok", module.close());
        next(8);
        assertEquals("not_connect", module.getStatus());
    }

    @Test
    public void reconnectEndsOldReader() throws Exception {
        connect("00:11:22:33:AA:BB");
        Thread reader = module.thread;
        // A second connect on the same module must end the first reader thread.
        connect("00:11:22:33:AA:BB");
        reader.join(5000);
        assertFalse(reader.isAlive());
    }

    @Test
    public void badAddressGivesCode9() throws Exception {
        // An empty address gives code 9 with a message, and the status stays not_connect. Close
        // still answers ok.
        connect("");
        assertNotNull(next(9).getString("msg"));
        assertEquals("not_connect", module.getStatus());
        assertEquals("ok", module.close());
    }
}
