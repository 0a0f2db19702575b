// Stand-in for the uni-app SDK's JS callback, handed in by the runtime.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    void invokeAndKeepAlive(Object data);
}
