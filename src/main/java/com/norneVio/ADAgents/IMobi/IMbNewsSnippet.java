package com.norneVio.ADAgents.IMobi;

import com.inmobi.ads.InMobiNative;

import java.lang.ref.WeakReference;

/**
 * One InMobi native ad as the splash screen reads it.
 */
public class IMbNewsSnippet {
    public String title;
    public String imageUrl;
    public String description;
    public boolean isVideo;
    public WeakReference<InMobiNative> inMobiNative;
}
