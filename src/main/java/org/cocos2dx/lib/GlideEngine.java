package org.cocos2dx.lib;

import com.luck.picture.lib.engine.ImageEngine;

/**
 * The picture selector's image engine. Nothing here calls its members and no image library is
 * bundled, so it only gives the selector its ImageEngine.
 */
public class GlideEngine implements ImageEngine {

    private GlideEngine() {
    }

    public static GlideEngine createGlideEngine() {
        return new GlideEngine();
    }
}
