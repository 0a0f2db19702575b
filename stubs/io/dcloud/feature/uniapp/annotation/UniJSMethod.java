// Stand-in for the uni-app SDK's mark of a module method that JS calls.
package io.dcloud.feature.uniapp.annotation;

public @interface UniJSMethod {
    boolean uiThread() default true;
}
