// Stand-in for the Umeng share and sign-in SDK, written from the app's calls: what is shared to QZONE.
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
