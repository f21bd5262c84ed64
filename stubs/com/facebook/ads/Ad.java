// Stand-in for Audience Network's Ad: the common type of every ad the SDK hands to a listener.
package com.facebook.ads;

public interface Ad {
}
