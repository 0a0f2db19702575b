// Stand-in for the uni-app SDK's base of native modules.
package io.dcloud.feature.uniapp.common;

public class UniModule {
}
