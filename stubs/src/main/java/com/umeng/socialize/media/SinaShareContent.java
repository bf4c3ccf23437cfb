// Stand-in for the Umeng share and sign-in SDK, written from the app's calls: what is shared to SINA.
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
}
