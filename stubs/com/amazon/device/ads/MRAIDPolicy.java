// Stand-in for the Amazon Publisher Services ads SDK (com.amazon.device.ads.MRAIDPolicy).
package com.amazon.device.ads;

public enum MRAIDPolicy { CUSTOM }
