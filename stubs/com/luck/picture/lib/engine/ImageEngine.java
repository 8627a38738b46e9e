// Stand-in for the picture selector's image loader type; the stand-in selector shows no
// screen, so nothing calls into it.
package com.luck.picture.lib.engine;

public interface ImageEngine {
}
