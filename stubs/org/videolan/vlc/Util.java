/* Stand-in for the VLC player library's Util: hands out the one player object. */
package org.videolan.vlc;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;

public class Util {

    private static LibVLC instance;

    /**
     * Never throws here, unlike the real library when loading fails.
     */
    public static synchronized LibVLC getLibVlcInstance() throws LibVlcException {
        if (instance == null) instance = new LibVLC();
        return instance;
    }
}
