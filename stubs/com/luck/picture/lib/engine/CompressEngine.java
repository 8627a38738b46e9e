// Stand-in for the picture selector's compress step: given the picked media, it hands the
// list on through the callback.
package com.luck.picture.lib.engine;

import android.content.Context;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnCallbackListener;

import java.util.ArrayList;

public interface CompressEngine {
    void onStartCompress(Context context, ArrayList<LocalMedia> list,
            OnCallbackListener<ArrayList<LocalMedia>> call);
}
