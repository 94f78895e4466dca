/* Stand-in for the ad plugin's ad kinds (stubs/: no real ad service here). */
package com.smartads.ads;

public enum AdType {
    Banner, Ngs
}
