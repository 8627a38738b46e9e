// Stand-in for cocos2d-x's GL surface view: a plain focusable View that keeps the touch settings it is given.
package org.cocos2dx.lib;

import android.content.Context;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {
    private boolean mMultipleTouchEnabled = true;
    private boolean mIsCloseSoftKeyboardOnTouch = true;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setMultipleTouchEnabled(boolean enabled) {
        mMultipleTouchEnabled = enabled;
    }

    public boolean isMultipleTouchEnabled() {
        return mMultipleTouchEnabled;
    }

    public void setIsCloseSoftKeyboardOnTouch(boolean value) {
        mIsCloseSoftKeyboardOnTouch = value;
    }

    public boolean isCloseSoftKeyboardOnTouch() {
        return mIsCloseSoftKeyboardOnTouch;
    }
}
