/*
 * Exposes a uni-app JS module that opens an RFCOMM serial link to a Bluetooth device by address
 * and streams its bytes back to JavaScript. connect stores the JS callback, then connDevice
 * connects and starts a daemon reader thread that shares the socket and callback fields with close
 * and getStatus. Each event reaches JS as a JSON object with a numeric code, kept alive so one
 * callback receives many events.
 */
package cn.melletix.uni.plugs;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.UUID;

public class BluetoothConnector extends UniModule {
    BluetoothSocket socket;
    /**
     * Replaced by each connect call; while it is null, events are dropped.
     */
    UniJSCallback callback;
    Thread thread = null;

    @UniJSMethod(uiThread = false)
    public void connect(JSONObject options, UniJSCallback uniJSCallback) {
        this.callback = uniJSCallback;
        connDevice(options.getString("address"));
    }

    public void connDevice(String address) {
        // Closing first makes a new connect replace the earlier socket and interrupt the earlier
        // reader.
        close();
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            BluetoothDevice device = adapter.getRemoteDevice(address);
            // 串口（SPP）服务的 UUID
            UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
            // link is a local copy for the reader thread, since close can null the socket field
            // while it runs.
            BluetoothSocket link = socket = device.createRfcommSocketToServiceRecord(uuid);
            if (!socket.isConnected()) {
                socket.connect();
                callback(2, "socket.connect:" + address + "," + socket.isConnected());
            }

            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        DataInputStream dataIn = new DataInputStream(link.getInputStream());
                        byte[] bytes = new byte[20];
                        // 每次读满 20 个字节后回调给 JS
                        while (true) {
                            callback(4, "等待获取数据");
                            // readFully blocks until all 20 bytes arrive, so a shorter tail is
                            // never delivered; a closed stream raises IOException, reported as
                            // code 8.
                            dataIn.readFully(bytes);
                            callback(1, bytes);
                        }
                    } catch (IOException e) {
                        callback(8, e.getMessage());
                    }
                }
            });
            thread.setName("BluetoothModule");
            thread.setDaemon(true);
            thread.start();
            callback(3, "现成启动成功");
        } catch (Exception e) {
            // A failed lookup or connect releases the socket before code 9 is reported.
            close();
            callback(9, e.getMessage());
        }
    }

    /**
     * 输入信息时，使用这个
     *
     * @param code code
     * @param str  字符串
     */
    public void callback(int code, String str) {
        JSONObject jo = new JSONObject();
        jo.put("code", code);
        jo.put("msg", str);
        if (callback != null) callback.invokeAndKeepAlive(jo);
    }

    /**
     * @param code code
     * @param obj  data值
     */
    public void callback(int code, Object obj) {
        JSONObject jo = new JSONObject();
        jo.put("code", code);
        jo.put("msg", "ok");
        // For code 1, obj is the 20-byte buffer the reader thread reuses on every read.
        jo.put("data", obj);
        if (callback != null) callback.invokeAndKeepAlive(jo);
    }

    @UniJSMethod(uiThread = false)
    public String getStatus() {
        if (socket == null) {
            return "not_connect";
        } else if (socket.isConnected()) {
            return "connect";
        } else {
            return "not_connect";
        }
    }

    @UniJSMethod(uiThread = false)
    public String close() {
        try {
            if (socket != null) socket.close();
            // If socket.close throws, the field stays set and the thread is not interrupted.
            socket = null;
            if (thread != null) thread.interrupt();
            return "ok";
        } catch (IOException e) {
            return "error:" + e.getMessage();
        }
    }
}
