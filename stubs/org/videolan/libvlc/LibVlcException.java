/* Stand-in for the VLC player library's LibVlcException: thrown when the player library can't load. */
package org.videolan.libvlc;

public class LibVlcException extends Exception {
}
